/*
 * Lists which photos automatic backup covers: all photos, camera photos, or chosen albums.
 */
package com.galleto.photobackup.domain.model

enum class BackupScope {
    ALL_PHOTOS,
    CAMERA_ONLY,
    SELECTED_ALBUMS
}
