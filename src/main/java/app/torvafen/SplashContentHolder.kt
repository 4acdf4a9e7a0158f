/*
 * Draws the splash screen's visuals as a composable lambda that SplashScreen passes to
 * ShowSplashAd as its content. Content loads two Lottie compositions from raw resources and stacks
 * a full-screen background, a centered animation, and a bottom column holding a looping progress
 * animation above a logo. The only state is the remembered compositions, so it needs no setup
 * before being shown.
 */
package app.torvafen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.renvevel.millionairetrivia.R

object SplashContentHolder {

    /**
     * The object builds this lambda once, so every read returns the same instance, and that lambda
     * only calls Content.
     */
    val content: @Composable () -> Unit = { SplashContent.Content() }

    object SplashContent {
        @Composable
        fun Content() {
            // Load the splash animation and progress indicator Lottie compositions
            val splashAnimation =
                rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.splash_animation_new))
            // Each result's value stays null until its resource has parsed, so both
            // LottieAnimation calls draw nothing at first and recompose once loading finishes.
            val progressAnimation =
                rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.millionaire_splash_progress))

            // Box draws children in declaration order, so the background goes first to sit beneath
            // the rest; TopStart affects only children without their own align, which here is just
            // the background, and it fills the box anyway.
            Box(contentAlignment = Alignment.TopStart) {
                // Background image that fills the entire screen
                Image(
                    painter = painterResource(id = R.drawable.bg_splash),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )

                // Splash animation centered in the middle of the screen
                LottieAnimation(
                    composition = splashAnimation.value,
                    modifier = Modifier.align(Alignment.Center)
                )

                // Bottom section with progress indicator and logo
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Infinite progress animation
                    LottieAnimation(
                        composition = progressAnimation.value,
                        iterations = LottieConstants.IterateForever
                    )

                    // Logo image at the bottom center
                    Image(
                        painter = painterResource(id = R.drawable.img_renvevel_studio),
                        contentDescription = null
                    )
                }
            }
        }
    }
}
