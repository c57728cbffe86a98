/*
 * Describes one row of the photos table, holding a photo's content URI, metadata and album.
 */
package com.galleto.photobackup.data.local.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id 0 tells Room to generate the key on insert; addedAt defaults to the moment the object is
 * constructed.
 */
@Entity(tableName = "photos")
data class PhotoEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val contentUri: String,
    val displayName: String,
    val dateTaken: Long,
    val size: Long,
    val mimeType: String,
    val albumName: String,
    val relativePath: String,
    val addedAt: Long = System.currentTimeMillis()
)
