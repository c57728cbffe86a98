package com.galleto.photobackup.domain.repository

import com.galleto.photobackup.domain.model.Photo
import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for photo management operations.
 *
 * This interface defines the contract for photo data operations,
 * including loading photos from device, managing upload queues,
 * and tracking upload status.
 */
interface PhotoRepository {

    /**
     * Gets all photos as a reactive Flow.
     *
     * @return Flow of photo lists
     *
     * Example:
     * ```
     * photoRepository.getAllPhotosFlow()
     *     .collect { photos ->
     *         println("Total photos: ${photos.size}")
     *     }
     * ```
     */
    fun getAllPhotosFlow(): Flow<List<Photo>>

    /**
     * Gets photos in the upload queue (pending uploads).
     *
     * @return Flow of photos awaiting upload
     */
    fun getUploadQueueFlow(): Flow<List<Photo>>

    /**
     * Gets successfully uploaded photos.
     *
     * @return Flow of uploaded photos
     */
    fun getUploadedPhotosFlow(): Flow<List<Photo>>

    /**
     * Gets photos with failed upload attempts.
     *
     * @return Flow of failed photos
     */
    fun getFailedUploadsFlow(): Flow<List<Photo>>

    /**
     * Retrieves a specific photo by ID.
     *
     * @param photoId The photo's unique identifier
     * @return Photo if found, null otherwise
     */
    suspend fun getPhotoById(photoId: Long): Photo?

    /**
     * Loads photos from device storage.
     *
     * @return Result with list of loaded photos, or error details
     *
     * Example:
     * ```
     * val result = photoRepository.loadPhotosFromDevice()
     * when {
     *     result.isSuccess -> {
     *         val photos = result.getOrNull()
     *         println("Loaded ${photos?.size} photos")
     *     }
     *     result.isFailure -> {
     *         println("Failed to load photos: ${result.exceptionOrNull()}")
     *     }
     * }
     * ```
     */
    suspend fun loadPhotosFromDevice(): Result<List<Photo>>

    /**
     * Adds multiple photos to the upload queue.
     *
     * @param photoIds List of photo IDs to queue for upload
     * @return Result indicating success or failure
     */
    suspend fun addPhotosToUploadQueue(photoIds: List<Long>): Result<Unit>

    /**
     * Retries upload for a failed photo.
     *
     * @param photoId The failed photo to retry
     * @return Result indicating success or failure
     */
    suspend fun retryFailedUpload(photoId: Long): Result<Unit>

    /**
     * Gets total bytes uploaded to server.
     *
     * @return Total file size of uploaded photos
     */
    suspend fun getTotalUploadedBytes(): Long

    /**
     * Gets all photos for a specific album.
     *
     * @param albumName Name of the album to filter by
     * @return Flow of photos in the specified album
     */
    fun getPhotosByAlbum(albumName: String): Flow<List<Photo>>

    /**
     * Gets all album names.
     *
     * @return List of album names
     */
    suspend fun getAllAlbumNames(): List<String>
}
