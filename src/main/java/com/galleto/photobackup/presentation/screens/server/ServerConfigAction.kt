/*
 * Models the inputs to the server settings screen: credential edits carry the new text, while the
 * test and save actions carry none.
 */
package com.galleto.photobackup.presentation.screens.server

sealed class ServerConfigAction {
    data class UpdateUsername(val username: String) : ServerConfigAction()
    data class UpdatePassword(val password: String) : ServerConfigAction()
    object TestConnection : ServerConfigAction()
    object SaveConfig : ServerConfigAction()
}
