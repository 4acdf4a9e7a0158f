// Stand-in for the AdMost SDK (not served here): in-app purchase tracking, kept in memory.
package admost.sdk.base

class AdMost private constructor() {

    class TrackedIAP(
        val originalJson: String,
        val signature: String,
        val price: Double,
        val currency: String,
        val tags: List<String>,
        val isTest: Boolean,
    )

    fun trackIAP(originalJson: String, signature: String, price: Double, currency: String, tags: Array<String>, isTest: Boolean) {
        trackedIAPs.add(TrackedIAP(originalJson, signature, price, currency, tags.toList(), isTest))
    }

    companion object {
        private val instance = AdMost()

        /** Every trackIAP call of this process, oldest first (tests read it). */
        val trackedIAPs: MutableList<TrackedIAP> = java.util.Collections.synchronizedList(mutableListOf())

        @JvmStatic
        fun getInstance(): AdMost = instance
    }
}
