/*
 * Drives a photo gallery screen by holding one immutable GalleryUiState in a StateFlow and sending
 * one-off results and errors through a SharedFlow of GalleryEvent. The init block starts
 * collecting the use case's photo stream, and each emission rebuilds the album list and the
 * filtered display list from the current album and filter mode. UI intents enter through onAction,
 * which dispatches to private handlers. Selection and filter changes update state synchronously,
 * while loading, uploading and deleting run as coroutines in viewModelScope that toggle busy flags
 * around the use case call.
 */
package com.galleto.photobackup.presentation.screens.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galleto.photobackup.domain.model.Photo
import com.galleto.photobackup.domain.usecase.DeleteRemotePhotoUseCase
import com.galleto.photobackup.domain.usecase.GetPhotoListUseCase
import com.galleto.photobackup.domain.usecase.UploadPhotosUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GalleryViewModel @Inject constructor(
    private val getPhotoListUseCase: GetPhotoListUseCase,
    private val uploadPhotosUseCase: UploadPhotosUseCase,
    private val deleteRemotePhotoUseCase: DeleteRemotePhotoUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(GalleryUiState())
    val uiState: StateFlow<GalleryUiState> = _uiState.asStateFlow()

    /**
     * With no replay and no buffer, an event emitted while nothing is collecting is dropped rather
     * than kept for a later collector.
     */
    private val _events = MutableSharedFlow<GalleryEvent>()
    val events: SharedFlow<GalleryEvent> = _events.asSharedFlow()

    /**
     * Observation starts at construction, so the state follows the stream before any action
     * arrives; reading the device happens only on LoadPhotos.
     */
    init {
        observePhotos()
    }

    /**
     * SelectPhoto and DeselectPhoto both toggle, so either one flips the photo's current selection
     * state.
     */
    fun onAction(action: GalleryAction) {
        when (action) {
            is GalleryAction.LoadPhotos -> loadPhotos()
            is GalleryAction.SelectPhoto -> togglePhotoSelection(action.photoId)
            is GalleryAction.DeselectPhoto -> togglePhotoSelection(action.photoId)
            is GalleryAction.ToggleSelectionMode -> toggleSelectionMode()
            is GalleryAction.ClearSelection -> clearSelection()
            is GalleryAction.UploadSelected -> uploadSelectedPhotos()
            is GalleryAction.DeleteSelectedFromServer -> deleteSelectedFromServer()
            is GalleryAction.FilterByAlbum -> filterByAlbum(action.albumName)
            is GalleryAction.SetFilterMode -> setFilterMode(action.mode)
            is GalleryAction.ClearFilter -> clearFilter()
            is GalleryAction.SelectAllNotBackedUp -> selectAllNotBackedUp()
        }
    }

    private fun loadPhotos() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            // The success value is ignored; photos reach the state only through the stream
            // collected in observePhotos.
            getPhotoListUseCase.loadFromDevice()
                .onFailure { error ->
                    _events.emit(
                        GalleryEvent.Error(error.message ?: "Failed to load photos")
                    )
                }

            _uiState.update { it.copy(isLoading = false) }
        }
    }

    private fun observePhotos() {
        viewModelScope.launch {
            // After catch handles an upstream error, the flow completes, so no further photo lists
            // arrive from this collector.
            getPhotoListUseCase.getAllPhotos()
                .catch { e ->
                    _events.emit(GalleryEvent.Error(e.message ?: "Error observing photos"))
                }
                .collect { photos ->
                    val albums = photos.map { it.albumName }.distinct().sorted()
                    // The filter inputs are read from the state inside update, so an album or mode
                    // chosen earlier still applies to newly arriving photos.
                    _uiState.update {
                        it.copy(
                            allPhotos = photos,
                            displayedPhotos = applyFilters(photos, it.selectedAlbum, it.filterMode),
                            albums = albums
                        )
                    }
                }
        }
    }

    private fun applyFilters(
        photos: List<Photo>,
        album: String?,
        filterMode: FilterMode
    ): List<Photo> {
        // A null album skips album filtering; for example album Camera with NOT_BACKED_UP keeps
        // only Camera photos whose isUploaded is false.
        return photos
            .let { list -> album?.let { a -> list.filter { it.albumName == a } } ?: list }
            .let { list ->
                when (filterMode) {
                    FilterMode.ALL -> list
                    FilterMode.NOT_BACKED_UP -> list.filter { !it.isUploaded }
                    FilterMode.BACKED_UP -> list.filter { it.isUploaded }
                }
            }
    }

    private fun togglePhotoSelection(photoId: Long) {
        // Selection mode is derived from the set, so removing the last id also leaves selection
        // mode.
        _uiState.update { state ->
            val newSelection = if (photoId in state.selectedPhotoIds) {
                state.selectedPhotoIds - photoId
            } else {
                state.selectedPhotoIds + photoId
            }
            state.copy(
                selectedPhotoIds = newSelection,
                isSelectionMode = newSelection.isNotEmpty()
            )
        }
    }

    /**
     * Entering the mode keeps the current selection, while leaving it always empties the
     * selection.
     */
    private fun toggleSelectionMode() {
        _uiState.update { state ->
            if (state.isSelectionMode) {
                state.copy(
                    selectedPhotoIds = emptySet(),
                    isSelectionMode = false
                )
            } else {
                state.copy(isSelectionMode = true)
            }
        }
    }

    private fun clearSelection() {
        _uiState.update {
            it.copy(
                selectedPhotoIds = emptySet(),
                isSelectionMode = false
            )
        }
    }

    private fun uploadSelectedPhotos() {
        // The ids are snapshotted before launching, so later selection changes do not alter this
        // upload or the count reported in UploadStarted.
        val selectedIds = _uiState.value.selectedPhotoIds.toList()
        // An empty selection returns with no state change and no event.
        if (selectedIds.isEmpty()) return

        viewModelScope.launch {
            _uiState.update { it.copy(isUploading = true) }

            val result = uploadPhotosUseCase.uploadPhotos(selectedIds)

            // The busy flag is cleared before any event is emitted, whatever the result.
            _uiState.update { it.copy(isUploading = false) }

            result
                .onSuccess {
                    _events.emit(GalleryEvent.UploadStarted(selectedIds.size))
                    // The selection is cleared only on success; after a failure it stays so the
                    // user can retry.
                    clearSelection()
                }
                .onFailure { error ->
                    _events.emit(
                        GalleryEvent.Error(error.message ?: "Upload failed")
                    )
                }
        }
    }

    private fun filterByAlbum(albumName: String?) {
        _uiState.update { state ->
            state.copy(
                selectedAlbum = albumName,
                displayedPhotos = applyFilters(state.allPhotos, albumName, state.filterMode)
            )
        }
    }

    private fun setFilterMode(mode: FilterMode) {
        _uiState.update { state ->
            state.copy(
                filterMode = mode,
                displayedPhotos = applyFilters(state.allPhotos, state.selectedAlbum, mode)
            )
        }
    }

    /**
     * Only photos visible under the current filters are considered, and the result replaces the
     * previous selection instead of adding to it.
     */
    private fun selectAllNotBackedUp() {
        _uiState.update { state ->
            val notBackedUpIds = state.displayedPhotos
                .filter { !it.isUploaded }
                .map { it.id }
                .toSet()
            state.copy(
                selectedPhotoIds = notBackedUpIds,
                isSelectionMode = notBackedUpIds.isNotEmpty()
            )
        }
    }

    private fun clearFilter() {
        _uiState.update { state ->
            state.copy(
                selectedAlbum = null,
                filterMode = FilterMode.ALL,
                displayedPhotos = state.allPhotos
            )
        }
    }

    private fun deleteSelectedFromServer() {
        val selectedIds = _uiState.value.selectedPhotoIds
        // Selected photos without a remotePhotoId are skipped silently; only an entirely empty
        // result produces an error.
        val photosToDelete = _uiState.value.allPhotos.filter {
            it.id in selectedIds && it.remotePhotoId != null
        }

        if (photosToDelete.isEmpty()) {
            // A coroutine is launched only because emit suspends.
            viewModelScope.launch {
                _events.emit(GalleryEvent.Error("No backed up photos selected"))
            }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isDeleting = true) }

            var successCount = 0
            var failCount = 0

            // Deletions run one after another, each Result counted as a success or a failure.
            photosToDelete.forEach { photo ->
                photo.remotePhotoId?.let { remoteId ->
                    deleteRemotePhotoUseCase(remoteId)
                        .onSuccess { successCount++ }
                        .onFailure { failCount++ }
                }
            }

            _uiState.update { it.copy(isDeleting = false) }

            // For three photos where two deletions succeed and one fails, the message reads
            // Deleted 2, failed 1.
            if (failCount == 0) {
                _events.emit(GalleryEvent.DeleteSuccess(successCount))
            } else {
                _events.emit(
                    GalleryEvent.Error("Deleted $successCount, failed $failCount")
                )
            }
            // The selection is cleared whether or not any deletion failed.
            clearSelection()
        }
    }
}
