package com.galleto.photobackup.domain.usecase

import com.galleto.photobackup.domain.model.Photo
import com.galleto.photobackup.domain.repository.PhotoRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * Use case for retrieving photo list from device and database.
 */
class GetPhotoListUseCase @Inject constructor(
    private val photoRepository: PhotoRepository
) {
    /**
     * Loads photos from device storage.
     *
     * @return Result with list of loaded photos, or error details
     */
    suspend fun loadFromDevice(): Result<List<Photo>> {
        // This is a one-shot load that returns a Result. There is no try/catch here, unlike
        // TestConnectionUseCase.
        return photoRepository.loadPhotosFromDevice()
    }

    /**
     * Gets all photos as a reactive Flow.
     *
     * @return Flow of photo lists
     */
    fun getAllPhotos(): Flow<List<Photo>> {
        // This stays live. Use it to observe changes rather than calling loadFromDevice again.
        return photoRepository.getAllPhotosFlow()
    }

    /**
     * Gets all photos for a specific album.
     *
     * @param albumName Name of the album to filter by
     * @return Flow of photos in the specified album
     */
    fun getPhotosByAlbum(albumName: String): Flow<List<Photo>> {
        // The album name is passed unchanged. Matching rules, such as case or an empty name,
        // belong to the repository.
        return photoRepository.getPhotosByAlbum(albumName)
    }

    /**
     * Gets all album names.
     *
     * @return List of album names
     */
    suspend fun getAllAlbumNames(): List<String> {
        // This returns a list once and does not update when albums change.
        return photoRepository.getAllAlbumNames()
    }
}
