/*
 * Models the server settings form state; the defaults are blank credentials, no test running and
 * no result.
 */
package com.galleto.photobackup.presentation.screens.server

data class ServerConfigUiState(
    val username: String = "",
    val password: String = "",
    val isTesting: Boolean = false,
    val testResult: TestResult? = null
)
