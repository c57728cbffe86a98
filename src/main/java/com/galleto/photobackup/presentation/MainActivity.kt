package com.galleto.photobackup.presentation

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.galleto.photobackup.presentation.theme.GalleToTheme
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt entry point, so Hilt-provided dependencies can reach this activity.
 */
@AndroidEntryPoint
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All UI is built with Compose under GalleToTheme.
        setContent {
            GalleToTheme {
            }
        }
    }
}
