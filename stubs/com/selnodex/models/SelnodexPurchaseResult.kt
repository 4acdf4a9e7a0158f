// Stand-in for the Selnodex SDK (not served here): the outcome of a purchase.
package com.selnodex.models

import com.android.billingclient.api.Purchase

sealed class SelnodexPurchaseResult {
    class Success(val profile: SelnodexProfile, val purchase: Purchase?) : SelnodexPurchaseResult()
    object Pending : SelnodexPurchaseResult()
    object UserCanceled : SelnodexPurchaseResult()
}
