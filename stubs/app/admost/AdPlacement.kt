// Stand-in for the app's AdMost ad layer (the AdMost SDK is not served here): where an interstitial is shown.
package app.admost

enum class AdPlacement { AppOpen, Tutorial }
