/*
 * Manages the upload queue table. Every read orders items by priority, highest first, then oldest
 * createdAt first, so getNextPendingItem picks the head of that order among PENDING rows. Status
 * values are passed through Converters as enum names, and updateStatusBulk moves every row from
 * one status to another in a single statement.
 */
package com.galleto.photobackup.data.local.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.galleto.photobackup.data.local.database.entities.UploadQueueEntity
import com.galleto.photobackup.data.local.database.entities.UploadStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface UploadQueueDao {
    /**
     * Example: items with priority 2 created at 100 and 50 and priority 1 created at 10 come out
     * as 50, 100, then 10.
     */
    @Query("SELECT * FROM upload_queue ORDER BY priority DESC, createdAt ASC")
    fun getAllQueueItemsFlow(): Flow<List<UploadQueueEntity>>

    /** Returns all queue items with a given status */
    @Query("SELECT * FROM upload_queue WHERE status = :status ORDER BY priority DESC, createdAt ASC")
    fun getQueueItemsByStatus(status: UploadStatus): Flow<List<UploadQueueEntity>>

    /**
     * The literal 'PENDING' matches what Converters stores for UploadStatus.PENDING, because
     * statuses are saved by enum name.
     */
    @Query("SELECT * FROM upload_queue WHERE status = 'PENDING' ORDER BY priority DESC, createdAt ASC LIMIT 1")
    suspend fun getNextPendingItem(): UploadQueueEntity?

    @Query("SELECT * FROM upload_queue WHERE photoId = :photoId")
    suspend fun getQueueItemByPhotoId(photoId: Long): UploadQueueEntity?

    @Query("SELECT * FROM upload_queue WHERE id = :queueId")
    suspend fun getQueueItemById(queueId: Long): UploadQueueEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQueueItem(item: UploadQueueEntity): Long

    /**
     * Returns the row ids in the same order as the input list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQueueItems(items: List<UploadQueueEntity>): List<Long>

    /**
     * Rows are matched by primary key; an item whose id is not in the table changes nothing.
     */
    @Update
    suspend fun updateQueueItem(item: UploadQueueEntity)

    /**
     * Bulk-update all items with [oldStatus] to [newStatus].
     */
    @Query("UPDATE upload_queue SET status = :newStatus WHERE status = :oldStatus")
    suspend fun updateStatusBulk(oldStatus: UploadStatus, newStatus: UploadStatus)

    @Delete
    suspend fun deleteQueueItem(item: UploadQueueEntity)

    /**
     * Removes every queue row for the photo, whatever its status.
     */
    @Query("DELETE FROM upload_queue WHERE photoId = :photoId")
    suspend fun deleteQueueItemByPhotoId(photoId: Long)

    /**
     * Clears every row in the given status, which suits removing finished or failed items in one
     * call.
     */
    @Query("DELETE FROM upload_queue WHERE status = :status")
    suspend fun deleteQueueItemsByStatus(status: UploadStatus)

    /**
     * Returns 0 when no row has the status.
     */
    @Query("SELECT COUNT(*) FROM upload_queue WHERE status = :status")
    suspend fun getCountByStatus(status: UploadStatus): Int

    /**
     * Null rather than 0 when nothing is pending, since SQL SUM over no rows yields NULL.
     */
    @Query("SELECT SUM(fileSize) FROM upload_queue WHERE status = 'PENDING'")
    suspend fun getTotalPendingBytes(): Long?
}
