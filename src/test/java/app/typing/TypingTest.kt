/*
 * Checks createSubstitutor and toVariance against kotlin-reflect's descriptors of two private
 * classes. Source has three invariant parameters and Target has in and out parameters. The
 * descriptors are reached by calling getDescriptor reflectively on the KClass.
 */
package app.typing

import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance
import org.junit.Assert.assertEquals
import org.junit.Test
import typing.variance.toVariance

/**
 * Three parameters against Target's two, so C has no counterpart.
 */
private class Source<A, B, C>
private class Target<in X, out Y>

class TypingTest {
    /** kotlin-reflect's own descriptor of a class. */
    private fun descriptor(k: KClass<*>) = (k as Any).javaClass.getMethod("getDescriptor").invoke(k) as ClassDescriptor

    @Test
    fun substitutorMapsTypeParametersByPosition() {
        val from = descriptor(Source::class).declaredTypeParameters
        val to = descriptor(Target::class).declaredTypeParameters
        val substitutor = TypeSubstitutor.create(createSubstitutor(descriptor(Source::class), descriptor(Target::class)))
        // A maps to X and B maps to Y, matched by position.
        assertEquals(to[0].defaultType, substitutor.substitute(from[0].defaultType, Variance.INVARIANT))
        assertEquals(to[1].defaultType, substitutor.substitute(from[1].defaultType, Variance.INVARIANT))
        // C has no counterpart: it stays itself.
        assertEquals(from[2].defaultType, substitutor.substitute(from[2].defaultType, Variance.INVARIANT))
    }

    @Test
    fun declaredVarianceMapsToTypeVariance() {
        // X, Y and then A, in that order.
        val params = descriptor(Target::class).declaredTypeParameters + descriptor(Source::class).declaredTypeParameters[0]
        // in, out and invariant map to IN, OUT and INV respectively.
        assertEquals(listOf(TypeVariance.IN, TypeVariance.OUT, TypeVariance.INV), params.map { it.variance.toVariance() })
    }
}
