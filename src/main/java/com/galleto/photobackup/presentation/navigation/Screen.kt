/*
 * Sealed set of navigation destinations; each object holds the route string that NavHost matches.
 */
package com.galleto.photobackup.presentation.navigation

sealed class Screen(val route: String) {
    object Gallery : Screen("gallery")
    object Status : Screen("status")
    object Settings : Screen("settings")
    object Onboarding : Screen("onboarding")
    object ServerConfig : Screen("server_config")
}
