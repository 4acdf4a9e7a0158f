// Stand-in for the Selnodex SDK (not served here): the result type its callbacks receive.
package com.selnodex.utils

import com.selnodex.errors.SelnodexError

sealed class SelnodexResult<out T> {
    class Success<T>(val value: T) : SelnodexResult<T>()
    class Error<T>(val error: SelnodexError) : SelnodexResult<T>()
}
