/*
 * Models one-off outcomes of server settings work: saved, connected, or failed with a message.
 */
package com.galleto.photobackup.presentation.screens.server

sealed class ServerConfigEvent {
    object ConfigSaved : ServerConfigEvent()
    object ConnectionSuccess : ServerConfigEvent()
    data class Error(val message: String) : ServerConfigEvent()
}
