// Stand-in for the Selnodex SDK (not served here): the activation settings.
package com.selnodex.models

class SelnodexConfig private constructor(internal val customerUserId: String?) {

    /**
     * Observer mode, IP address and ad id collection have no effect in the stand-in: it sends
     * nothing anywhere.
     */
    class Builder(publicSdkKey: String) {
        private var customerUserId: String? = null

        fun withObserverMode(observerMode: Boolean): Builder = this
        fun withCustomerUserId(customerUserId: String?): Builder = apply { this.customerUserId = customerUserId }
        fun withIpAddressCollectionDisabled(disabled: Boolean): Builder = this
        fun withAdIdCollectionDisabled(disabled: Boolean): Builder = this
        fun build(): SelnodexConfig = SelnodexConfig(customerUserId)
    }
}
