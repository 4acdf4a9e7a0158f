/*
 * Shows at most one home-screen popup, chosen by the current HomeDialog value, and sends each
 * popup's actions back through onHomeDialogChange, which the caller owns as the single record of
 * which dialog is open. Passing null closes the dialog, and passing another HomeDialog swaps to
 * it. The rating flow goes from Rate to either a thank-you toast and close, or to AskForPlayStore
 * carrying the chosen rating. The context from LocalContext launches intents, shows toasts and
 * finishes the activity, while the view model supplies sharing, statistics and config storage.
 */
package app.exit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import app.torvafen.SettingsActions
import app.torvafen.SettingsDialog
import app.torvafen.StatsDialog
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.HomeDialog
import com.renvevel.trivia.GameViewModel

@Composable
fun ShowHomeDialog(navController: NavController, dialog: HomeDialog?, onHomeDialogChange: (HomeDialog?) -> Unit) {
    val viewModel = LocalGameViewModel.current
    val soundPlayer = LocalSoundPlayer.current
    // Reading dialog through rememberUpdatedState means the when below and the AskForPlayStore
    // cast both see the most recently passed value.
    val currentDialog by rememberUpdatedState(dialog)
    val context = LocalContext.current

    when (currentDialog) {
        HomeDialog.ExitGame -> {
            // Dismissing the exit dialog does not close it but switches to HomeDialog.Rate; only
            // the leave action finishes the hosting activity.
            ExitDialog(
                onDismiss = { onRateClicked(onHomeDialogChange) },
                onLeave = { finishActivity(context) },
            )
        }

        HomeDialog.Statistics -> {
            StatsDialog(
                onDismiss = { dismissStatistics(onHomeDialogChange) },
                viewModel = viewModel
            )
        }

        HomeDialog.Settings -> {
            SettingsDialog(
                navController = navController,
                onDismiss = { dismissSettings(onHomeDialogChange) },
                settingsListener = object : SettingsActions {
                    override fun share() {
                        viewModel.share(context, "com.renvevel.millionairetrivia")
                    }
                    override fun openDeveloperPage() {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
                        ).apply {
                            setPackage("com.android.vending")
                        }
                        // The first attempt is pinned to the store app package; if startActivity
                        // throws, the same URL is sent again without setPackage, so any handler
                        // for the link can open it.
                        try {
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            // Play Store app not available: open the page without a target package
                            val webIntent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
                            )
                            context.startActivity(webIntent)
                        }
                    }
                },
                onHomeDialogChanged = onHomeDialogChange
            )
        }

        HomeDialog.LanguageChanged -> {
            ShowLanguageChanged(onDismiss = { dismissLanguageChanged(onHomeDialogChange) })
        }

        HomeDialog.Rate -> {
            RateDialog(
                onDismiss = { dismissRate(onHomeDialogChange) },
                onSubmit = { rate -> handleRateResult(context, onHomeDialogChange, rate as Int) },
            )
        }

        is HomeDialog.AskForPlayStore -> {
            // The value is a delegated local property, which Kotlin cannot smart cast, so the
            // rating is read through an explicit cast even inside the is branch.
            showRatePopup(
                rating = (currentDialog as HomeDialog.AskForPlayStore).rate,
                onDismiss = { dismissPlayStore(onHomeDialogChange) },
                onSubmit = { openPlayStore(onHomeDialogChange, viewModel, context) }
            )
        }

        else -> {}
    }
}

fun dismissPlayStore(onHomeDialogChange: (HomeDialog?) -> Unit) =
    onHomeDialogChange(null)

fun openPlayStore(
    onHomeDialogChange: (HomeDialog?) -> Unit,
    viewModel: GameViewModel,
    context: Context
) {
    // The dialog is cleared first, so it is already closed by the time the store page is launched.
    onHomeDialogChange(null)
    val configManager = viewModel.configManager
    // Read-copy-write keeps every other config field as it is and only sets wentToStoreBefore to
    // true; this happens before startActivity, so it is saved even if the launch throws.
    configManager.saveConfig(configManager.loadConfig().copy(wentToStoreBefore = true))
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}"))
    context.startActivity(intent)
}

/**
 * A rating of 3 or below ends the flow with a thank-you toast and closes the dialog. Anything
 * higher, for example 4, becomes AskForPlayStore(rate = 4), which re-renders as the store prompt
 * showing that rating.
 */
fun handleRateResult(context: Context, onHomeDialogChange: (HomeDialog?) -> Unit, rate: Int) {
    if (rate <= 3) {
        val toastText = context.getString(R.string.thank_you)
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
        onHomeDialogChange(null)
    } else {
        onHomeDialogChange(HomeDialog.AskForPlayStore(rate = rate))
    }
}

fun dismissRate(onHomeDialogChange: (HomeDialog?) -> Unit) =
    onHomeDialogChange(null)

fun onRateClicked(onHomeDialogChange: (HomeDialog?) -> Unit) =
    onHomeDialogChange(HomeDialog.Rate)

/**
 * This relies on the composition's context being an Activity; any other Context makes the cast
 * throw ClassCastException.
 */
fun finishActivity(context: Context) =
    (context as Activity).finish()

fun dismissStatistics(onHomeDialogChange: (HomeDialog?) -> Unit) =
    onHomeDialogChange(null)

fun dismissSettings(onHomeDialogChange: (HomeDialog?) -> Unit) =
    onHomeDialogChange(null)

fun dismissLanguageChanged(onHomeDialogChange: (HomeDialog?) -> Unit) =
    onHomeDialogChange(null)
