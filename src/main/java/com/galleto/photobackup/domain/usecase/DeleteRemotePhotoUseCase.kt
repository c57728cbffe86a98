package com.galleto.photobackup.domain.usecase

import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.remote.api.ApiClient
import com.galleto.photobackup.domain.repository.ServerRepository
import javax.inject.Inject

/**
 * Use case for deleting a photo from the server.
 * Calls the API to delete the photo and cleans up local records.
 */
class DeleteRemotePhotoUseCase @Inject constructor(
    private val apiClient: ApiClient,
    private val serverRepository: ServerRepository,
    private val uploadLogDao: UploadLogDao
) {
    /**
     * Deletes a photo from the server and removes the upload log entry.
     *
     * @param remotePhotoId The server-side photo ID (from upload log)
     * @return Result indicating success or failure
     */
    suspend operator fun invoke(remotePhotoId: Int): Result<Unit> {
        return try {
            val config = serverRepository.getServerConfig()
                ?: return Result.failure(Exception("Not logged in"))

            val token = config.authToken
                ?: return Result.failure(Exception("No authentication token"))

            // An expired token is rejected before any network call, so no delete request is sent
            // with it.
            if (!config.isTokenValid()) {
                return Result.failure(Exception("Authentication token expired"))
            }

            val result = apiClient.deletePhoto(token, remotePhotoId)

            // The upload log entry is removed only after the server reports success. On a failed
            // delete it stays, so the photo is still tracked locally.
            if (result.isFailure) {
                return Result.failure(result.exceptionOrNull() ?: Exception("Delete failed"))
            }

            // Remove the upload log entry for this photo
            uploadLogDao.deleteByRemotePhotoId(remotePhotoId)

            Result.success(Unit)
        } catch (e: Exception) {
            // The DAO call is inside this try as well. If it throws after a successful remote
            // delete, the caller gets a failure while the server copy is already gone.
            Result.failure(Exception("Failed to delete photo: ${e.message}", e))
        }
    }
}
