/*
 * Hosts the whole Compose UI and connects it to Hilt by hand: it holds an
 * ActivityComponentManager, injects itself once a context is available, and routes view-model
 * creation through Hilt's factory. On create, it passes a Google sign-in step to
 * checkUserExistAndSaveIfNot, chooses the question file that matches the configured language,
 * starts loading questions, and provides the GameViewModel and SoundPlayer to the NavHost.
 * Questions come either from a bundled raw resource or through LanguageSwitcher, and both paths
 * end in GameViewModel.setAllQuestions.
 */
package com.renvevel.millionairetrivia

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.di.MainActivityInjector
import app.di.NavHostScreen
import app.storage.GoogleAuthManager
import app.storage.LanguageSwitcher
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import app.storage.QuestionBuilder
import app.storage.QuestionLoader
import app.ui.button.Background
import app.util.MainDispatcher
import com.renvevel.millionairetrivia.model.questionResourceList
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.QuestionLoadType
import com.renvevel.trivia.model.RawQuestion
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sound.SoundPlayerEntryPoint

class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    private val activityComponentManager by lazy { ActivityComponentManager(this) }
    /**
     * The first read happens in onCreate after super.onCreate, so the view model is created
     * through the Hilt factory declared below.
     */
    private val gameViewModel by lazy { ViewModelProvider(this)[GameViewModel::class.java] }
    /**
     * The player is taken from the application-level Hilt component, so it does not wait for this
     * activity's injection.
     */
    private val soundPlayer by lazy {
        EntryPointAccessors.fromApplication(this, SoundPlayerEntryPoint::class.java).soundPlayer()
    }

    init {
        // Context-available listeners run before the body of onCreate, so injection is complete by
        // the time onCreate uses the activity.
        addOnContextAvailableListener { (generatedComponent() as MainActivityInjector).injectMainActivity(this) }
    }

    override fun componentManager() = activityComponentManager

    override fun generatedComponent(): Any = activityComponentManager.generatedComponent()

    // View models come from the Hilt component; others fall back to the activity's own factory.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gameViewModel.checkUserExistAndSaveIfNot {
            GoogleAuthManager.signIn(this, getString(R.string.web_client_id), gameViewModel, onCompleted = {}, onError = {})
        }
        val language = gameViewModel.configManager.loadConfig().language
        // When no listed resource matches the stored language, resource is null and the English
        // question file is loaded instead.
        val resource = questionResourceList.firstOrNull { it.language == language }
        loadQuestions(QuestionLoadType.Local(resource?.resourceId ?: R.raw.questions_en))
        setContent {
            // Both values are provided once, around the background and the NavHost, so every
            // screen and dialog resolves the same two instances.
            CompositionLocalProvider(LocalGameViewModel provides gameViewModel, LocalSoundPlayer provides soundPlayer) {
                Box {
                    Background()
                    NavHostScreen(onSplashCompleted = {})
                }
            }
        }
    }

    // The home theme restarts on the home screen's ON_START, so it stops while the app is away.
    override fun onStop() {
        super.onStop()
        soundPlayer.stop()
    }

    /**
     * Loading runs on lifecycleScope, so it is cancelled if the activity is destroyed before it
     * finishes.
     */
    fun loadQuestions(type: QuestionLoadType) {
        // One builder serves both branches, and it reads the same ConfigManager that the view
        // model uses.
        val builder = QuestionBuilder(gameViewModel.configManager)
        when (type) {
            is QuestionLoadType.Local -> lifecycleScope.launch {
                // Only reading the raw resource runs on the IO dispatcher; building and storing
                // the questions resume on lifecycleScope's main thread.
                val raw = withContext(Dispatchers.IO) {
                    QuestionLoader(this@MainActivity).loadQuestions(type.resourceId)
                }
                gameViewModel.setAllQuestions(builder.build(raw))
                // The loaded file's language becomes the configured one, so it is loaded again at
                // the next start.
                questionResourceList.firstOrNull { it.resourceId == type.resourceId }?.let { resource ->
                    val config = gameViewModel.configManager.loadConfig().apply { language = resource.language }
                    // For example, if the stored language matched no resource and the English file
                    // was loaded, this saves the English entry's language, provided that entry is
                    // listed in questionResourceList.
                    gameViewModel.configManager.saveConfig(config)
                }
            }
            is QuestionLoadType.Aws -> lifecycleScope.launch {
                // Only the stored language is passed on; unlike the local branch, this branch does
                // not rewrite the config.
                val language = gameViewModel.configManager.loadConfig().language
                // LanguageSwitcher answers on an IO thread, so the questions are handed over on the
                // main thread.
                LanguageSwitcher.initialize(this@MainActivity, type.awsBucketName, language, type.awsDefaultQuestionFile) { value ->
                    @Suppress("UNCHECKED_CAST")
                    val questions = builder.build(value as List<RawQuestion>)
                    // Building runs on the callback's thread, and only handing the questions to
                    // the view model is posted.
                    MainDispatcher.post { gameViewModel.setAllQuestions(questions) }
                }
            }
        }
    }
}
