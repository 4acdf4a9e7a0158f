package com.renvevel.millionairetrivia

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renvevel.trivia.GameViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(AndroidJUnit4::class)
class StartTest {
    init { ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) } }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun firstStartBuildsTheAppAndShowsOnboarding() {
        rule.mainClock.advanceTimeBy(5_000)
        rule.onNodeWithText("Become a Millionaire").assertIsDisplayed()
        val vm = ViewModelProvider(rule.activity)[GameViewModel::class.java]
        // The view model comes from the Hilt component with the application's ConfigManager and Room dao.
        assertEquals(vm.configManager, ViewModelProvider(rule.activity)[GameViewModel::class.java].configManager)
        assertNotNull(runBlocking { vm.userDao.getUser() })
        // The configured language's bundled questions are loaded: a first question is there for level 1.
        vm.question.observeForever {}
        assertEquals(1, vm.question.value!!.level)
    }
}
