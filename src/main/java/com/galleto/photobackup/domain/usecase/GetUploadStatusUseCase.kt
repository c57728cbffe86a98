package com.galleto.photobackup.domain.usecase

import com.galleto.photobackup.domain.model.Photo
import com.galleto.photobackup.domain.repository.PhotoRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * Use case for tracking photo upload status.
 * Provides streams for upload queue, uploaded photos, and failed uploads.
 */
class GetUploadStatusUseCase @Inject constructor(
    private val photoRepository: PhotoRepository
) {
    /**
     * Gets photos in the upload queue (pending uploads).
     *
     * @return Flow of photos awaiting upload
     */
    fun getPendingUploads(): Flow<List<Photo>> {
        // Pending, uploaded and failed photos come from three separate Flows. Combine them if one
        // screen needs a consistent view.
        return photoRepository.getUploadQueueFlow()
    }

    /**
     * Gets successfully uploaded photos.
     *
     * @return Flow of uploaded photos
     */
    fun getUploadedPhotos(): Flow<List<Photo>> {
        return photoRepository.getUploadedPhotosFlow()
    }

    /**
     * Gets photos with failed upload attempts.
     *
     * @return Flow of failed photos
     */
    fun getFailedUploads(): Flow<List<Photo>> {
        return photoRepository.getFailedUploadsFlow()
    }

    /**
     * Gets total bytes uploaded to server.
     *
     * @return Total file size of uploaded photos
     */
    suspend fun getTotalUploadedBytes(): Long {
        // This is a single value, not a Flow. Call it again after uploads finish to get a current
        // total.
        return photoRepository.getTotalUploadedBytes()
    }
}
