/*
 * Lists the three outcomes the paywall screen reports to its host.
 */
package paywall

enum class PaywallEvent { PAYWALL_CLOSED, PURCHASE_SUCCESSFUL, RESTORE_SUCCESSFUL }
