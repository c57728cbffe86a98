/*
 * Shows the device's photos with their backup state and turns every chip, button and row tap into
 * a GalleryAction sent to the view model, which owns all the state. The screen only reads uiState
 * and shows one-off events as snackbars. Reading images needs a permission that depends on the
 * Android version, and the result is kept in hasPermission. Until the permission is granted, only
 * a request prompt shows, and each change of hasPermission to true starts a photo load. Once
 * granted, the screen stacks album chips, filter-mode chips, an optional selection bar, a progress
 * bar, an empty notice and the photo list.
 */
package com.galleto.photobackup.presentation.screens.gallery

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.galleto.photobackup.R
import com.galleto.photobackup.domain.model.Photo
import com.galleto.photobackup.domain.model.PhotoUploadStatus
import kotlinx.coroutines.launch

/**
 * The device's photos with their backup status: filters, selection, upload and delete.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GalleryScreen(
    onNavigateToServerConfig: () -> Unit,
    viewModel: GalleryViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    // Android 13 (TIRAMISU) and later grant image reading through READ_MEDIA_IMAGES, and earlier
    // versions only know READ_EXTERNAL_STORAGE. The same string is both checked and requested.
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_IMAGES
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }
    // Checked once when the screen enters composition and afterwards changed only by the
    // launcher's result. A grant made outside the launcher is not seen until the screen is
    // composed anew.
    var hasPermission by remember {
        mutableStateOf(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
    }
    // The result is true on a grant and false on a refusal, so a refusal leaves the prompt in
    // place.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        hasPermission = it
    }

    // Collecting first, so that an error of a load that fails at once is not missed.
    LaunchedEffect(Unit) {
        // collect suspends for as long as the screen stays in composition, so this effect never
        // finishes and events keep arriving until the screen leaves.
        viewModel.events.collect { event ->
            val message = when (event) {
                is GalleryEvent.UploadStarted -> context.getString(R.string.upload_starting, event.count)
                is GalleryEvent.DeleteSuccess -> "Deleted ${event.count} photos from server"
                is GalleryEvent.Error -> event.message
            }
            // Each snackbar gets its own child coroutine because showSnackbar suspends until it is
            // dismissed. Calling it inline would hold back collection of later events; the host
            // still shows queued messages one after another.
            launch { snackbarHostState.showSnackbar(message) }
        }
    }
    // Keyed on hasPermission, the effect runs at first composition and again on every change. A
    // grant from the launcher therefore triggers a load with no separate call, and a change to
    // false sends nothing.
    LaunchedEffect(hasPermission) {
        if (hasPermission) viewModel.onAction(GalleryAction.LoadPhotos)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.gallery_title)) },
                actions = {
                    TextButton(onClick = { viewModel.onAction(GalleryAction.ToggleSelectionMode) }) {
                        Text(if (uiState.isSelectionMode) "Done" else "Select")
                    }
                    IconButton(onClick = onNavigateToServerConfig) {
                        Icon(Icons.Filled.Settings, contentDescription = stringResource(R.string.common_settings))
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            if (!hasPermission) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.permission_required_title), style = MaterialTheme.typography.titleMedium)
                    Text(stringResource(R.string.permission_required_message))
                    Button(onClick = { permissionLauncher.launch(permission) }) {
                        Text(stringResource(R.string.permission_grant))
                    }
                }
            } else {
                ChipRow {
                    FilterChip(
                        selected = uiState.selectedAlbum == null,
                        onClick = { viewModel.onAction(GalleryAction.FilterByAlbum(null)) },
                        label = { Text("All albums") }
                    )
                    uiState.albums.forEach { album ->
                        FilterChip(
                            selected = uiState.selectedAlbum == album,
                            onClick = { viewModel.onAction(GalleryAction.FilterByAlbum(album)) },
                            label = { Text(album) }
                        )
                    }
                }
                ChipRow {
                    // There is one chip for each FilterMode value, in declaration order. A new
                    // mode also needs a branch in filterModeLabel, whose when has no else and
                    // won't compile without it.
                    FilterMode.entries.forEach { mode ->
                        FilterChip(
                            selected = uiState.filterMode == mode,
                            onClick = { viewModel.onAction(GalleryAction.SetFilterMode(mode)) },
                            label = { Text(filterModeLabel(mode)) }
                        )
                    }
                    TextButton(onClick = { viewModel.onAction(GalleryAction.ClearFilter) }) {
                        Text("Clear filter")
                    }
                }
                if (uiState.isSelectionMode) {
                    ChipRow {
                        Text(stringResource(R.string.gallery_selected, uiState.selectedPhotoIds.size))
                        TextButton(onClick = { viewModel.onAction(GalleryAction.SelectAllNotBackedUp) }) {
                            Text("Select not backed up")
                        }
                        TextButton(
                            onClick = { viewModel.onAction(GalleryAction.ClearSelection) },
                            content = `ComposableSingletons$GalleryScreenSimpleKt`.lambda_2.uncheckedCast()
                        )
                        // Disabled while isUploading is true, so UploadSelected can't be sent
                        // again until the current upload ends. The delete button is guarded by
                        // isDeleting in the same way, and neither flag disables the other button.
                        Button(
                            onClick = { viewModel.onAction(GalleryAction.UploadSelected) },
                            enabled = !uiState.isUploading,
                            content = `ComposableSingletons$GalleryScreenSimpleKt`.lambda_1.uncheckedCast()
                        )
                        TextButton(
                            onClick = { viewModel.onAction(GalleryAction.DeleteSelectedFromServer) },
                            enabled = !uiState.isDeleting
                        ) {
                            Text("Delete from server")
                        }
                    }
                }
                // One indeterminate bar covers loading, uploading and deleting alike; it shows
                // that work is under way, not how far along it is.
                if (uiState.isLoading || uiState.isUploading || uiState.isDeleting) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                // Hidden while loading, so the empty notice doesn't appear before the first photos
                // arrive. The LazyColumn below is still composed, just with no items.
                if (uiState.displayedPhotos.isEmpty() && !uiState.isLoading) {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(stringResource(R.string.gallery_empty), style = MaterialTheme.typography.titleMedium)
                        Text(stringResource(R.string.gallery_empty_description))
                    }
                }
                LazyColumn {
                    // Keying rows by photo id keeps each row tied to its photo when filters
                    // reorder or remove items. Ids must be unique within displayedPhotos, because
                    // LazyColumn throws on a repeated key.
                    items(uiState.displayedPhotos, key = { it.id }) { photo ->
                        val selected = photo.id in uiState.selectedPhotoIds
                        PhotoRow(photo, selected) {
                            // A tap sends the opposite of the row's current state: a checked row
                            // sends DeselectPhoto and an unchecked one sends SelectPhoto. Taps are
                            // sent outside selection mode too.
                            viewModel.onAction(
                                if (selected) GalleryAction.DeselectPhoto(photo.id) else GalleryAction.SelectPhoto(photo.id)
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ChipRow(content: @Composable RowScope.() -> Unit) {
    // Scrolls sideways so any number of chips fits on one line, and each ChipRow keeps its own
    // remembered scroll position.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

@Composable
private fun PhotoRow(photo: Photo, selected: Boolean, onToggle: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null onCheckedChange makes the checkbox display-only, so the row's clickable is the
        // one handler for a tap.
        Checkbox(checked = selected, onCheckedChange = null)
        // weight(1f) gives the name column the space left over after the checkbox and the status
        // text, which pushes the status to the right edge.
        Column(modifier = Modifier.weight(1f).padding(8.dp)) {
            Text(photo.displayName)
            Text(photo.albumName, style = MaterialTheme.typography.bodySmall)
        }
        Text(statusLabel(photo.uploadStatus), style = MaterialTheme.typography.labelMedium)
    }
}

private fun filterModeLabel(mode: FilterMode): String = when (mode) {
    FilterMode.ALL -> "All"
    FilterMode.NOT_BACKED_UP -> "Not backed up"
    FilterMode.BACKED_UP -> "Backed up"
}

/**
 * Composable because most branches read string resources. NOT_UPLOADED uses a literal that matches
 * the NOT_BACKED_UP filter label.
 */
@Composable
private fun statusLabel(status: PhotoUploadStatus): String = when (status) {
    PhotoUploadStatus.NOT_UPLOADED -> "Not backed up"
    PhotoUploadStatus.PENDING -> stringResource(R.string.status_pending)
    PhotoUploadStatus.UPLOADING -> stringResource(R.string.upload_progress)
    PhotoUploadStatus.UPLOADED -> stringResource(R.string.status_uploaded)
    PhotoUploadStatus.FAILED -> stringResource(R.string.status_failed)
}
