package com.galleto.photobackup.data.repository

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.galleto.photobackup.data.local.database.dao.PhotoDao
import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao
import com.galleto.photobackup.data.local.database.entities.PhotoEntity
import com.galleto.photobackup.data.local.database.entities.UploadQueueEntity
import com.galleto.photobackup.data.local.database.entities.UploadStatus
import com.galleto.photobackup.domain.model.Photo
import com.galleto.photobackup.domain.model.PhotoUploadStatus
import com.galleto.photobackup.domain.repository.PhotoRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

@Singleton
class PhotoRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val photoDao: PhotoDao,
    private val uploadQueueDao: UploadQueueDao,
    private val uploadLogDao: UploadLogDao
) : PhotoRepository {

    /**
     * Scans MediaStore and upserts every image into the photo table. On success the returned list
     * is empty, so callers see the photos through the database flows. Any exception, including a
     * DAO error, becomes Result.failure.
     */
    override suspend fun loadPhotosFromDevice(): Result<List<Photo>> {
        try {
            val photos = mutableListOf<PhotoEntity>()

            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.RELATIVE_PATH
            )

            // Newest photos first, by DATE_TAKEN, which also sets the order of the list handed to
            // insertPhotos.
            val sortOrder = "${MediaStore.Images.Media.DATE_TAKEN} DESC"

            // query can return null, for example when the provider is unavailable. Then
            // cursor?.use skips the loop and an empty scan counts as success.
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                sortOrder
            )

            cursor?.use {
                // A missing required column throws here and the catch turns it into a failure.
                // Bucket and path use getColumnIndex instead, which gives -1 when the column is
                // absent.
                val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val nameColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                val dateColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
                val sizeColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
                val mimeTypeColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
                val bucketColumn = it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                val pathColumn = it.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)

                while (it.moveToNext()) {
                    val id = it.getLong(idColumn)
                    // Null text columns fall back to placeholders, so every entity has non-null
                    // names and types.
                    val displayName = it.getString(nameColumn) ?: "unknown"
                    val dateTaken = it.getLong(dateColumn)
                    val size = it.getLong(sizeColumn)
                    val mimeType = it.getString(mimeTypeColumn) ?: "image/*"
                    // Index -1 or a null value both become "Unknown", and for the path below they
                    // become an empty string.
                    val albumName = (if (bucketColumn >= 0) it.getString(bucketColumn) else null) ?: "Unknown"
                    val relativePath = (if (pathColumn >= 0) it.getString(pathColumn) else null) ?: ""

                    // For an image with _ID 42, the result is EXTERNAL_CONTENT_URI followed by
                    // "/42". Its string form is the key used to find an existing row.
                    val contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                    )

                    // Each cursor row makes its own DAO lookup before the batch insert.
                    photos.add(
                        PhotoEntity(
                            // A photo already stored keeps its id, so REPLACE updates its row.
                            id = photoDao.getPhotoByContentUri(contentUri.toString())?.id ?: 0,
                            contentUri = contentUri.toString(),
                            displayName = displayName,
                            dateTaken = dateTaken,
                            size = size,
                            mimeType = mimeType,
                            albumName = albumName,
                            relativePath = relativePath
                        )
                    )
                }
            }

            android.util.Log.d("PhotoRepo", "Found ${photos.size} photos, inserting to DB")
            // Skips the DAO call when the scan found no rows.
            if (photos.isNotEmpty()) {
                photoDao.insertPhotos(photos)
            }
            android.util.Log.d("PhotoRepo", "Insert complete")
        } catch (e: Exception) {
            android.util.Log.e("PhotoRepo", "Error: ${e.message}", e)
            return Result.failure(e)
        }

        return Result.success(emptyList())
    }

    /**
     * Status precedence is a log entry first, then queue status, else NOT_UPLOADED. A photo with
     * both a log entry and a FAILED queue item shows as UPLOADED. find takes the first matching
     * queue item and log entry for each photo.
     */
    override fun getAllPhotosFlow(): Flow<List<Photo>> {
        return combine(
            photoDao.getAllPhotosFlow(),
            uploadQueueDao.getAllQueueItemsFlow(),
            uploadLogDao.getAllUploadsFlow()
        ) { photos, queueItems, uploads ->
            photos.map { photoEntity ->
                val queueItem = queueItems.find { it.photoId == photoEntity.id }
                val upload = uploads.find { it.photoId == photoEntity.id }

                val uploadStatus = when {
                    upload != null -> PhotoUploadStatus.UPLOADED
                    queueItem?.status == UploadStatus.UPLOADING -> PhotoUploadStatus.UPLOADING
                    queueItem?.status == UploadStatus.PENDING -> PhotoUploadStatus.PENDING
                    queueItem?.status == UploadStatus.FAILED -> PhotoUploadStatus.FAILED
                    else -> PhotoUploadStatus.NOT_UPLOADED
                }

                // remotePhotoId is set only when a log entry exists.
                photoEntity.toDomainModel(uploadStatus, upload?.remotePhotoId)
            }
        }
    }

    /**
     * Only the upload log is joined here, so queued or failed photos in this album show as
     * NOT_UPLOADED.
     */
    override fun getPhotosByAlbum(albumName: String): Flow<List<Photo>> {
        return combine(
            photoDao.getPhotosByAlbum(albumName),
            uploadLogDao.getAllUploadsFlow()
        ) { photos, uploads ->
            photos.map { photoEntity ->
                val upload = uploads.find { it.photoId == photoEntity.id }
                photoEntity.toDomainModel(
                    if (upload != null) PhotoUploadStatus.UPLOADED else PhotoUploadStatus.NOT_UPLOADED
                )
            }
        }
    }

    override suspend fun getAllAlbumNames(): List<String> {
        return photoDao.getAllAlbumNames()
    }

    /**
     * Returns null when no photo row has this id. Like the album flow, the status here is only
     * UPLOADED or NOT_UPLOADED.
     */
    override suspend fun getPhotoById(photoId: Long): Photo? {
        val photoEntity = photoDao.getPhotoById(photoId) ?: return null
        val isUploaded = uploadLogDao.isPhotoUploaded(photoId)
        return photoEntity.toDomainModel(
            if (isUploaded) PhotoUploadStatus.UPLOADED else PhotoUploadStatus.NOT_UPLOADED
        )
    }

    /**
     * Every id is checked before anything is inserted, so one unknown id fails the whole call and
     * nothing is queued. totalBytes comes from the size stored by the last device scan.
     */
    override suspend fun addPhotosToUploadQueue(photoIds: List<Long>): Result<Unit> {
        return try {
            val queueItems = photoIds.map { photoId ->
                val photo = photoDao.getPhotoById(photoId)
                    ?: throw Exception("Photo not found: $photoId")

                UploadQueueEntity(
                    photoId = photoId,
                    status = UploadStatus.PENDING,
                    retryCount = 0,
                    totalBytes = photo.size
                )
            }
            uploadQueueDao.insertQueueItems(queueItems)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Output follows the order of the pending queue flow. Queue items whose photo row is absent
     * are dropped by mapNotNull.
     */
    override fun getUploadQueueFlow(): Flow<List<Photo>> {
        return combine(
            uploadQueueDao.getQueueItemsByStatus(UploadStatus.PENDING),
            photoDao.getAllPhotosFlow()
        ) { queueItems, photos ->
            queueItems.mapNotNull { queueItem ->
                photos.find { it.id == queueItem.photoId }?.toDomainModel(PhotoUploadStatus.PENDING)
            }
        }
    }

    /**
     * One Photo is produced per log entry, in log order, so a photo with two log entries appears
     * twice. Entries without a matching photo row are dropped.
     */
    override fun getUploadedPhotosFlow(): Flow<List<Photo>> {
        return combine(
            uploadLogDao.getAllUploadsFlow(),
            photoDao.getAllPhotosFlow()
        ) { uploads, photos ->
            uploads.mapNotNull { upload ->
                photos.find { it.id == upload.photoId }?.toDomainModel(PhotoUploadStatus.UPLOADED)
            }
        }
    }

    /**
     * Same join as the pending queue, filtered to FAILED items and marked FAILED.
     */
    override fun getFailedUploadsFlow(): Flow<List<Photo>> {
        return combine(
            uploadQueueDao.getQueueItemsByStatus(UploadStatus.FAILED),
            photoDao.getAllPhotosFlow()
        ) { queueItems, photos ->
            queueItems.mapNotNull { queueItem ->
                photos.find { it.id == queueItem.photoId }?.toDomainModel(PhotoUploadStatus.FAILED)
            }
        }
    }

    /**
     * Fails when the DAO finds no queue item for the photo.
     */
    override suspend fun retryFailedUpload(photoId: Long): Result<Unit> {
        return try {
            // Status, retry count, progress, error and timestamp are reset, so the retried item
            // gets a fresh attempt budget.
            val queueItem = uploadQueueDao.getQueueItemByPhotoId(photoId)
                ?: throw Exception("Queue item not found")

            // Reset the item to pending and clear its previous retries, progress and error
            uploadQueueDao.updateQueueItem(
                queueItem.copy(
                    status = UploadStatus.PENDING,
                    retryCount = 0,
                    bytesUploaded = 0,
                    errorMessage = null,
                    updatedAt = System.currentTimeMillis()
                )
            )
            // A pending status lets getUploadQueueFlow emit this photo again.
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getTotalUploadedBytes(): Long {
        // A null total from the DAO is reported as 0.
        return uploadLogDao.getTotalUploadedBytes() ?: 0L
    }

    /**
     * remoteId defaults to null, which is what the single-status callers rely on. isUploaded is
     * derived from the status, so the two fields cannot disagree.
     */
    private fun PhotoEntity.toDomainModel(
        uploadStatus: PhotoUploadStatus,
        remoteId: Int? = null
    ): Photo {
        return Photo(
            id = this.id,
            uri = Uri.parse(this.contentUri),
            displayName = this.displayName,
            dateTaken = this.dateTaken,
            size = this.size,
            mimeType = this.mimeType,
            albumName = this.albumName,
            relativePath = this.relativePath,
            isUploaded = uploadStatus == PhotoUploadStatus.UPLOADED,
            uploadStatus = uploadStatus,
            remotePhotoId = remoteId
        )
    }
}
