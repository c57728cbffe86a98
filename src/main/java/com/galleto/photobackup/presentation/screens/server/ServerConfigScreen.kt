/*
 * Edits the server account and lets the user test or save it. The view model holds every field
 * value and flag. Each keystroke and button press is sent as a ServerConfigAction, and the fields
 * redraw from uiState. One-off results arrive as ServerConfigEvent values and show as snackbars.
 * The last test outcome also stays on screen as text while uiState.testResult is set.
 */
package com.galleto.photobackup.presentation.screens.server

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galleto.photobackup.R
import kotlinx.coroutines.launch

/**
 * The GalleTo server account: username and password, a connection test and save.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerConfigScreen(
    onBack: () -> Unit,
    viewModel: ServerConfigViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so recompositions don't cancel and restart the collector; it runs for the
    // screen's whole time in composition.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            val message = when (event) {
                is ServerConfigEvent.ConfigSaved -> "Configuration saved"
                is ServerConfigEvent.ConnectionSuccess -> "Connection successful"
                is ServerConfigEvent.Error -> event.message
            }
            // Launched separately so that a snackbar on screen doesn't stop later events from
            // being collected; SnackbarHostState shows them in turn.
            launch { snackbarHostState.showSnackbar(message) }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.server_config_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.common_back))
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The field is fully controlled: it shows uiState.username, so typed text appears only
            // once the view model has put it into state.
            OutlinedTextField(
                value = uiState.username,
                onValueChange = { viewModel.onAction(ServerConfigAction.UpdateUsername(it)) },
                label = { Text(stringResource(R.string.server_config_username)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // Masking and the password keyboard change only display and input; the plain value
            // still travels through UpdatePassword and uiState.
            OutlinedTextField(
                value = uiState.password,
                onValueChange = { viewModel.onAction(ServerConfigAction.UpdatePassword(it)) },
                label = { Text(stringResource(R.string.server_config_password)) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Disabled while a test runs, so TestConnection can't overlap itself. Save has no
                // such guard and can be pressed during a test.
                Button(
                    onClick = { viewModel.onAction(ServerConfigAction.TestConnection) },
                    enabled = !uiState.isTesting
                ) {
                    Text(stringResource(R.string.server_config_test))
                }
                Button(onClick = { viewModel.onAction(ServerConfigAction.SaveConfig) }) {
                    Text(stringResource(R.string.server_config_save))
                }
            }
            if (uiState.isTesting) {
                CircularProgressIndicator()
            }
            // Shows the name property of testResult as it stands, not a string resource; nothing
            // shows while testResult is null.
            uiState.testResult?.let { result ->
                Text("Connection test: ${result.name}")
            }
        }
    }
}
