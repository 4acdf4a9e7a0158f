package app.typing

import I4.i0
import R3.e_2

fun createSubstitutor(from: e_2, to: e_2): i0 {
    from.n().size
    to.n().size
    // Each element of one list is paired with the element at the same index in the other, and zip
    // stops at the shorter list, so extra entries are dropped.
    val substitution = from.n().map { it.g() }.zip(to.n().map {
        N4.a_2.a(it.l())
    }).toMap()
    return i0.a_2.e(i0.c, substitution, false, 2, null)
}
