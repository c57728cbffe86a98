/*
 * Keeps the username and password for a server connection, filled in from the repository's stored
 * config, and turns UI actions into state changes or one-off events. Screen state lives in a
 * single MutableStateFlow that is exposed read-only. Outcomes such as success or errors go out
 * through a SharedFlow with no replay, so only collectors active when an event is emitted receive
 * it. Testing and saving both build a config from the current state, and each emits an error event
 * instead when a required field is blank.
 */
package com.galleto.photobackup.presentation.screens.server

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galleto.photobackup.domain.model.ServerConfig
import com.galleto.photobackup.domain.repository.ServerRepository
import com.galleto.photobackup.domain.usecase.TestConnectionUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ServerConfigViewModel @Inject constructor(
    private val serverRepository: ServerRepository,
    private val testConnectionUseCase: TestConnectionUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(ServerConfigUiState())
    val uiState: StateFlow<ServerConfigUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<ServerConfigEvent>()
    val events: SharedFlow<ServerConfigEvent> = _events.asSharedFlow()

    init {
        // Loading starts at construction, so stored values reach the state without the screen
        // asking for them.
        loadServerConfig()
    }

    fun onAction(action: ServerConfigAction) {
        when (action) {
            is ServerConfigAction.UpdateUsername -> updateUsername(action.username)
            is ServerConfigAction.UpdatePassword -> updatePassword(action.password)
            is ServerConfigAction.TestConnection -> testConnection()
            is ServerConfigAction.SaveConfig -> saveConfig()
        }
    }

    private fun loadServerConfig() {
        viewModelScope.launch {
            // This collect keeps running for the ViewModel's lifetime, so each later repository
            // emission overwrites both fields, including edits not yet saved; a null emission
            // leaves the state as it is.
            serverRepository.getServerConfigFlow().collect { config ->
                config?.let {
                    _uiState.update { state ->
                        state.copy(
                            username = it.username,
                            password = it.password
                        )
                    }
                }
            }
        }
    }

    private fun updateUsername(username: String) {
        _uiState.update { it.copy(username = username) }
    }

    private fun updatePassword(password: String) {
        _uiState.update { it.copy(password = password) }
    }

    private fun testConnection() {
        viewModelScope.launch {
            // Clearing testResult first keeps an old SUCCESS or FAILURE from showing while the new
            // test runs.
            _uiState.update { it.copy(isTesting = true, testResult = null) }

            val config = createServerConfig()
            if (config == null) {
                _events.emit(ServerConfigEvent.Error("Please fill all required fields"))
                // isTesting must be reset here too, or this early return would leave it set.
                _uiState.update { it.copy(isTesting = false) }
                return@launch
            }

            val result = testConnectionUseCase.testConnection(config)

            _uiState.update {
                it.copy(
                    isTesting = false,
                    testResult = if (result.isSuccess) TestResult.SUCCESS else TestResult.FAILURE
                )
            }

            if (result.isSuccess) {
                _events.emit(ServerConfigEvent.ConnectionSuccess)
            } else {
                // When the failure carries no message, the fixed fallback text is used instead.
                _events.emit(ServerConfigEvent.Error(result.exceptionOrNull()?.message ?: "Connection failed"))
            }
        }
    }

    private fun saveConfig() {
        viewModelScope.launch {
            val config = createServerConfig()
            if (config == null) {
                _events.emit(ServerConfigEvent.Error("Please fill all required fields"))
                return@launch
            }

            // Unlike testConnection, saving never sets isTesting.
            val result = serverRepository.saveServerConfig(config)
            if (result.isSuccess) {
                _events.emit(ServerConfigEvent.ConfigSaved)
            } else {
                _events.emit(ServerConfigEvent.Error(result.exceptionOrNull()?.message ?: "Failed to save config"))
            }
        }
    }

    // Returns null when username or password is blank
    private fun createServerConfig(): ServerConfig? {
        val state = _uiState.value
        // isBlank treats whitespace-only input as empty, so a username of "   " gives null.
        if (state.username.isBlank() || state.password.isBlank()) return null

        // Only the username is trimmed, so "  bob " is stored as "bob", while the password keeps
        // any leading or trailing spaces.
        return ServerConfig(
            username = state.username.trim(),
            password = state.password
        )
    }
}
