/*
 * Renders one onboarding slide inside a pager: a background image, a Lottie animation, title and
 * body text, a next button, a page indicator and a progress bar. A single local pageState of Idle,
 * Enter or Exit drives the visuals. A snapshotFlow on the pager's current page sets it to Enter
 * when this slide is current and to Idle otherwise, and each animated alpha or offset targets a
 * value chosen from that state. Clicking the button sets Exit, waits one second for the exit
 * slide, then calls nextButtonClicked. On the last slide the button stays disabled and a progress
 * bar shows until isUnlocked is true.
 */
package onboarding

import app.theme.AppColors
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.renvevel.millionairetrivia.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch

/**
 * page is this slide's own index, matched against state.currentPage to decide whether this slide
 * is the active one; isUnlocked only matters when the pager sits on slides.lastIndex.
 */
@Composable
fun SlideContent(
    modifier: Modifier = Modifier,
    slide: OnboardingSlide,
    page: Int,
    isVisible: Boolean,
    isUnlocked: Boolean,
    state: PagerState,
    nextButtonClicked: () -> Unit
) {
    // Scope tied to this composition, so the delayed nextButtonClicked launch is cancelled if the
    // slide leaves composition first.
    val scope = rememberCoroutineScope()
    // Starts as Idle, so everything is transparent and the Lottie is absent until the page
    // collector below marks this slide as Enter.
    var pageState by remember { mutableStateOf(SlideAnimationState.Idle) }
    val hapticFeedback = LocalHapticFeedback.current

    val compositionSpec = LottieCompositionSpec.RawRes(slide.lottieRes)
    val composition by rememberLottieComposition(compositionSpec)

    // Page durumunu güncellemek için rememberUpdatedState kullanın
    val updatedPagerState = rememberUpdatedState(state)

    // Animasyon durumunu yönetmek için animateFloatAsState
    val exitOffset = if (pageState == SlideAnimationState.Exit) -200f else 0f
    // Moves the next button from 0 to -200 dp (upward) over 1000 ms once Exit is set; in Idle and
    // Enter it rests at 0.
    val animatedOffset = animateFloatAsState(
        targetValue = exitOffset,
        animationSpec = tween(durationMillis = 1000), label = "animatedOffset"
    )

    // Reads pageState inside derivedStateOf, so the target updates whenever pageState changes even
    // though the remember block runs once: 0 for Enter, -200 for Idle or Exit.
    val enterOffsetDerived = remember {
        derivedStateOf {
            if (pageState == SlideAnimationState.Enter) 0f else -200f
        }
    }

    // Slides the text column from -200 dp down to 0 over 1000 ms on Enter, and back up to -200 dp
    // on Exit or Idle.
    val enterAnimatedOffset = animateFloatAsState(
        targetValue = enterOffsetDerived.value,
        animationSpec = tween(durationMillis = 1000), label = "enterAnimatedOffset"
    )

    // Idle and Exit both fade to 0; only Enter fades to 1, over the 1500 ms tween below.
    val targetAlpha = when (pageState) {
        SlideAnimationState.Idle -> 0f
        SlideAnimationState.Enter -> 1f
        SlideAnimationState.Exit -> 0f
    }
    val animatedAlpha by animateFloatAsState(
        targetValue = targetAlpha,
        animationSpec = tween(durationMillis = 1500), label = "animatedAlpha"
    )

    // Page state'i güncelleyen LaunchedEffect
    LaunchedEffect(Unit) {
        println("snapshot page geldi")
        // rememberUpdatedState lets this single LaunchedEffect(Unit) read a newer PagerState
        // without restarting; conflate and collectLatest keep only the most recent page when
        // swipes arrive quickly.
        snapshotFlow { updatedPagerState.value.currentPage }
            .conflate()
            .collectLatest { currentPage ->
                println("snapshot page $currentPage")
                // Any page change away from this slide resets it to Idle, which also clears an
                // Exit state set by a click once the pager has moved on.
                if (currentPage == page) {
                    pageState = SlideAnimationState.Enter
                } else {
                    pageState = SlideAnimationState.Idle
                }

            }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The background fills the whole Box and is stretched with FillBounds, fading with the
        // same alpha as the text.
        Image(
            painter = painterResource(id = slide.imageRes),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .alpha(animatedAlpha),
            contentScale = ContentScale.FillBounds
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.weight(1f))

            // The animation is composed only while the slide is in Enter, so it leaves the layout
            // on Exit and Idle; the weighted Spacers around it keep the text block pushed toward
            // the bottom.
            if (pageState == SlideAnimationState.Enter) {
                LottieAnimation(
                    composition = composition,
                )
            }

            Spacer(Modifier.weight(1f))

            // The outer alpha multiplies with each child's own alpha, so at animatedAlpha 0.5 a
            // title renders at about 0.25.
            Column(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .offset(y = enterAnimatedOffset.value.dp)
                    .alpha(animatedAlpha), // Add overall fade-in effect
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(slide.titleRes),
                    modifier = Modifier
                        .alpha(animatedAlpha),
                    color = Color.White,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                Text(
                    text = stringResource(slide.bodyRes),
                    modifier = Modifier
                        .alpha(animatedAlpha),
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(24.dp))

                // Disabled during Exit so repeated taps cannot schedule several callbacks, and
                // disabled on the last page while isUnlocked is false.
                Box(
                    modifier = Modifier
                        .offset(y = animatedOffset.value.dp)
                        .alpha(animatedAlpha)
                        .clickable(
                            enabled = pageState != SlideAnimationState.Exit && (isUnlocked || state.currentPage != slides.lastIndex),
                            onClick = {
                                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                pageState = SlideAnimationState.Exit

                                // Let the exit animation run before moving on
                                scope.launch {
                                    // 1000 ms matches the exit offset tween, so the button
                                    // finishes its 200 dp slide before the callback runs.
                                    delay(1000L)
                                    nextButtonClicked()
                                }
                            }),

                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.btn_cta),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.FillWidth
                    )

                    Text(
                        text = stringResource(R.string.next),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }

                Spacer(Modifier.height(8.dp))

                // Reads the pager's current page directly, so the dots update on every swipe, not
                // only when this slide enters.
                PageIndicator(slides.size, state.currentPage,Color.White,AppColors.accent())

                // Kept in the layout at all times but shown with alpha 1 only while locked on the
                // last page; for example, on page slides.lastIndex with isUnlocked false it is
                // visible, otherwise it is transparent.
                LinearProgressIndicator(
                    modifier = Modifier
                        .alpha(if (!isUnlocked && state.currentPage == slides.lastIndex) 1f else 0f)
                )
            }
        }
    }
}
