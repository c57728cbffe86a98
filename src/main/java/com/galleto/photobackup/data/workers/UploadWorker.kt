/*
 * Runs one pass over the photo upload queue in the background. doWork takes the PENDING queue
 * items as they stand at that moment and passes their photo IDs to UploadWorkerHelper. It then
 * reads the queue again to choose between success and retry. enqueueUpload schedules the worker
 * under one unique name, and WorkManager handles the waits between retried runs. The queue table
 * is the state the two classes share: the helper changes item statuses, and the worker reads them
 * before and after.
 */
package com.galleto.photobackup.data.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao
import com.galleto.photobackup.data.local.database.entities.UploadStatus
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Background worker for uploading photos to server.
 * Automatically retries with exponential backoff on failures.
 */
@HiltWorker
class UploadWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val uploadQueueDao: UploadQueueDao,
    private val uploadWorkerHelper: UploadWorkerHelper
) : CoroutineWorker(context, workerParams) {

    companion object {
        /**
         * Unique-work name. Because enqueueUpload uses KEEP, a call made while work under this
         * name is still enqueued or running is dropped and does not replace that work.
         */
        const val WORK_NAME = "upload_worker"

        /**
         * Enqueue upload work.
         * Requires network connectivity.
         */
        fun enqueueUpload(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The wait before a retried run starts at 10 seconds and grows exponentially with each
            // further retry.
            val uploadRequest = OneTimeWorkRequestBuilder<UploadWorker>()
                .setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    10000L, TimeUnit.MILLISECONDS
                )
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.KEEP,
                    uploadRequest
                )
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // Get pending items as snapshot
            val pendingItems = uploadQueueDao.getQueueItemsByStatus(UploadStatus.PENDING).first()
            
            if (pendingItems.isEmpty()) {
                return@withContext Result.success()
            }
            
            val photoIds = pendingItems.map { it.photoId }
            // The helper gets only IDs and reads each photo and queue item itself. The empty
            // lambda means no per-photo progress leaves this worker.
            uploadWorkerHelper.processUploadQueue(photoIds) { }
            
            // Items the helper set back to PENDING after a failed upload are retried with the
            // backoff above.
            if (uploadQueueDao.getQueueItemsByStatus(UploadStatus.PENDING).first().isEmpty()) Result.success() else Result.retry()
        } catch (e: Exception) {
            // Retry until the third attempt, then give up
            if (runAttemptCount < 3) {
                // runAttemptCount is 0 on the first run, so runs with counts 0, 1 and 2 retry and
                // the run with count 3 fails. This branch is reached when the helper throws, as it
                // does for a missing server configuration or a failed login, because per-photo
                // errors are caught inside the helper.
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }
}
