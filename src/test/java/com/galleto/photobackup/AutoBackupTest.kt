/*
 * Tests AutoBackupWorker in two ways. It is either scheduled as unique periodic work through the
 * configure-auto-backup use case and released by WorkManager's test driver, or built through the
 * app's worker factory and run directly after its config and last-run time are written to
 * preferences. Either way, the result is read back as the display names of PENDING upload-queue
 * rows. setUp must run first: it starts StandIns, installs the test WorkManager and fills ids,
 * which queuedNames depends on.
 */
package com.galleto.photobackup

import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.galleto.photobackup.data.local.database.dao.PhotoDao
import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao
import com.galleto.photobackup.data.local.database.entities.PhotoEntity
import com.galleto.photobackup.data.local.database.entities.UploadLogEntity
import com.galleto.photobackup.data.local.database.entities.UploadStatus
import com.galleto.photobackup.data.local.preferences.PreferencesManager
import com.galleto.photobackup.data.repository.ServerRepositoryImpl
import com.galleto.photobackup.data.workers.AutoBackupWorker
import com.galleto.photobackup.data.workers.UploadWorker
import com.galleto.photobackup.domain.model.AutoBackupConfig
import com.galleto.photobackup.domain.model.BackupFrequency
import com.galleto.photobackup.domain.model.BackupScope
import com.galleto.photobackup.domain.usecase.ConfigureAutoBackupUseCase_Factory
import com.galleto.stubs.StandIns
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AutoBackupTest {
    /**
     * The getter looks up the instance on each access, so it always returns the test WorkManager
     * installed in setUp.
     */
    private val workManager get() = WorkManager.getInstance(app)
    /**
     * A new use case is built on each access through the generated factory, using the graph's
     * ServerRepositoryImpl singleton.
     */
    private val configure get() = ConfigureAutoBackupUseCase_Factory.newInstance(fromGraph<ServerRepositoryImpl>())
    /**
     * Maps display names to Room ids. setUp fills it, and the scope test refills it after adding a
     * photo. queuedNames uses it to turn queue rows back into names.
     */
    private lateinit var ids: Map<String, Long>

    @Before
    fun setUp() {
        StandIns.start()
        // Uses the app's own configuration, so the test WorkManager builds workers with the app's
        // factory and its test driver can release periodic work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        ids = loadPhotos()
    }

    /**
     * single() throws unless exactly one WorkInfo is recorded under the auto-backup work name.
     */
    private fun scheduled() = workManager.getWorkInfosForUniqueWork(AutoBackupWorker.WORK_NAME).get().single()

    /**
     * first throws if a queued photoId is not in ids, and collecting into a set hides any
     * duplicate queue rows.
     */
    private fun queuedNames() = blocking {
        fromGraph<UploadQueueDao>().getQueueItemsByStatus(UploadStatus.PENDING).first()
            .map { item -> ids.entries.first { it.value == item.photoId }.key }.toSet()
    }

    /** Runs the worker once through the app's HiltWorkerFactory. */
    private fun runOnce(config: AutoBackupConfig, lastRun: Long = 0): ListenableWorker.Result = blocking {
        // The worker reads its config and last-run time from preferences, so both are written
        // before it is built. A lastRun of 0 puts no earlier run ahead of the photos.
        fromGraph<PreferencesManager>().saveAutoBackupConfig(config)
        fromGraph<PreferencesManager>().updateLastAutoBackupRun(lastRun)
        // Building with the app's workerFactory gives the worker its injected dependencies. doWork
        // is then called directly on the test thread, with no constraints or scheduling involved.
        val worker = TestListenableWorkerBuilder.from(app, AutoBackupWorker::class.java).setWorkerFactory(app.workerFactory).build()
        (worker as CoroutineWorker).doWork()
    }

    @Test
    fun savingAnEnabledConfigSchedulesTheBackupWhichQueuesNewPhotosAndStartsTheUpload() {
        blocking { configure.saveConfig(AutoBackupConfig(enabled = true)).getOrThrow() }
        val work = scheduled()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        // Releases the period delay and all constraints, as WorkManager would once the interval
        // passes under suitable conditions. The run itself does not finish on this thread, hence
        // the wait below.
        WorkManagerTestInitHelper.getTestDriver(app)!!.run {
            setPeriodDelayMet(work.id)
            setAllConstraintsMet(work.id)
        }
        // The worker's run writes a nonzero last-run time, so the queue and UploadWorker are
        // checked only after that has happened.
        waitFor { blocking { fromGraph<PreferencesManager>().getLastAutoBackupRun() } > 0 }
        assertEquals(setOf("IMG_0001.png", "IMG_0002.png"), queuedNames())
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfosForUniqueWork(UploadWorker.WORK_NAME).get().single().state)

        // Disabling cancels the same unique work, so scheduled() still finds one entry, now in
        // CANCELLED state.
        blocking { configure.setEnabled(false).getOrThrow() }
        assertEquals(WorkInfo.State.CANCELLED, scheduled().state)
    }

    @Test
    fun eachFrequencyGivesItsIntervalAndTheConstraintsFollowTheConfig() {
        // Each frequency must give its interval in hours. For example, SIX_HOURS gives 6 ×
        // 3,600,000 = 21,600,000 ms of repeatIntervalMillis.
        val hours = mapOf(BackupFrequency.ONE_HOUR to 1L, BackupFrequency.SIX_HOURS to 6L, BackupFrequency.TWELVE_HOURS to 12L, BackupFrequency.DAILY to 24L)
        hours.forEach { (frequency, interval) ->
            blocking { configure.saveConfig(AutoBackupConfig(enabled = true, wifiOnly = false, chargingOnly = true, frequency = frequency)).getOrThrow() }
            val work = scheduled()
            assertEquals(TimeUnit.HOURS.toMillis(interval), work.periodicityInfo!!.repeatIntervalMillis)
            // wifiOnly = false must give CONNECTED (any network), and chargingOnly = true must
            // require charging.
            assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)
            assertTrue(work.constraints.requiresCharging())
        }
        blocking { configure.setEnabled(false).getOrThrow() }
        // The default config is saved with TWELVE_HOURS, then disabled and re-enabled. The
        // rescheduled work must keep twelve hours and the default's UNMETERED network, so
        // setEnabled(true) has to schedule from the stored config.
        blocking { configure.saveConfig(AutoBackupConfig(enabled = true, frequency = BackupFrequency.TWELVE_HOURS)).getOrThrow() }
        blocking { configure.setEnabled(false).getOrThrow() }
        blocking { configure.setEnabled(true).getOrThrow() }
        scheduled().let {
            assertEquals(WorkInfo.State.ENQUEUED, it.state)
            assertEquals(TimeUnit.HOURS.toMillis(12), it.periodicityInfo!!.repeatIntervalMillis)
            assertEquals(NetworkType.UNMETERED, it.constraints.requiredNetworkType)
        }
    }

    @Test
    fun scopesChooseThePhotosAndQueuedOrUploadedOnesAreSkipped() {
        blocking {
            // The new row's relativePath is the camera folder, though its album is Trip.
            // CAMERA_ONLY queues it with the two IMG photos but not beach.png, so the camera scope
            // does not go by album name.
            fromGraph<PhotoDao>().insertPhoto(PhotoEntity(contentUri = "content://x/9", displayName = "trip.png", dateTaken = 5, size = 1,
                mimeType = "image/png", albumName = "Trip", relativePath = "DCIM/Camera/"))
        }
        // ids is rebuilt so queuedNames can name the new row, reading rows with the same -1 cutoff
        // that loadPhotos uses.
        ids = blocking { fromGraph<PhotoDao>().getPhotosSince(-1).associate { it.displayName to it.id } }

        runOnce(AutoBackupConfig(enabled = true, scope = BackupScope.CAMERA_ONLY))
        assertEquals(setOf("IMG_0001.png", "IMG_0002.png", "trip.png"), queuedNames())

        // The three queued rows become COMPLETED. They no longer show as PENDING, but they still
        // hold queue rows, which later runs skip.
        blocking { fromGraph<UploadQueueDao>().updateStatusBulk(UploadStatus.PENDING, UploadStatus.COMPLETED) }
        // 'holidays' in lower case queues nothing, while 'Holidays' further down queues beach.png,
        // so album names match case-sensitively.
        runOnce(AutoBackupConfig(enabled = true, scope = BackupScope.SELECTED_ALBUMS, selectedAlbums = setOf("holidays")))
        assertEquals(emptySet<String>(), queuedNames())

        // A log for beach.png counts it as uploaded. Every photo is now either logged or has a
        // queue row, so even ALL_PHOTOS queues nothing.
        blocking { fromGraph<UploadLogDao>().insertUploadLog(UploadLogEntity(photoId = ids.getValue("beach.png"), remotePath = "p", fileSize = 1)) }
        runOnce(AutoBackupConfig(enabled = true, scope = BackupScope.ALL_PHOTOS))
        assertEquals(emptySet<String>(), queuedNames())

        // With the log gone, beach.png has neither a queue row nor a log, so the correctly cased
        // album selection queues it.
        blocking { fromGraph<UploadLogDao>().deleteAllUploadLogs() }
        runOnce(AutoBackupConfig(enabled = true, scope = BackupScope.SELECTED_ALBUMS, selectedAlbums = setOf("Holidays")))
        assertEquals(setOf("beach.png"), queuedNames())
    }

    @Test
    fun onlyPhotosSinceTheLastRunAreQueuedAndADisabledConfigDoesNothing() {
        // A last run one minute in the future leaves no photo after the cutoff. Nothing is queued,
        // yet the run succeeds and stores the current time, which lies between 1 and later.
        val later = System.currentTimeMillis() + 60_000
        assertEquals(ListenableWorker.Result.success(), runOnce(AutoBackupConfig(enabled = true, scope = BackupScope.ALL_PHOTOS), lastRun = later))
        assertEquals(emptySet<String>(), queuedNames())
        assertTrue(blocking { fromGraph<PreferencesManager>().getLastAutoBackupRun() } in 1 until later)

        // A disabled config returns without queuing, leaves the last-run time at the 0 that
        // runOnce wrote, and enqueues no UploadWorker.
        runOnce(AutoBackupConfig(enabled = false, scope = BackupScope.ALL_PHOTOS))
        assertEquals(emptySet<String>(), queuedNames())
        assertEquals(0L, blocking { fromGraph<PreferencesManager>().getLastAutoBackupRun() })
        assertTrue(workManager.getWorkInfosForUniqueWork(UploadWorker.WORK_NAME).get().isEmpty())
    }
}
