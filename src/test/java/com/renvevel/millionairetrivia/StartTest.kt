package com.renvevel.millionairetrivia

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renvevel.trivia.GameViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest : AppTest() {
    @Test
    fun firstStartBuildsTheAppAndShowsOnboarding() {
        launch()
        // A first start lands on the onboarding route, named "tutorial".
        assertEquals("tutorial", route)
        rule.onNodeWithText("Become a Millionaire").assertIsDisplayed()
        // The view model comes from the Hilt component, once per activity, with the application's Room dao.
        val vm = ViewModelProvider(activity)[GameViewModel::class.java]
        // A second provider on the same activity must give back the same instance, not a new one.
        assertSame(vm, ViewModelProvider(activity)[GameViewModel::class.java])
        assertNotNull(runBlocking { vm.userDao.getUser() })
        // The configured language's bundled questions are loaded: a first question is there for level 1.
        vm.question.observeForever {}
        assertEquals(1, vm.question.value!!.level)
    }
}
