package typing.variance

import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance

/**
 * Exhaustive when over every Variance; adding a constant breaks compilation here.
 */
fun Variance.toVariance(): TypeVariance = when (this) {
    Variance.INVARIANT    -> TypeVariance.INV
    Variance.IN_VARIANCE  -> TypeVariance.IN
    Variance.OUT_VARIANCE -> TypeVariance.OUT
}
