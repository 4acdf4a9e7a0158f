/*
 * Builds a substitution that replaces each type parameter of from with the default type of to's
 * type parameter at the same position.
 */
package app.typing

import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

fun createSubstitutor(from: ClassDescriptor, to: ClassDescriptor): TypeConstructorSubstitution {
    // zip stops at the shorter list, so extra parameters on either side stay unmapped.
    val substitution = from.declaredTypeParameters.map { it.typeConstructor }.zip(to.declaredTypeParameters.map {
        kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt.asTypeProjection(it.defaultType)
    }).toMap()
    return TypeConstructorSubstitution.createByConstructorsMap(substitution)
}
