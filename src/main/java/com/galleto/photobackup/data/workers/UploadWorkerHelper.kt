/*
 * Uploads a list of queued photos to the configured server one at a time and records each outcome
 * in the local database. processUploadQueue first loads the server settings and gets an auth token
 * through ensureValidToken, and throws if either is missing. It then walks the IDs in order,
 * moving each queue item through UPLOADING to COMPLETED, PENDING or FAILED, and writes an upload
 * log row on success. uploadWithRetry makes the API calls with in-call backoff, while the queue
 * item's stored retryCount carries failures across separate calls.
 */
package com.galleto.photobackup.data.workers

import android.content.Context
import com.galleto.photobackup.data.local.database.dao.PhotoDao
import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao
import com.galleto.photobackup.data.local.database.entities.UploadLogEntity
import com.galleto.photobackup.data.local.database.entities.UploadStatus
import com.galleto.photobackup.data.local.preferences.PreferencesManager
import com.galleto.photobackup.data.remote.api.ApiClient
import com.galleto.photobackup.domain.model.ServerConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay

private const val TAG = "UploadWorkerHelper"

@Singleton
class UploadWorkerHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val photoDao: PhotoDao,
    private val uploadQueueDao: UploadQueueDao,
    private val uploadLogDao: UploadLogDao,
    private val apiClient: ApiClient,
    private val preferencesManager: PreferencesManager
) {
    /**
     * Sets two limits. It caps the upload attempts per item inside uploadWithRetry, counted from
     * the stored retry count. It is also the stored count at which an item becomes FAILED.
     */
    private val MAX_RETRY_ATTEMPTS = 3
    /**
     * Base of the in-call backoff: the wait after the attempt that brings the count to n is this
     * value times 2^n.
     */
    private val BASE_BACKOFF_MS = 1000L // 1 second
    /**
     * Turns each photo's dateTaken milliseconds into the takenAt string sent with the upload, in
     * the device's default time zone.
     */
    private val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)

    /**
     * If the server config or token is missing, this method throws before it touches any queue
     * item. After that, every error is caught per photo, so a failing item does not stop the
     * remaining ones.
     */
    suspend fun processUploadQueue(
        photoIds: List<Long>,
        onProgress: (UploadState) -> Unit
    ) {
        android.util.Log.d(TAG, "Starting upload queue processing for ${photoIds.size} photos")
        
        // Get server configuration
        val serverConfig = preferencesManager.getServerConfig()
        if (serverConfig == null) {
            android.util.Log.e(TAG, "Server not configured!")
            throw Exception("Server not configured")
        }
        
        android.util.Log.d(TAG, "Using GalleTo API")
        
        // Ensure we have a valid auth token
        val token = ensureValidToken(serverConfig)
        if (token == null) {
            android.util.Log.e(TAG, "Failed to authenticate with server")
            throw Exception("Authentication failed")
        }

        val totalItems = photoIds.size

        // index is used only for progress: the third of ten IDs is reported as Uploading(3, 10,
        // name).
        photoIds.forEachIndexed { index, photoId ->
            try {
                android.util.Log.d(TAG, "Processing photo $photoId (${index + 1}/$totalItems)")
                
                // A missing photo row or queue item throws into the catch below, which marks the
                // item FAILED if a queue row exists.
                val photo = photoDao.getPhotoById(photoId)
                if (photo == null) {
                    android.util.Log.e(TAG, "Photo not found in database: $photoId")
                    throw Exception("Photo not found: $photoId")
                }
                
                android.util.Log.d(TAG, "Photo: ${photo.displayName}, URI: ${photo.contentUri}")

                val queueItem = uploadQueueDao.getQueueItemByPhotoId(photoId)
                if (queueItem == null) {
                    android.util.Log.e(TAG, "Queue item not found for photo: $photoId")
                    throw Exception("Queue item not found: $photoId")
                }

                // Check if already uploaded
                if (uploadLogDao.isPhotoUploaded(photoId)) {
                    // An existing upload log entry means an earlier run already succeeded. The
                    // item is closed as COMPLETED with no new upload and no new log row.
                    android.util.Log.d(TAG, "Photo $photoId already uploaded, skipping")
                    uploadQueueDao.updateQueueItem(
                        queueItem.copy(
                            status = UploadStatus.COMPLETED,
                            updatedAt = System.currentTimeMillis()
                        )
                    )
                    return@forEachIndexed
                }

                // Update status to uploading
                android.util.Log.d(TAG, "Marking photo $photoId as UPLOADING")
                // The item is marked UPLOADING before the network call, so a PENDING query made in
                // the meantime, such as UploadWorker's re-check, leaves it out.
                uploadQueueDao.updateQueueItem(
                    queueItem.copy(
                        status = UploadStatus.UPLOADING,
                        updatedAt = System.currentTimeMillis()
                    )
                )

                onProgress(UploadState.Uploading(index + 1, totalItems, photo.displayName))

                // Upload to GalleTo server with retry
                val startTime = System.currentTimeMillis()
                val takenAt = dateFormat.format(java.util.Date(photo.dateTaken))
                // Photos with no stored MIME type are sent as image/jpeg.
                val mimeType = photo.mimeType ?: "image/jpeg"
                val localUri = android.net.Uri.parse(photo.contentUri)
                
                // Attempts count up from the item's stored retryCount. With 0 stored, up to three
                // uploads run here, with waits of 2 s and 4 s between them. With 2 stored, only
                // one runs. With 3 or more stored, none runs and a failure comes back at once.
                val uploadResult = uploadWithRetry(
                    serverConfig, token, localUri, photo.displayName, 
                    mimeType, takenAt, MAX_RETRY_ATTEMPTS, queueItem.retryCount
                ) { bytesUploaded, totalBytes ->
                    val percentage = if (totalBytes > 0) {
                        ((bytesUploaded.toFloat() / totalBytes) * 100).toInt()
                    } else 0
                    // The percentage is truncated, so 512 of 2048 bytes gives 25. A zero or
                    // unknown total reports 0.
                    onProgress(UploadState.Progress(photo.displayName, percentage))
                }

                if (uploadResult.isSuccess) {
                    // startTime was taken before uploadWithRetry, so this duration covers every
                    // attempt made there, including the backoff waits.
                    val uploadDuration = System.currentTimeMillis() - startTime

                    // Upload successful
                    val result = uploadResult.getOrThrow()
                    android.util.Log.d(TAG, "Upload SUCCESS for photo $photoId to ${result.remotePath} (${uploadDuration}ms), remoteId=${result.remotePhotoId}")
                    // Log upload
                    val newLogId = uploadLogDao.insertUploadLog(
                        UploadLogEntity(
                            photoId = photoId,
                            remotePath = result.remotePath,
                            fileSize = photo.size,
                            uploadedAt = System.currentTimeMillis(),
                            uploadDurationMs = uploadDuration,
                            serverProfileName = serverConfig.profileName,
                            remotePhotoId = result.remotePhotoId
                        )
                    )
                    android.util.Log.d(TAG, "Inserted upload log entry with id=$newLogId for photoId=$photoId")

                    // Mark queue item as completed
                    uploadQueueDao.updateQueueItem(
                        queueItem.copy(
                            status = UploadStatus.COMPLETED,
                            updatedAt = System.currentTimeMillis()
                        )
                    )
                    android.util.Log.d(TAG, "Queue item marked COMPLETED for photoId=$photoId")
                } else {
                    // Upload failed
                    val newRetryCount = queueItem.retryCount + 1
                    // The stored count grows by one per failed call, however many attempts that
                    // call made. From 0 it becomes 1, and the item goes back to PENDING for a
                    // later run. From 2 it becomes 3, and the item is FAILED.
                    val newStatus = if (newRetryCount >= MAX_RETRY_ATTEMPTS) {
                        UploadStatus.FAILED
                    } else {
                        UploadStatus.PENDING
                    }

                    uploadQueueDao.updateQueueItem(
                        queueItem.copy(
                            status = newStatus,
                            retryCount = newRetryCount,
                            errorMessage = uploadResult.exceptionOrNull()?.message ?: "Upload failed",
                            updatedAt = System.currentTimeMillis()
                        )
                    )
                }
            } catch (e: Exception) {
                // Update queue item with error
                val queueItem = uploadQueueDao.getQueueItemByPhotoId(photoId)
                // The try block's queueItem is out of scope here, so it is fetched again; if no
                // row exists, nothing is recorded. This path sets FAILED and leaves retryCount
                // unchanged, so the item is not picked up again as PENDING.
                if (queueItem != null) {
                    uploadQueueDao.updateQueueItem(
                        queueItem.copy(
                            status = UploadStatus.FAILED,
                            errorMessage = e.message ?: "Unknown error",
                            updatedAt = System.currentTimeMillis()
                        )
                    )
                }
            }
        }
    }

    /**
     * Ensure we have a valid authentication token
     */
    private suspend fun ensureValidToken(serverConfig: ServerConfig): String? {
        // Check if current token is valid
        if (serverConfig.isTokenValid() && serverConfig.authToken != null) {
            // The stored token is reused only when isTokenValid() holds and the token is non-null.
            // In every other case a new login with the saved username and password follows.
            android.util.Log.d(TAG, "Using existing valid token")
            return serverConfig.authToken
        }
        
        // Token expired or missing, login again
        android.util.Log.d(TAG, "Token expired or missing, logging in...")
        val loginResult = apiClient.login(serverConfig.username, serverConfig.password)
        
        return if (loginResult.isSuccess) {
            // A successful result with no body, or a body with no token, returns null, which
            // processUploadQueue treats as failed authentication.
            val loginResponse = loginResult.getOrNull() ?: return null
            val token = loginResponse.token
            
            if (token != null) {
                // Parse expiration time (assuming 30 days if not provided)
                val expiresAt = try {
                    // expires_at is parsed as yyyy-MM-dd HH:mm:ss in the device's default time
                    // zone. If it is absent or does not parse, the token gets 30 days from now.
                    loginResponse.expires_at?.let {
                        val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                        dateFormat.parse(it)?.time
                    } ?: (System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000)
                } catch (e: Exception) {
                    // The 30L keeps the arithmetic in Long: 30 days is 2,592,000,000 ms, which is
                    // beyond Int's range.
                    System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000
                }
                
                // Save the new token
                preferencesManager.saveAuthToken(token, expiresAt)
                android.util.Log.d(TAG, "Saved new auth token")
                token
            } else {
                null
            }
        } else {
            android.util.Log.e(TAG, "Login failed: ${loginResult.exceptionOrNull()?.message}")
            null
        }
    }

    /**
     * Upload to GalleTo server with retry logic
     */
    private suspend fun uploadWithRetry(
        serverConfig: ServerConfig,
        token: String,
        localUri: android.net.Uri,
        filename: String,
        mimeType: String,
        takenAt: String,
        maxRetries: Int,
        currentRetryCount: Int,
        onProgress: (Long, Long) -> Unit
    ): Result<UploadResult> {
        // The loop starts from the caller's stored count, so it runs at most maxRetries minus that
        // count times.
        var retryCount = currentRetryCount
        var lastException: Exception? = null
        
        while (retryCount < maxRetries) {
            try {
                val result = apiClient.uploadPhoto(
                    token = token,
                    localUri = localUri,
                    originalFilename = filename,
                    mimeType = mimeType,
                    takenAt = takenAt,
                    onProgress = onProgress
                )
                
                if (result.isSuccess) {
                    val response = result.getOrNull()
                    // A successful response with no path is recorded with the remote path
                    // "uploaded". A missing photo_id stays null.
                    return Result.success(
                        UploadResult(
                            remotePath = response?.path ?: "uploaded",
                            remotePhotoId = response?.photo_id
                        )
                    )
                }
                
                // A failed Result whose cause is not an Exception sets lastException to null, so
                // the generic message below is used.
                lastException = result.exceptionOrNull() as? Exception
            } catch (e: Exception) {
                lastException = e
            }
            
            // The wait is BASE_BACKOFF_MS * 2^retryCount, capped at 60 s. Counts 1 and 2 give 2 s
            // and 4 s; the cap would first apply at count 6, which would be 64 s. No wait follows
            // the final attempt.
            retryCount++
            if (retryCount < maxRetries) {
                // Calculate exponential backoff from the attempt count
                val backoffMs = BASE_BACKOFF_MS * (Math.pow(2.0, retryCount.toDouble()).toLong())
                delay(backoffMs.coerceAtMost(60_000L)) // Cap at 60 seconds
            }
        }
        
        return Result.failure(
            lastException ?: Exception("Upload failed after $maxRetries attempts")
        )
    }

    /**
     * Result of a successful upload. remotePhotoId is null when the server response carries no
     * photo_id.
     */
    data class UploadResult(
        val remotePath: String,
        val remotePhotoId: Int?  // Server's photo ID
    )
}
