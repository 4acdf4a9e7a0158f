// Stand-in for the Selnodex SDK (not served here): the error its callbacks report.
package com.selnodex.errors

class SelnodexError(val selnodexErrorCode: SelnodexErrorCode, message: String) : Exception(message)

enum class SelnodexErrorCode { BILLING_SERVICE_UNAVAILABLE }
