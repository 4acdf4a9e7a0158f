/*
 * Shows a Compose paywall full screen, with an optional background image drawn beneath it, and
 * forwards every PaywallEvent to a static callback. Settings come from companion fields assigned
 * before launch and from intent extras. The activity finishes itself after a close, a successful
 * purchase or a successful restore.
 */
package com.renvevel.selnodex

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import paywall.PaywallEvent
import screen.PaywallScreen

class SelnodexPaywallActivity : ComponentActivity() {

    companion object {

        /**
         * Companion fields are shared by every instance and outlive any single activity; a null
         * image simply means no background is drawn.
         */
        var mFallbackImage : Int? = null
        var mOnAction : ((PaywallEvent) -> Unit)? = null
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // When the extra is absent the screen gets "untag".
        val admostTag = intent.getStringExtra("admost_tag") ?: "untag"
        val onStart = intent.getBooleanExtra("on_start", false)
        setContent {
            Box {
                // Background image
                if (mFallbackImage != null) {
                    // FillBounds stretches the image to the whole box and ignores its aspect
                    // ratio.
                    Image(
                        painter = painterResource(mFallbackImage!!),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }

                // Dynamic paywall
                PaywallScreen(admostTag, onStart) { event ->
                    mOnAction?.invoke(event)

                    // The callback has already run, so listeners see the closing event before
                    // finish; every other event keeps the activity open.
                    if (event == PaywallEvent.PAYWALL_CLOSED ||
                        event == PaywallEvent.PURCHASE_SUCCESSFUL ||
                        event == PaywallEvent.RESTORE_SUCCESSFUL
                    ) {
                        finish()
                    }
                }

                // Registered disabled, so system back is not intercepted
                BackHandler(enabled = false) {
                    mOnAction?.invoke(PaywallEvent.PAYWALL_CLOSED)
                    finish()
                }
            }
        }
    }

}
