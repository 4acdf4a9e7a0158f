/*
 * Builds a customer id from a random UUID in dashed 8-4-4-4-12 form followed by a two-digit
 * checksum. The first result is kept in memory, so later calls in the same process return the same
 * string.
 */
package app.paywall

import java.util.Locale
import java.util.UUID

/**
 * Generates and caches a UUID-based customer id followed by a two-digit checksum.
 */
object IdGenerator {
    private var cachedId: String? = null

    fun getCustomerId() = cachedId ?: generateId()

    private fun generateId(): String {
        // Dashes are removed here and put back by formatUuid at fixed offsets.
        val base = UUID.randomUUID().toString().replace("-", "")
        val formatted = formatUuid(base)
        val checksum = computeChecksum(formatted)
        val result = formatted + checksum
        cachedId = result
        return result
    }

    private fun formatUuid(base: String): String =
        base.substring(0, 8) + "-" +
                base.substring(8, 12) + "-" +
                base.substring(12, 16) + "-" +
                base.substring(16, 20) + "-" +
                base.substring(20)

    private fun computeChecksum(hexString: String): String {
        var sumOfNonZeroProducts = 0
        for (index in hexString.indices) {
            // Dashes are not hex digits, so they add nothing to the sum, but they still count
            // toward the index parity.
            val hexValue = hexString[index].digitToIntOrNull(16) ?: -1
            if (hexValue != -1) {
                // Even positions weigh 1 and odd positions weigh 2.
                val multiplier = if (index % 2 == 0) 1 else 2
                sumOfNonZeroProducts += hexValue * multiplier
            }
        }
        // A sum of 345 gives "45", and a sum of 7 is padded to "07".
        val checksum = sumOfNonZeroProducts % 100
        return String.format(Locale.ENGLISH, "%02d", checksum)
    }

}
