/*
 * Shows a back bar and a three-column grid of trivia categories, and starts a game in the tapped
 * category. Each tap gives haptic feedback first. A premium-only category tapped by a non-premium
 * user raises a locked dialog that can lead to the paywall. Any other tap logs an analytics event,
 * then posts work to MainDispatcher that resets the view model, saves the category into the stored
 * config and opens the game route. The dialog flag is the state shared between the grid callback,
 * which sets it, and the dialog, which clears it on dismiss.
 */
package app.premium

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.analytics.PreferenceStore
import app.paywall.AppRoutes
import app.storage.ConfigManager
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.millionairetrivia.model.Screen
import com.renvevel.millionairetrivia.model.categoryList
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.Category
import com.google.firebase.analytics.FirebaseAnalytics
import app.util.MainDispatcher

@Composable
fun CategoryScreen(
    navController: NavController,
    viewModel: GameViewModel = LocalGameViewModel.current
) {
    val context = LocalContext.current
    val configManager = ConfigManager(context)
    val soundPlayer = LocalSoundPlayer.current
    val hapticFeedback = LocalHapticFeedback.current
    // Remembered without keys, so premium status is read once while the screen stays in
    // composition; a change made elsewhere shows only after the screen is composed again.
    val isPremium = remember { PreferenceStore(context).UserPremiumChecker().check() }
    // Set by a locked-category tap and cleared by the dialog's onDismiss; while true the dialog
    // below is composed.
    var showCategoryLockedDialog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CategoriesTopBar(
            onBackClicked = {
                soundPlayer.play(Music.MENU_ITEM_SELECT.file)
                navController.popBackStack()
            }
        )

        Spacer(modifier = Modifier.height(32.dp))

        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Each element is cast to Category inside the callback, so a non-Category element
            // would throw on tap.
            items(categoryList) { category ->
                CategoryItem(
                    isPremium = isPremium,
                    category = category,
                    onSelectedCategory = { c ->
                        c as Category
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        if (c.onlyPremium && !isPremium) {
                            showCategoryLockedDialog = true
                            // Leaves only the click lambda, skipping the analytics event and
                            // navigation for locked categories.
                            return@CategoryItem
                        }
                        FirebaseAnalytics.getInstance(context).logEvent("categories_${category.serializedName}", null)
                        MainDispatcher.post {
                            soundPlayer.play(Music.MENU_ITEM_SELECT.file)
                            soundPlayer.stop()
                            // Clears view model data before the new category is saved and the game
                            // route opened.
                            viewModel.clearAllStoredData()
                            // Loads, edits and saves the whole config, so fields other than
                            // category keep their stored values.
                            val config = configManager.loadConfig()
                            config.category = c
                            configManager.saveConfig(config)
                            navController.navigate(Screen.Game.route)
                        }
                    }
                )
            }

            // An empty item spanning all three columns, which adds one more 16.dp gap below the
            // last category row.
            item(span = { GridItemSpan(3) }) {}
        }

        if (showCategoryLockedDialog) {
            premiumDialog(
                onDismiss = { showCategoryLockedDialog = false },
                goPayWall = { navController.navigate("paywall/" + AppRoutes.Custom("locked_category").getDisplayName()) }
            )
        }
    }
}
