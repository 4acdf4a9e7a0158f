package typing.variance

import typing.types.TypeVariance

/**
 * Exhaustive when over every TypeVariance; adding a constant breaks compilation here.
 */
fun TypeVariance.toVariance(): Variance = when (this) {
    TypeVariance.INVARIANT    -> Variance.INV
    TypeVariance.IN_VARIANCE  -> Variance.IN
    TypeVariance.OUT_VARIANCE -> Variance.OUT
}
