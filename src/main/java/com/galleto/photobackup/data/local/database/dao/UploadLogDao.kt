/*
 * Records completed uploads and answers queries about them: per-photo and per-remote-id lookups,
 * time windows, totals and an uploaded check. Only getAllUploadsFlow and getUploadsByDateRange are
 * observable Flows.
 */
package com.galleto.photobackup.data.local.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galleto.photobackup.data.local.database.entities.UploadLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UploadLogDao {
    @Query("SELECT * FROM upload_logs ORDER BY uploadedAt DESC")
    fun getAllUploadsFlow(): Flow<List<UploadLogEntity>>
    
    /**
     * Returns one row; if several logs share a photoId, Room returns the first row the query
     * yields.
     */
    @Query("SELECT * FROM upload_logs WHERE photoId = :photoId")
    suspend fun getUploadByPhotoId(photoId: Long): UploadLogEntity?
    
    @Query("SELECT * FROM upload_logs WHERE remotePhotoId = :remotePhotoId")
    suspend fun getUploadByRemotePhotoId(remotePhotoId: Int): UploadLogEntity?

    /** Delete upload log(s) by remote photo ID */
    @Query("DELETE FROM upload_logs WHERE remotePhotoId = :remotePhotoId")
    suspend fun deleteByRemotePhotoId(remotePhotoId: Int)
    
    /**
     * The comparison is strict, so a log with uploadedAt exactly equal to sinceTimestamp is left
     * out.
     */
    @Query("SELECT * FROM upload_logs WHERE uploadedAt > :sinceTimestamp ORDER BY uploadedAt DESC")
    suspend fun getUploadsSince(sinceTimestamp: Long): List<UploadLogEntity>
    
    /**
     * BETWEEN includes both ends, so logs at exactly startTime or endTime are included.
     */
    @Query("SELECT * FROM upload_logs WHERE uploadedAt BETWEEN :startTime AND :endTime ORDER BY uploadedAt DESC")
    fun getUploadsByDateRange(startTime: Long, endTime: Long): Flow<List<UploadLogEntity>>
    
    /**
     * REPLACE only matters for an entity with a non-zero id that already exists; with id 0 a new
     * row is always added.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUploadLog(log: UploadLogEntity): Long
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUploadLogs(logs: List<UploadLogEntity>): List<Long>
    
    @Delete
    suspend fun deleteUploadLog(log: UploadLogEntity)
    
    @Query("DELETE FROM upload_logs")
    suspend fun deleteAllUploadLogs()
    
    /**
     * Counts rows, so a photo logged twice is counted twice.
     */
    @Query("SELECT COUNT(*) FROM upload_logs")
    suspend fun getTotalUploadCount(): Int
    
    /**
     * SQL SUM over no rows yields NULL, which is why the return type is nullable; callers must
     * treat null as zero bytes.
     */
    @Query("SELECT SUM(fileSize) FROM upload_logs")
    suspend fun getTotalUploadedBytes(): Long?
    
    @Query("SELECT EXISTS(SELECT 1 FROM upload_logs WHERE photoId = :photoId)")
    suspend fun isPhotoUploaded(photoId: Long): Boolean
}
