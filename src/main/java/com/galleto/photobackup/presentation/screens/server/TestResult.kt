/*
 * Outcome of the latest connection test, held in the server screen's state.
 */
package com.galleto.photobackup.presentation.screens.server

enum class TestResult {
    SUCCESS,
    FAILURE
}
