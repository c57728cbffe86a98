/*
 * Checks that the application starts correctly under Robolectric. WorkManager, created on demand,
 * must use the application's injected worker factory, and launching MainActivity after
 * StandIns.start must show the Gallery title and then the first media photo.
 */
package com.galleto.photobackup

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.galleto.photobackup.presentation.MainActivity
import com.galleto.stubs.StandIns
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun applicationIsInjectedConfiguresWorkManagerAndActivityShowsTheGallery() {
        val app = ApplicationProvider.getApplicationContext<GalleToApplication>()
        WorkManagerImpl.setDelegate(null) // an earlier test's WorkManager; Android starts without one
        // Once the delegate is cleared, getInstance builds WorkManager from the configuration the
        // application provides, so assertSame holds only if that configuration carries the
        // injected factory.
        assertSame(app.workerFactory, WorkManager.getInstance(app).configuration.workerFactory)

        StandIns.start()
        ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Gallery").assertIsDisplayed()
        // The photo list fills in after the title appears, so the test waits for the photo name
        // before asserting that it is shown.
        compose.waitForText("IMG_0001.png")
        compose.onNodeWithText("IMG_0001.png").assertIsDisplayed()
    }
}
