/*
 * Reads and writes the photos table. The list queries return Flows that emit again whenever the
 * table changes, while single lookups and counts are one-shot suspend calls.
 */
package com.galleto.photobackup.data.local.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.galleto.photobackup.data.local.database.entities.PhotoEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PhotoDao {
    /**
     * Newest first by dateTaken, the same order used by getPhotosByAlbum and getPhotosSince.
     */
    @Query("SELECT * FROM photos ORDER BY dateTaken DESC")
    fun getAllPhotosFlow(): Flow<List<PhotoEntity>>
    
    @Query("SELECT * FROM photos WHERE albumName = :albumName ORDER BY dateTaken DESC")
    fun getPhotosByAlbum(albumName: String): Flow<List<PhotoEntity>>
    
    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM photos WHERE id = :photoId")
    suspend fun getPhotoById(photoId: Long): PhotoEntity?
    
    @Query("SELECT * FROM photos WHERE contentUri = :contentUri")
    suspend fun getPhotoByContentUri(contentUri: String): PhotoEntity?
    
    @Query("SELECT * FROM photos WHERE dateTaken > :sinceTimestamp ORDER BY dateTaken DESC")
    suspend fun getPhotosSince(sinceTimestamp: Long): List<PhotoEntity>
    
    /**
     * Each album name appears once, sorted alphabetically; an empty table gives an empty list.
     */
    @Query("SELECT DISTINCT albumName FROM photos ORDER BY albumName ASC")
    suspend fun getAllAlbumNames(): List<String>
    
    /**
     * With the default id of 0 Room generates a new row id and returns it; an entity with an
     * existing id deletes the old row and inserts this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPhoto(photo: PhotoEntity): Long
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPhotos(photos: List<PhotoEntity>): List<Long>
    
    /**
     * Matches the row by primary key and does nothing if no row has that id.
     */
    @Update
    suspend fun updatePhoto(photo: PhotoEntity)
    
    @Delete
    suspend fun deletePhoto(photo: PhotoEntity)
    
    @Query("DELETE FROM photos")
    suspend fun deleteAllPhotos()
    
    /**
     * Returns 0 for an empty table.
     */
    @Query("SELECT COUNT(*) FROM photos")
    suspend fun getPhotoCount(): Int
}
