/*
 * Drives uploads three ways against the server started in setUp: through UploadForegroundService
 * started by intent, directly through UploadWorkerHelper.processUploadQueue, and through
 * UploadWorker under the test WorkManager. The server records every request it serves, so counting
 * "POST /api/upload" entries gives the number of upload attempts, refused ones included. Outcomes
 * are read back from the queue row of each photo and from the upload log. A new server and a new
 * test WorkManager are set up before each test, so request counts and stored uploads start from
 * zero every time.
 */
package com.galleto.photobackup

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.galleto.photobackup.data.local.database.Converters
import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao
import com.galleto.photobackup.data.local.database.entities.UploadQueueEntity
import com.galleto.photobackup.data.local.database.entities.UploadStatus
import com.galleto.photobackup.data.local.preferences.PreferencesManager
import com.galleto.photobackup.data.remote.api.ApiClient
import com.galleto.photobackup.data.repository.PhotoRepositoryImpl
import com.galleto.photobackup.data.workers.UploadForegroundService
import com.galleto.photobackup.data.workers.UploadState
import com.galleto.photobackup.data.workers.UploadWorker
import com.galleto.photobackup.data.workers.UploadWorkerHelper
import com.galleto.photobackup.domain.usecase.UploadPhotosUseCase_Factory
import com.galleto.stubs.GalleToServerStub
import com.galleto.stubs.StandIns
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class UploadTest {
    private lateinit var server: GalleToServerStub
    /**
     * A getter rather than a field, so each read takes the shadow of the NotificationManager that
     * is current when it is read.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        server = StandIns.start()
        // This must run before any WorkManager.getInstance call below, and it takes the app's own
        // workManagerConfiguration.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
    }

    /**
     * The !! makes a missing queue row fail the test at once, because every caller expects the
     * photo to be queued.
     */
    private fun queueItem(photoId: Long) = blocking { fromGraph<UploadQueueDao>().getQueueItemByPhotoId(photoId)!! }

    private fun uploads() = server.requests.count { it == "POST /api/upload" }

    /**
     * The photo ids travel as a LongArray extra, under the service's own action and extra keys.
     */
    private fun startIntent(photoIds: List<Long>) = Intent(app, UploadForegroundService::class.java)
        .setAction(UploadForegroundService.ACTION_START_UPLOAD)
        .putExtra(UploadForegroundService.EXTRA_PHOTO_IDS, photoIds.toLongArray())

    /**
     * This waits until the service has called stopSelf, then returns every state it emitted;
     * callers take last() as the outcome.
     */
    private fun runService(photoIds: List<Long>): List<UploadState> {
        val (_, service, states) = startUploadService(startIntent(photoIds))
        waitFor { shadowOf(service).isStoppedBySelf }
        return states
    }


    @Test
    fun uploadFailsWithoutServerConfigOrWhenTheLoginIsRefused() {
        val ids = loadPhotos()
        blocking { fromGraph<PhotoRepositoryImpl>().addPhotosToUploadQueue(listOf(ids.getValue("beach.png"))) }
        // The first run comes before configureServer is called, so it ends at the configuration
        // check.
        assertEquals(UploadState.Error("Server not configured"), runService(listOf(ids.getValue("beach.png"))).last())

        configureServer(password = "wrong")
        // With a wrong password the login is refused before any upload is tried, so the row stays
        // PENDING and the server sees no upload request.
        assertEquals(UploadState.Error("Authentication failed"), runService(listOf(ids.getValue("beach.png"))).last())
        assertEquals(UploadStatus.PENDING, queueItem(ids.getValue("beach.png")).status)
        assertEquals(0, uploads())
    }

    @Test
    fun aRefusedUploadRaisesTheRetryCountAndFailsAfterThreeAttempts() = runTest {
        configureServer()
        // This 10-byte limit is below the size of beach.png, so the server refuses every upload
        // attempt for it.
        server.maxUploadBytes = 10
        val id = loadPhotos().getValue("beach.png")
        fromGraph<PhotoRepositoryImpl>().addPhotosToUploadQueue(listOf(id))
        val helper = fromGraph<UploadWorkerHelper>()

        // The first run makes three POST attempts but raises retryCount only to 1 and leaves the
        // row PENDING.
        helper.processUploadQueue(listOf(id)) {}
        assertEquals(3, uploads())
        queueItem(id).let {
            assertEquals(UploadStatus.PENDING, it.status)
            assertEquals(1, it.retryCount)
            // The stored message joins the server's error text with the code field it sent.
            assertEquals("The uploaded file exceeds the upload_max_filesize directive (PHP error code: 1)", it.errorMessage)
        }
        // The budget carries over: the next runs make only the attempts that are left.
        helper.processUploadQueue(listOf(id)) {}
        // Across the runs the attempts go 3, then 2, then 1, so the request count reads 3, 5 and
        // 6.
        assertEquals(5, uploads())
        helper.processUploadQueue(listOf(id)) {}
        assertEquals(6, uploads())
        queueItem(id).let {
            assertEquals(UploadStatus.FAILED, it.status)
            assertEquals(3, it.retryCount)
        }
        // Once the row is FAILED with retryCount 3, a further run sends nothing and only rewrites
        // errorMessage.
        helper.processUploadQueue(listOf(id)) {}
        assertEquals(6, uploads())
        assertEquals("Upload failed after 3 attempts", queueItem(id).errorMessage)
    }

    @Test
    fun aValidStoredTokenIsUsedWithoutLoggingIn() = runTest {
        configureServer()
        // The test logs in through ApiClient directly to obtain a token the server accepts, and
        // saves it to expire one minute (60_000 ms) from now.
        val login = fromGraph<ApiClient>().login(StandIns.USERNAME, StandIns.PASSWORD).getOrThrow()
        fromGraph<PreferencesManager>().saveAuthToken(login.token!!, System.currentTimeMillis() + 60_000)
        // Clearing the log leaves only what processUploadQueue sends, so a single upload entry
        // shows that neither a login nor a verify request was made.
        server.requests.clear()
        val id = loadPhotos().getValue("IMG_0002.png")
        fromGraph<PhotoRepositoryImpl>().addPhotosToUploadQueue(listOf(id))

        fromGraph<UploadWorkerHelper>().processUploadQueue(listOf(id)) {}
        assertEquals(listOf("POST /api/upload"), server.requests)
        assertEquals(UploadStatus.COMPLETED, queueItem(id).status)
    }

    @Test
    fun theNotificationsCancelActionCancelsTheUploadAndStopsTheService() {
        configureServer()
        val id = loadPhotos().getValue("IMG_0001.png")
        blocking { fromGraph<PhotoRepositoryImpl>().addPhotosToUploadQueue(listOf(id)) }
        val (controller, service, states) = startUploadService(startIntent(listOf(id)))
        // single() also asserts that the foreground notification carries exactly one action.
        val cancel = shadowOf(service).lastForegroundNotification.actions.single()
        assertEquals("Cancel", cancel.title)
        // The action's saved intent is delivered as a second start command with startId 2, as
        // tapping Cancel would deliver it.
        controller.withIntent(shadowOf(cancel.actionIntent).savedIntent).startCommand(0, 2)

        assertTrue(shadowOf(service).isStoppedBySelf)
        // The fixed sleep gives the upload coroutine time to emit its final state after stopSelf.
        Thread.sleep(500)
        assertEquals(UploadState.Cancelled, states.last())
        assertEquals(0, uploads())
        assertNull(blocking { fromGraph<UploadLogDao>().getUploadByPhotoId(id) })
    }

    @Test
    fun aFinishedUploadLeavesALaterStartCommandsUploadRunning() {
        configureServer()
        // With a 130-byte limit, IMG_0001.png is accepted and beach.png is refused, so the first
        // command finishes while the second keeps retrying.
        server.maxUploadBytes = 130
        val ids = loadPhotos()
        val (small, large) = ids.getValue("IMG_0001.png") to ids.getValue("beach.png")
        blocking { fromGraph<PhotoRepositoryImpl>().addPhotosToUploadQueue(listOf(small, large)) }
        val (controller, service, _) = startUploadService(startIntent(listOf(small)))
        // This second start command arrives with startId 2 while the first upload is still
        // running.
        controller.withIntent(startIntent(listOf(large))).startCommand(0, 2)

        // The small photo is uploaded while the large one waits to be tried again: only the first
        // command's id goes to stopSelf, so Android keeps the service and the second upload running.
        waitFor { shadowOf(service).isStoppedBySelf && queueItem(large).status == UploadStatus.UPLOADING }
        // The shadow records the last id passed to stopSelf(int), and here it is the first
        // command's id, 1.
        assertEquals(1, shadowOf(service).stopSelfId)
        controller.destroy()
    }

    private fun runUploadWorker() {
        val workManager = WorkManager.getInstance(app)
        // single() fails the test unless exactly one unfinished work item exists under
        // UploadWorker.WORK_NAME.
        val work = workManager.getWorkInfosForUniqueWork(UploadWorker.WORK_NAME).get().single { !it.state.isFinished }
        // The test driver marks the work's constraints as met, whatever they were at enqueue time;
        // until then the work stays enqueued.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        waitFor { workManager.getWorkInfoById(work.id).get()!!.state == WorkInfo.State.SUCCEEDED }
    }

    @Test
    fun theUploadWorkerUploadsEveryPendingItem() {
        configureServer()
        val ids = loadPhotos()
        blocking { fromGraph<PhotoRepositoryImpl>().addPhotosToUploadQueue(listOf(ids.getValue("IMG_0001.png"), ids.getValue("beach.png"))) }
        UploadWorker.enqueueUpload(app)
        runUploadWorker()
        // server.uploads counts stored photos, not attempts, so 2 means both photos were accepted
        // once.
        assertEquals(2, server.uploads.size)
        assertEquals(UploadStatus.COMPLETED, queueItem(ids.getValue("beach.png")).status)
        assertTrue(blocking { fromGraph<UploadLogDao>().isPhotoUploaded(ids.getValue("IMG_0001.png")) })
    }

    @Test
    fun retryingAFailedUploadResetsItAndTheWorkerUploadsIt() {
        configureServer()
        val id = loadPhotos().getValue("beach.png")
        blocking {
            fromGraph<UploadQueueDao>().insertQueueItem(
                UploadQueueEntity(photoId = id, status = UploadStatus.FAILED, retryCount = 3, errorMessage = "refused")
            )
            // runUploadWorker below needs unfinished work under UploadWorker.WORK_NAME, so this
            // test relies on retryFailedUpload having scheduled it, as well as resetting the row.
            UploadPhotosUseCase_Factory.newInstance(app, fromGraph<PhotoRepositoryImpl>()).retryFailedUpload(id).getOrThrow()
        }
        queueItem(id).let {
            assertEquals(UploadStatus.PENDING, it.status)
            assertNull(it.errorMessage)
        }
        runUploadWorker()
        assertEquals(UploadStatus.COMPLETED, queueItem(id).status)
        assertEquals(1, server.uploads.size)
    }

    @Test
    fun theNotificationTellsEachState() {
        val service = Robolectric.buildService(UploadForegroundService::class.java).create().get()
        // Each state is posted and then read back under notification id 1001.
        fun shown(state: UploadState) = service.updateNotification(state).let { notifications.getNotification(1001) }

        shown(UploadState.Uploading(3, 12, "a.png")).let {
            assertEquals("Uploading 3 of 12", it.title())
            assertEquals("a.png", it.text())
            // The progress value is 3 of 12, which is 25 percent.
            assertEquals(25, it.extras.getInt(Notification.EXTRA_PROGRESS))
        }
        shown(UploadState.Progress("a.png", 40)).let {
            assertEquals("Uploading a.png", it.title())
            assertEquals("40% complete", it.text())
        }
        shown(UploadState.Completed).let {
            assertEquals("All photos backed up successfully", it.text())
            // The Completed notification lacks FLAG_ONGOING_EVENT, so it can be dismissed.
            assertEquals(0, it.flags and Notification.FLAG_ONGOING_EVENT)
        }
        assertEquals("Upload failed", shown(UploadState.Error("boom")).title())
        // Cancelled shows the same "Upload failed" title as Error.
        assertEquals("Upload failed", shown(UploadState.Cancelled).title())
    }

    @Test
    fun anUnknownStoredStatusReadsAsPending() {
        // A status name the enum does not know is read back as PENDING rather than throwing.
        assertEquals(UploadStatus.PENDING, Converters().toUploadStatus("RETRYING"))
        assertEquals(UploadStatus.FAILED, Converters().toUploadStatus("FAILED"))
    }
}
