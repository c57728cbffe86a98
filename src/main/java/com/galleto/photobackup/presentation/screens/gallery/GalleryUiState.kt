/*
 * Holds one immutable snapshot of the gallery screen: the photo lists, album names, chosen photo
 * ids, busy flags, and the active album and filter mode.
 */
package com.galleto.photobackup.presentation.screens.gallery

import com.galleto.photobackup.domain.model.Photo

/**
 * Defaults give an empty, idle screen with no album chosen.
 */
data class GalleryUiState(
    val allPhotos: List<Photo> = emptyList(),
    val displayedPhotos: List<Photo> = emptyList(),
    val albums: List<String> = emptyList(),
    val selectedPhotoIds: Set<Long> = emptySet(),
    val isSelectionMode: Boolean = false,
    val isLoading: Boolean = false,
    val isUploading: Boolean = false,
    val isDeleting: Boolean = false,
    val selectedAlbum: String? = null,
    val filterMode: FilterMode = FilterMode.ALL
)
