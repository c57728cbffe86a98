/*
 * One-off outcomes reported from gallery operations, each with a count or an error message.
 */
package com.galleto.photobackup.presentation.screens.gallery

sealed class GalleryEvent {
    data class UploadStarted(val count: Int) : GalleryEvent()
    data class DeleteSuccess(val count: Int) : GalleryEvent()
    data class Error(val message: String) : GalleryEvent()
}
