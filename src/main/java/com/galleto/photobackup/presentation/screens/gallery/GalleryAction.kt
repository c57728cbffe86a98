/*
 * User intents for the gallery screen: loading photos, selecting them one by one or in bulk,
 * filtering by album or backup status, uploading, and deleting from the server.
 */
package com.galleto.photobackup.presentation.screens.gallery

sealed class GalleryAction {
    object LoadPhotos : GalleryAction()
    /**
     * Photos are referred to by a Long id, not by a photo object.
     */
    data class SelectPhoto(val photoId: Long) : GalleryAction()
    data class DeselectPhoto(val photoId: Long) : GalleryAction()
    object SelectAllNotBackedUp : GalleryAction()
    object ClearSelection : GalleryAction()
    object ToggleSelectionMode : GalleryAction()
    /**
     * The album name is nullable, so the action can carry no album.
     */
    data class FilterByAlbum(val albumName: String?) : GalleryAction()
    data class SetFilterMode(val mode: FilterMode) : GalleryAction()
    object ClearFilter : GalleryAction()
    object UploadSelected : GalleryAction()
    object DeleteSelectedFromServer : GalleryAction()
}
