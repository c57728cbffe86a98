/*
 * Exercises ApiClient, ServerRepositoryImpl, the delete use case and PreferencesManager against a
 * server started fresh by StandIns.start() before each test. The tests check successful results
 * and also the exact error messages carried in failed Results. One test confirms that a stale
 * token causes no request to reach the server. The settings tests cover defaults, write-then-read
 * round trips, and which fields keep or lose their values when others are saved or cleared.
 */
package com.galleto.photobackup

import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.local.preferences.PreferencesManager
import com.galleto.photobackup.data.remote.api.ApiClient
import com.galleto.photobackup.data.repository.ServerRepositoryImpl
import com.galleto.photobackup.domain.model.AutoBackupConfig
import com.galleto.photobackup.domain.model.BackupFrequency
import com.galleto.photobackup.domain.model.BackupScope
import com.galleto.photobackup.domain.model.ServerConfig
import com.galleto.photobackup.domain.usecase.DeleteRemotePhotoUseCase_Factory
import com.galleto.stubs.GalleToServerStub
import com.galleto.stubs.StandIns
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ApiAndSettingsTest {
    private lateinit var server: GalleToServerStub
    /**
     * A getter rather than a stored value, so each use asks fromGraph again, after setUp has
     * started the server.
     */
    private val api get() = fromGraph<ApiClient>()
    private val prefs get() = fromGraph<PreferencesManager>()
    private val photo = Uri.parse("content://media/external/images/media/3")

    @Before
    fun setUp() {
        server = StandIns.start()
    }

    /**
     * Logs in as the known user and returns the token; the test fails if login fails or the token
     * is null.
     */
    private suspend fun token() = api.login(StandIns.USERNAME, StandIns.PASSWORD).getOrThrow().token!!

    @Test
    fun apiClientLogsInVerifiesUploadsDeletesAndLogsOut() = runTest {
        val login = api.login(StandIns.USERNAME, StandIns.PASSWORD).getOrThrow()
        assertEquals(StandIns.USERNAME, login.user!!.username)
        val token = login.token!!
        assertTrue(api.verifyToken(token).getOrThrow())

        // Uploads the image behind the photo URI with an explicit taken-at value and a progress
        // callback that ignores both of its arguments. The server records the file and that value
        // under the returned photo_id.
        val upload = api.uploadPhoto(token, photo, "beach.png", "image/png", "2026-01-02 03:04:05") { _, _ -> }.getOrThrow()
        val stored = server.uploads.getValue(upload.photo_id!!)
        // The stored file must be as long as the source file under mediaDir, which shows the whole
        // image body was sent.
        assertEquals(File(StandIns.mediaDir, "Pictures/Holidays/beach.png").length(), stored.file.length())
        assertEquals("2026-01-02 03:04:05", stored.takenAt)

        assertEquals(upload.photo_id, api.deletePhoto(token, upload.photo_id!!).getOrThrow().photo_id)
        assertFalse(stored.file.exists())
        // Deleting the same id a second time fails with the server's not-found message, so a
        // repeated delete counts as a failure, not a quiet success.
        assertEquals("Photo not found", api.deletePhoto(token, upload.photo_id!!).exceptionOrNull()!!.message)

        // Goes through apiService directly and adds the Bearer prefix by hand, whereas the
        // ApiClient calls above are given the bare token.
        api.apiService.logout("Bearer $token")
        // After logout, the token is reported as a successful false result, not as a failure.
        assertEquals(false, api.verifyToken(token).getOrThrow())
    }

    @Test
    fun apiClientFailuresCarryTheServersWords() = runTest {
        assertEquals("Invalid username or password", api.login(StandIns.USERNAME, "nope").exceptionOrNull()!!.message)
        // An unknown token also gives a successful false, while an upload with that same token
        // fails with the server's message.
        assertEquals(false, api.verifyToken("forged").getOrThrow())
        assertEquals(
            "Invalid or expired token",
            api.uploadPhoto("forged", photo, "beach.png", "image/png") { _, _ -> }.exceptionOrNull()!!.message
        )
        // A reply that is no API answer (404 here) gives the client's own words.
        System.setProperty("galleto.server.url", server.url + "elsewhere/")
        // A fresh ApiClient, made after the property change, picks up the changed base URL.
        assertEquals("Login failed", ApiClient(app).login(StandIns.USERNAME, StandIns.PASSWORD).exceptionOrNull()!!.message)
    }

    @Test
    fun testConnectionLogsInAndOutAgainOrFails() = runTest {
        val repository = fromGraph<ServerRepositoryImpl>()
        // Before any config is saved, the repository fails on its own check, while
        // ApiClient.testConnection takes credentials directly and needs no saved config.
        assertEquals("Server not configured", repository.testConnection().exceptionOrNull()!!.message)
        assertTrue(api.testConnection(StandIns.USERNAME, StandIns.PASSWORD).getOrThrow())
        // A connection test is exactly a login followed by a logout, so it ends with the session
        // logged out on the server.
        assertEquals(listOf("POST /api/login", "POST /api/logout"), server.requests)
        configureServer()
        assertTrue(repository.testConnection().getOrThrow())
        // A wrong password makes the test fail rather than return a successful false.
        assertTrue(api.testConnection(StandIns.USERNAME, "nope").isFailure)
    }

    @Test
    fun deleteFailsBeforeAnyRequestWithoutConfigOrValidToken() = runTest {
        val delete = DeleteRemotePhotoUseCase_Factory.newInstance(api, fromGraph<ServerRepositoryImpl>(), fromGraph<UploadLogDao>())
        // The checks run in this order: no config gives "Not logged in", a config without a token
        // gives "No authentication token", and an expiry already past gives "Authentication token
        // expired".
        assertEquals("Not logged in", delete(1).exceptionOrNull()!!.message)
        configureServer()
        assertEquals("No authentication token", delete(1).exceptionOrNull()!!.message)
        // Saves a real token whose expiry is one millisecond in the past, so only the expiry check
        // can reject it.
        prefs.saveAuthToken(token(), System.currentTimeMillis() - 1)
        // Clearing the log after the login in token() lets the last assertion show that the stale
        // token sent no request at all.
        server.requests.clear()
        assertEquals("Authentication token expired", delete(1).exceptionOrNull()!!.message)
        assertEquals(emptyList<String>(), server.requests)
    }

    @Test
    fun serverConfigIsReadBackAlikeAndTheTokenKeptOrCleared() = runTest {
        assertNull(prefs.getServerConfig())
        assertNull(prefs.getServerConfigFlow().first())
        prefs.saveServerConfig(ServerConfig("bob"))
        // A config saved with only a username reads back with an empty password, no token, expiry
        // 0 and profile name "default".
        assertEquals(ServerConfig("bob", "", null, 0L, "default"), prefs.getServerConfig())
        assertEquals(prefs.getServerConfig(), prefs.getServerConfigFlow().first())

        prefs.saveAuthToken("t1", 42L)
        // A null authToken in the saved config doesn't erase the stored token, so the read keeps
        // t1. The expiry comes from the config (43), not from saveAuthToken (42).
        prefs.saveServerConfig(ServerConfig("bob", "pw", authToken = null, tokenExpiresAt = 43L, profileName = "home"))
        assertEquals(ServerConfig("bob", "pw", "t1", 43L, "home"), prefs.getServerConfigFlow().first())

        prefs.clearAuthToken()
        // clearAuthToken resets the token to null and the expiry to 0, but keeps the username,
        // password and profile name.
        assertEquals(ServerConfig("bob", "pw", null, 0L, "home"), prefs.getServerConfig())
    }

    @Test
    fun autoBackupConfigLastRunOnboardingAndFirstLaunch() = runTest {
        assertEquals(AutoBackupConfig(), prefs.getAutoBackupConfigFlow().first())
        val config = AutoBackupConfig(true, false, true, BackupScope.SELECTED_ALBUMS, setOf("Holidays"), BackupFrequency.DAILY)
        prefs.saveAutoBackupConfig(config)
        assertEquals(config, prefs.getAutoBackupConfigFlow().first())
        // updateAutoBackupEnabled changes only the enabled flag and leaves the other five fields
        // as saved.
        prefs.updateAutoBackupEnabled(false)
        assertEquals(config.copy(enabled = false), prefs.getAutoBackupConfigFlow().first())

        // 0 means no run has been recorded yet.
        assertEquals(0L, prefs.getLastAutoBackupRun())
        prefs.updateLastAutoBackupRun(1234L)
        assertEquals(1234L, prefs.getLastAutoBackupRun())

        assertFalse(prefs.isOnboardingCompletedFlow().first())
        prefs.setOnboardingCompleted(true)
        assertTrue(prefs.isOnboardingCompletedFlow().first())

        // isFirstLaunch is true only on its first call; that call records the launch, so every
        // later call returns false.
        assertTrue(prefs.isFirstLaunch())
        assertFalse(prefs.isFirstLaunch())
        assertFalse(prefs.isFirstLaunch())
    }
}
