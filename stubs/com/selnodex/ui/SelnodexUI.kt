// Stand-in for the Selnodex SDK (not served here): the paywall view configuration type.
package com.selnodex.ui

object SelnodexUI {
    class LocalizedViewConfiguration
}
