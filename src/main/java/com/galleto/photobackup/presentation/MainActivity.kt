/*
 * Single activity that hosts the whole app; @AndroidEntryPoint lets Hilt inject into it, and its
 * content is the Compose navigation graph.
 */
package com.galleto.photobackup.presentation

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import com.galleto.photobackup.presentation.navigation.NavGraph
import com.galleto.photobackup.presentation.theme.GalleToTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All UI is built with Compose under GalleToTheme.
        setContent {
            GalleToTheme {
                // rememberNavController keeps the same controller across recompositions, so the
                // back stack survives redraws.
                NavGraph(rememberNavController())
            }
        }
    }
}
