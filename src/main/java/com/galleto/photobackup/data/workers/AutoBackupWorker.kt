/*
 * Periodically scans for photos stored since the last recorded run, narrows them by the configured
 * backup scope, drops any already uploaded or already queued, and inserts the rest into the upload
 * queue as pending items before starting the upload worker. The companion schedules and cancels
 * this job under one unique work name, so scheduling again changes the existing periodic job
 * instead of adding a second one. The last-run timestamp in preferences is the state shared
 * between runs: it moves forward only when a run gets through the whole scan.
 */
package com.galleto.photobackup.data.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.galleto.photobackup.data.local.database.dao.PhotoDao
import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao
import com.galleto.photobackup.data.local.database.entities.UploadQueueEntity
import com.galleto.photobackup.data.local.database.entities.UploadStatus
import com.galleto.photobackup.data.local.preferences.PreferencesManager
import com.galleto.photobackup.domain.model.BackupScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * Background worker for automatic periodic backup scanning and queueing
 */
@HiltWorker
class AutoBackupWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val photoDao: PhotoDao,
    private val uploadQueueDao: UploadQueueDao,
    private val uploadLogDao: UploadLogDao,
    private val preferencesManager: PreferencesManager
) : CoroutineWorker(context, workerParams) {

    /**
     * Both scheduling and cancelling use this name, so it must stay the same for cancelling to
     * reach the scheduled job.
     */
    companion object {
        const val WORK_NAME = "auto_backup_worker"
        
        /**
         * Schedule automatic backup based on user configuration
         */
        fun scheduleAutoBackup(
            context: Context,
            intervalHours: Long,
            requireWifi: Boolean,
            requireCharging: Boolean
        ) {
            // Requiring Wi-Fi is expressed as an unmetered network; otherwise any connected
            // network is enough.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(if (requireWifi) NetworkType.UNMETERED else NetworkType.CONNECTED)
                .setRequiresCharging(requireCharging)
                .build()

            // WorkManager raises a period shorter than its minimum of 15 minutes to that minimum.
            // The exponential backoff starts at 10 seconds and applies only when doWork returns
            // retry.
            val workRequest = PeriodicWorkRequestBuilder<AutoBackupWorker>(
                intervalHours,
                TimeUnit.HOURS
            )
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000L, TimeUnit.MILLISECONDS)
                .build()

            // UPDATE keeps an already scheduled job and its timing but applies the new interval
            // and constraints to it.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.UPDATE,
                workRequest
            )
        }
        
        /**
         * Cancel automatic backup
         */
        fun cancelAutoBackup(context: Context) {
            // If nothing is scheduled under this name, the call does nothing.
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // Get current backup configuration; failing to read it fails the work without retry
            val configFlow = preferencesManager.getAutoBackupConfigFlow()
            val config = try {
                configFlow.first()
            } catch (e: Exception) {
                return@withContext Result.failure()
            }
            // A disabled config counts as success, so the run is not retried. The last-run time is
            // also left unchanged, so the first enabled run later still sees every photo stored
            // since the old timestamp.
            if (!config.enabled) {
                return@withContext Result.success()
            }

            // Get last auto backup run time
            val lastRun = preferencesManager.getLastAutoBackupRun()
            
            // Taken before the query, so a photo stored while this scan runs is found by the next one
            val scanStartedAt = System.currentTimeMillis()
            // Get photos that need to be backed up
            val photos = photoDao.getPhotosSince(lastRun)
            
            // Filter photos based on backup scope
            val photosToBackup = when (config.scope) {
                BackupScope.ALL_PHOTOS -> photos
                // A photo matches if its album is named "Camera" or its relative path contains
                // "DCIM/Camera". Both checks ignore case, so an album named "camera" matches.
                BackupScope.CAMERA_ONLY -> photos.filter { 
                    it.albumName.equals("Camera", ignoreCase = true) || 
                    it.relativePath.contains("DCIM/Camera", ignoreCase = true)
                }
                BackupScope.SELECTED_ALBUMS -> {
                    // Album names here must match exactly, including case.
                    photos.filter { config.selectedAlbums.contains(it.albumName) }
                }
            }
            
            // Filter photos that haven't been uploaded yet
            val newPhotos = photosToBackup.filter { photo ->
                !uploadLogDao.isPhotoUploaded(photo.id) && 
                uploadQueueDao.getQueueItemByPhotoId(photo.id) == null
            }
            
            // When nothing is new, no queue rows are inserted and the upload worker is not
            // started, but the last-run time below still advances.
            if (newPhotos.isNotEmpty()) {
                // Add photos to upload queue
                val queueItems = newPhotos.map { photo ->
                    UploadQueueEntity(
                        photoId = photo.id,
                        status = UploadStatus.PENDING,
                        totalBytes = photo.size,
                        priority = 1
                    )
                }
                
                // Because already queued photos were filtered out above, a retried run that
                // re-reads the same photos does not insert them twice.
                uploadQueueDao.insertQueueItems(queueItems)
                
                // Trigger upload worker
                UploadWorker.enqueueUpload(applicationContext)
            }
            
            // Update last backup run time
            preferencesManager.updateLastAutoBackupRun(scanStartedAt)
            
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            // runAttemptCount starts at 0, so attempts 0, 1 and 2 are retried and attempt 3 fails.
            // That allows four tries in total.
            if (runAttemptCount < 3) {
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }
}
