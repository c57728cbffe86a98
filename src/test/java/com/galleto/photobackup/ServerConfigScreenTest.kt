/*
 * Tests the settings screen reached from the gallery's Settings button. It covers typing a
 * username and password, testing the connection against the server from StandIns.start, saving
 * into PreferencesManager, and handling blank or padded input. The @Before method already has the
 * screen open, and the checks read the server's request log and the saved config.
 */
package com.galleto.photobackup

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galleto.photobackup.data.local.preferences.PreferencesManager
import com.galleto.photobackup.presentation.MainActivity
import com.galleto.stubs.GalleToServerStub
import com.galleto.stubs.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ServerConfigScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var server: GalleToServerStub

    @Before
    fun openSettingsFromTheGallery() {
        server = StandIns.start()
        ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithContentDescription("Settings").performClick()
        // Waiting for Server makes sure the settings screen is shown before any field is typed
        // into.
        compose.waitForText("Server")
    }

    /**
     * Finds the editable node whose text includes the field's label, so typing goes into that
     * field and not into other text showing the same word.
     */
    private fun type(field: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(field)).performTextInput(text)

    @Test
    fun editTestSaveGoBackAndOpenAgain() {
        type("Username", StandIns.USERNAME)
        type("Password", StandIns.PASSWORD)
        compose.onNodeWithText("Test connection").performClick()
        compose.waitForText("Connection test: SUCCESS")
        // A connection test logs in and then logs out: exactly these two requests, in this order.
        assertEquals(listOf("POST /api/login", "POST /api/logout"), server.requests)

        compose.onNodeWithText("Save").performClick()
        compose.waitForText("Configuration saved")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("Gallery")
        compose.onNodeWithContentDescription("Settings").performClick()
        // Reopening must show the saved username in its field. The password is compared in
        // preferences instead of on screen.
        compose.waitForText("Username", StandIns.USERNAME)
        assertEquals(StandIns.PASSWORD, blocking { fromGraph<PreferencesManager>().getServerConfig()!!.password })
    }

    @Test
    fun blankFieldsAreRefusedForTestAndSave() {
        type("Username", StandIns.USERNAME)
        // A password of only spaces counts as blank. Neither test nor save proceeds, nothing is
        // saved and no request reaches the server.
        type("Password", "   ")
        compose.onNodeWithText("Test connection").performClick()
        compose.waitForText("Please fill all required fields")
        compose.onNodeWithText("Save").performClick()
        // There is no text to wait for here, so the sleep and idle give any save time to happen
        // before checking that nothing was stored.
        Thread.sleep(300)
        compose.waitForIdle()
        assertNull(blocking { fromGraph<PreferencesManager>().getServerConfig() })
        assertEquals(emptyList<String>(), server.requests)
    }

    @Test
    fun aWrongPasswordFailsWithTheServersError() {
        type("Username", StandIns.USERNAME)
        type("Password", "wrong")
        compose.onNodeWithText("Test connection").performClick()
        compose.waitForText("Connection test: FAILURE")
        compose.waitForText("Invalid username or password")
    }

    @Test
    fun theUsernameIsTrimmedAndThePasswordKeptAsTyped() {
        // Spaces are trimmed from the username but kept in the password. For example, ' pass word
        // ' is stored with its leading and trailing spaces.
        type("Username", "  ${StandIns.USERNAME} ")
        type("Password", " pass word ")
        compose.onNodeWithText("Save").performClick()
        compose.waitForText("Configuration saved")
        val saved = blocking { fromGraph<PreferencesManager>().getServerConfig()!! }
        assertEquals(StandIns.USERNAME, saved.username)
        assertEquals(" pass word ", saved.password)
    }
}
