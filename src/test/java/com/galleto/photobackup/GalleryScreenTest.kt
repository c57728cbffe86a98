/*
 * Exercises MainActivity's gallery screen end to end with Compose tests under Robolectric. It
 * covers listing device photos with album and backup status, permission handling, a refused media
 * query, the empty state, filter chips, selection, and uploading and deleting through the server
 * returned by StandIns.start. Each test starts StandIns and a test WorkManager, launches the
 * activity, waits for text to appear, then checks the screen together with Room rows and server
 * records reached through fromGraph. Backup status is usually changed by writing queue and
 * upload-log rows directly, and the screen must follow those rows.
 */
package com.galleto.photobackup

import android.Manifest
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.testing.WorkManagerTestInitHelper
import com.galleto.photobackup.data.local.database.dao.PhotoDao
import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao
import com.galleto.photobackup.data.local.database.entities.UploadLogEntity
import com.galleto.photobackup.data.local.database.entities.UploadQueueEntity
import com.galleto.photobackup.data.local.database.entities.UploadStatus
import com.galleto.photobackup.data.local.preferences.PreferencesManager
import com.galleto.photobackup.data.repository.PhotoRepositoryImpl
import com.galleto.photobackup.data.workers.UploadForegroundService
import com.galleto.photobackup.data.workers.UploadState
import com.galleto.photobackup.data.workers.UploadWorkerHelper
import com.galleto.photobackup.presentation.MainActivity
import com.galleto.stubs.GalleToServerStub
import com.galleto.stubs.MediaStoreStub
import com.galleto.stubs.StandIns
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class GalleryScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Returned by StandIns.start and read for the uploads it stored and the requests it received.
     */
    private lateinit var server: GalleToServerStub

    @Before
    fun startStandIns() {
        server = StandIns.start()
        // Screen actions that schedule work need an initialised WorkManager, and the app's
        // configuration gives it the app's worker factory.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
    }

    private fun openGallery() {
        ActivityScenario.launch(MainActivity::class.java)
        // Photos load asynchronously after launch, so the first name's appearance marks the
        // gallery as ready.
        compose.waitForText("IMG_0001.png")
    }

    /**
     * Chips are matched by text plus the Checkbox role, which separates a chip labelled Camera or
     * Backed up from the same words shown as a photo's album or status.
     */
    private fun chip(text: String) =
        compose.onNode(hasText(text) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox))

    /**
     * first throws if no row has that name, so the photos must already be in Room, as after
     * openGallery or loadPhotos.
     */
    private fun photoId(name: String) = blocking { fromGraph<PhotoDao>().getPhotosSince(-1).first { it.displayName == name }.id }

    @Test
    fun loadListsTheDevicePhotosWithStatusAndAlbumsAndReloadAddsNone() {
        openGallery()
        // waitForText needs one node carrying every given text, so this checks name, album and
        // status together on a single row.
        compose.waitForText("IMG_0002.png", "Camera", "Not backed up")
        compose.waitForText("beach.png", "Holidays")
        chip("Holidays").assertExists()
        // The rows are written without the UI. A PENDING queue row must show as Pending, a FAILED
        // one as Failed, and an upload log as Backed up.
        blocking {
            fromGraph<UploadQueueDao>().insertQueueItems(listOf(
                UploadQueueEntity(photoId = photoId("IMG_0001.png"), status = UploadStatus.PENDING),
                UploadQueueEntity(photoId = photoId("IMG_0002.png"), status = UploadStatus.FAILED)
            ))
            fromGraph<UploadLogDao>().insertUploadLog(UploadLogEntity(photoId = photoId("beach.png"), remotePath = "p", fileSize = 1))
        }
        compose.waitForText("IMG_0001.png", "Pending")
        compose.waitForText("IMG_0002.png", "Failed")
        compose.waitForText("beach.png", "Backed up")

        // Opening the gallery again loads the device's photos again: no copies appear.
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("IMG_0001.png")
        compose.waitForIdle()
        // The sleep gives the second load time to insert any copies before counting. Three rows
        // means the reload matched the existing photos instead of adding them again.
        Thread.sleep(500)
        compose.waitForIdle()
        assertEquals(3, blocking { fromGraph<PhotoDao>().getPhotoCount() })
        compose.onAllNodesWithText("IMG_0001.png").assertCountEquals(1)
        compose.waitForText("beach.png", "Backed up")
    }

    @Test
    fun withoutThePermissionItAsksForItThenLoads() {
        // The permission is denied before launch, so the screen shows the request text and nothing
        // reaches Room.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Permission required")
        compose.onNodeWithText("GalleTo needs access to your photos to back them up.").assertExists()
        assertEquals(0, blocking { fromGraph<PhotoDao>().getPhotoCount() })

        compose.onNodeWithText("Grant permission").performClick()
        // Granting through the shadow does not notify the activity. The test checks that only
        // READ_MEDIA_IMAGES was requested, then delivers the granted result itself, after which
        // the photos load.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        compose.waitForText("IMG_0001.png")
    }

    @Test
    fun aRefusedMediaQueryIsShownAsAnError() {
        // Registers RefusingMediaStore for the media authority, so the gallery's query throws and
        // the exception message is shown as the error.
        Robolectric.setupContentProvider(RefusingMediaStore::class.java, "media")
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Permission denial: reading images")
    }

    @Test
    fun noPhotosShowsTheEmptyState() {
        // MediaStoreStub.register is given a new empty temporary directory, and the screen must
        // then show the empty state.
        MediaStoreStub.register(Files.createTempDirectory("no-media").toFile())
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("No photos")
        compose.onNodeWithText("Photos on this device appear here.").assertExists()
    }

    @Test
    fun filterByAlbumAndModeThenClear() {
        openGallery()
        // With IMG_0002 logged, the Camera album holds one backed-up photo and one that is not,
        // which the mode chips below separate.
        blocking { fromGraph<UploadLogDao>().insertUploadLog(UploadLogEntity(photoId = photoId("IMG_0002.png"), remotePath = "p", fileSize = 1)) }
        compose.waitForText("IMG_0002.png", "Backed up")

        chip("Holidays").performClick()
        // Holidays leaves only beach.png. The wait is on IMG_0001 disappearing, because the list
        // changes after recomposition.
        compose.waitUntil { compose.onAllNodesWithText("IMG_0001.png").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("beach.png").assertExists()

        // Camera together with Backed up leaves only IMG_0002, the logged photo, so an album chip
        // and a mode chip combine.
        chip("Camera").performClick()
        chip("Backed up").performClick()
        compose.waitForText("IMG_0002.png")
        compose.onAllNodesWithText("IMG_0001.png").assertCountEquals(0)
        compose.onAllNodesWithText("beach.png").assertCountEquals(0)

        // Not backed up within Camera leaves only IMG_0001.
        chip("Not backed up").performClick()
        compose.waitForText("IMG_0001.png")
        compose.onAllNodesWithText("IMG_0002.png").assertCountEquals(0)

        compose.onNodeWithText("Clear filter").performClick()
        compose.waitForText("beach.png")
        compose.waitForText("IMG_0002.png")
    }

    @Test
    fun selectToggleSelectAllNotBackedUpAndClear() {
        openGallery()
        blocking { fromGraph<UploadLogDao>().insertUploadLog(UploadLogEntity(photoId = photoId("beach.png"), remotePath = "p", fileSize = 1)) }
        compose.waitForText("beach.png", "Backed up")

        // Tapping a photo toggles it. The count goes to 1, then 2, then back to 1 when IMG_0001 is
        // tapped again.
        compose.onNodeWithText("IMG_0001.png").performClick()
        compose.waitForText("1 selected")
        compose.onNodeWithText("IMG_0002.png").performClick()
        compose.waitForText("2 selected")
        compose.onNodeWithText("IMG_0001.png").performClick()
        compose.waitForText("1 selected")

        // Only IMG_0001 and IMG_0002 lack an upload log, since beach.png was logged above, so the
        // selection becomes 2.
        compose.onNodeWithText("Select not backed up").performClick()
        compose.waitForText("2 selected")

        compose.onNodeWithText("Clear").performClick()
        // Clear empties the selection, and the Upload action goes away with it.
        compose.waitUntil { compose.onAllNodes(hasText("Upload")).fetchSemanticsNodes().isEmpty() }

        // The top bar's Select enters selection mode with nothing selected; Done leaves it.
        compose.onNodeWithText("Select").performClick()
        compose.waitForText("0 selected")
        compose.onNodeWithText("Done").performClick()
        compose.waitUntil { compose.onAllNodes(hasText("0 selected")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun uploadSelectedFromTheGalleryThroughTheForegroundService() {
        // The upload needs a saved server account to log in with.
        configureServer()
        openGallery()
        compose.onNodeWithText("IMG_0001.png").performClick()
        compose.onNodeWithText("Upload").performClick()
        // The screen starts UploadForegroundService instead of uploading itself. Robolectric only
        // records the start, so the test takes that intent and runs the service.
        compose.waitForText("Upload started for 1 photos")

        val started = shadowOf(app).nextStartedService
        assertEquals(UploadForegroundService.ACTION_START_UPLOAD, started.action)
        // startUploadService creates the service and hands it the intent. The service stopping
        // itself marks the upload as finished.
        val (_, service, states) = startUploadService(started)
        waitFor { shadowOf(service).isStoppedBySelf }

        // The id comes from the intent's long-array extra, and single() also checks that exactly
        // one id was sent.
        val photoId = started.getLongArrayExtra(UploadForegroundService.EXTRA_PHOTO_IDS)!!.single()
        val log = blocking { fromGraph<UploadLogDao>().getUploadByPhotoId(photoId) }!!
        // The log's remotePhotoId keys the server's stored upload, whose bytes must equal the
        // media file under DCIM/Camera.
        val stored = server.uploads[log.remotePhotoId]!!
        assertArrayEquals(File(StandIns.mediaDir, "DCIM/Camera/IMG_0001.png").readBytes(), stored.file.readBytes())
        // remotePath must name the stored file inside the uploads folder of the configured
        // account.
        assertEquals("uploads/alice/${stored.file.name}", log.remotePath)
        // takenAt must be sent as a four-digit year, two-digit month and day, then hours, minutes
        // and seconds.
        assertTrue(stored.takenAt!!.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        assertEquals(UploadStatus.COMPLETED, blocking { fromGraph<UploadQueueDao>().getQueueItemByPhotoId(photoId)!!.status })
        // A valid token after the upload shows that the login's token was saved with the config.
        assertTrue(blocking { fromGraph<PreferencesManager>().getServerConfig()!!.isTokenValid() })
        assertTrue(states.contains(UploadState.Uploading(1, 1, "IMG_0001.png")))
        // The foreground notification keeps the title it started with, while the completion title
        // is read from the notification manager.
        assertEquals("Preparing upload...", shadowOf(service).lastForegroundNotification.title())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1001)
        assertEquals("Upload complete", notification.title())
        compose.waitForText("IMG_0001.png", "Backed up")
    }


    /**
     * Loads the photos, queues the named ones and runs UploadWorkerHelper directly with an empty
     * callback. Tests thus begin with real upload logs and server records, without going through
     * the UI or the service, and get every photo's id by name.
     */
    private fun backUp(vararg names: String): Map<String, Long> = loadPhotos().also { ids ->
        blocking {
            val photoIds = names.map { ids.getValue(it) }
            fromGraph<PhotoRepositoryImpl>().addPhotosToUploadQueue(photoIds)
            fromGraph<UploadWorkerHelper>().processUploadQueue(photoIds) {}
        }
    }

    @Test
    fun deleteSelectedBackedUpPhotosFromTheServer() {
        configureServer()
        val id = backUp("beach.png").getValue("beach.png")
        val log = blocking { fromGraph<UploadLogDao>().getUploadByPhotoId(id)!! }
        // The stored file is kept so the test can check that the delete removed it from the
        // server's storage.
        val stored = server.uploads.getValue(log.remotePhotoId!!).file
        openGallery()
        compose.waitForText("beach.png", "Backed up")
        compose.onNodeWithText("beach.png").performClick()
        compose.onNodeWithText("Delete from server").performClick()
        compose.waitForText("Deleted 1 photos from server")
        assertFalse(stored.exists())
        // The server must receive a DELETE for the remote id, and the local log must be removed,
        // so the row returns to Not backed up.
        assertTrue(server.requests.contains("DELETE /api/photos/${log.remotePhotoId}"))
        assertNull(blocking { fromGraph<UploadLogDao>().getUploadByPhotoId(id) })
        compose.waitForText("beach.png", "Not backed up")
    }

    @Test
    fun deleteNeedsBackedUpPhotosAndCountsFailures() {
        configureServer()
        val ids = backUp("IMG_0001.png")
        // IMG_0002 gets a log written directly into Room instead of one made by an upload, and
        // deleting it is expected to count as the failure.
        blocking { fromGraph<UploadLogDao>().insertUploadLog(UploadLogEntity(photoId = ids.getValue("IMG_0002.png"), remotePhotoId = 999, remotePath = "p", fileSize = 1)) }
        openGallery()
        // beach.png has no log, so deleting it reports that no backed-up photo was selected, and
        // nothing is sent.
        compose.onNodeWithText("beach.png").performClick()
        compose.onNodeWithText("Delete from server").performClick()
        compose.waitForText("No backed up photos selected")
        compose.mainClock.advanceTimeBy(5_000)

        // beach.png stays selected, and the two taps add the backed-up photos, 3 in all. Delete
        // skips beach.png, succeeds for IMG_0001 and fails for IMG_0002, whose log stays, and the
        // selection is then cleared.
        compose.onNodeWithText("Select not backed up").performClick()
        compose.onNodeWithText("IMG_0001.png").performClick()
        compose.onNodeWithText("IMG_0002.png").performClick()
        compose.onNodeWithText("Delete from server").performClick()
        compose.waitForText("Deleted 1, failed 1")
        compose.onAllNodes(hasText("3 selected")).assertCountEquals(0)
        compose.waitForText("IMG_0002.png", "Backed up")
        compose.waitForText("IMG_0001.png", "Not backed up")
    }

    @Test
    fun selectAllTakesOnlyTheDisplayedPhotosAndFiltersFollowNewData() {
        openGallery()
        // Not backed up plus Holidays shows only beach.png. Select not backed up appears only in
        // selection mode, and it takes just the one displayed photo, not the hidden IMG photos.
        chip("Not backed up").performClick()
        chip("Holidays").performClick()
        compose.onNodeWithText("Select not backed up").assertDoesNotExist()
        compose.onNodeWithText("Select").performClick()
        compose.onNodeWithText("Select not backed up").performClick()
        compose.waitForText("1 selected")

        // Once beach.png has a log it no longer matches Not backed up, so the filtered list
        // empties and shows the empty state.
        blocking { fromGraph<UploadLogDao>().insertUploadLog(UploadLogEntity(photoId = photoId("beach.png"), remotePath = "p", fileSize = 1)) }
        compose.waitUntil { compose.onAllNodesWithText("beach.png").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("No photos").assertExists()
    }
}

/** A media store that refuses the query, as one does when reading the photos is not allowed. */
class RefusingMediaStore : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every query throws SecurityException with the message the refused-query test waits for. The
     * other members return null or 0 and change nothing.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        throw SecurityException("Permission denial: reading images")
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
