package onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes

/**
 * One onboarding page: title and body text, the background image and the Lottie animation.
 */
data class OnboardingSlide(
    @StringRes val titleRes: Int,
    @StringRes val bodyRes: Int,
    @DrawableRes val imageRes: Int,
    @RawRes val lottieRes: Int,
)

/**
 * Idle until the slide's page becomes current, Enter while it is shown, Exit after its button is
 * tapped.
 */
enum class SlideAnimationState {
    /**
     * Exit is set only by the Next button; a page change sets Idle or Enter.
     */
    Idle,
    Enter,
    Exit,
}
