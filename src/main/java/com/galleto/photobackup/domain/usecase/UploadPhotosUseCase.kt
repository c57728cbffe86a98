/*
 * Adds photos to the repository's upload queue and, only when that succeeds, starts the foreground
 * upload service and enqueues the background worker. A failed repository Result is passed back
 * unchanged, and any thrown exception is wrapped in Result.failure, so callers never see an
 * exception.
 */
package com.galleto.photobackup.domain.usecase

import android.content.Context
import com.galleto.photobackup.data.workers.UploadForegroundService
import com.galleto.photobackup.data.workers.UploadWorker
import com.galleto.photobackup.domain.repository.PhotoRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class UploadPhotosUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val photoRepository: PhotoRepository
) {

    suspend fun uploadPhotos(photoIds: List<Long>): Result<Unit> {
        return try {
            // Add photos to upload queue
            val result = photoRepository.addPhotosToUploadQueue(photoIds)
            
            // Nothing is started when the queue write fails, so no service or worker runs for
            // photos that never reached the queue.
            if (result.isSuccess) {
                // Start upload process
                UploadForegroundService.startUploadService(context, photoIds)
                UploadWorker.enqueueUpload(context)
            }
            
            result
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun retryFailedUpload(photoId: Long): Result<Unit> {
        return try {
            val result = photoRepository.retryFailedUpload(photoId)
            
            // A retry only re-enqueues the worker; unlike uploadPhotos it does not start the
            // foreground service.
            if (result.isSuccess) {
                // Re-enqueue upload work
                UploadWorker.enqueueUpload(context)
            }
            
            result
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
