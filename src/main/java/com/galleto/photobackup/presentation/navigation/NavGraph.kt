/*
 * Builds the Compose navigation graph from Screen route strings, registering the gallery and
 * server configuration destinations. Screens receive navigation lambdas rather than the
 * controller, so moving between destinations is wired only here.
 */
package com.galleto.photobackup.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.galleto.photobackup.presentation.screens.gallery.GalleryScreen
import com.galleto.photobackup.presentation.screens.server.ServerConfigScreen

@Composable
fun NavGraph(
    navController: NavHostController,
    startDestination: String = Screen.Gallery.route
) {
    // Only Gallery and ServerConfig are registered below, so startDestination must be one of those
    // two routes.
    NavHost(
        navController = navController,
        startDestination = startDestination
    ) {
        composable(Screen.Gallery.route) {
            GalleryScreen(
                onNavigateToServerConfig = {
                    navController.navigate(Screen.ServerConfig.route)
                }
            )
        }
        // Back pops this entry instead of navigating anew, returning to whatever screen lies below
        // it.
        composable(Screen.ServerConfig.route) {
            ServerConfigScreen(
                onBack = {
                    navController.popBackStack()
                }
            )
        }
    }
}
