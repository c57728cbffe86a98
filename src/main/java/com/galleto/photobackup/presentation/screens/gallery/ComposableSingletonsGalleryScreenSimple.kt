package com.galleto.photobackup.presentation.screens.gallery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared, non-tracked composable lambdas used by the simple gallery screen's row content.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$GalleryScreenSimpleKt` {
    /**
     * Held once in this object so every recomposition reuses one instance; its key must stay
     * distinct from lambda_2's.
     */
    internal val lambda_1: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-608643046, false, `ComposableSingletons$GalleryScreenSimpleKt$1`.INSTANCE)
            as (RowScope, Composer, Int) -> Unit

    /**
     * Same shape as lambda_1: RowScope receiver, Composer and the Int change flags.
     */
    internal val lambda_2: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1632325085, false, `ComposableSingletons$GalleryScreenSimpleKt$2`.INSTANCE)
            as (RowScope, Composer, Int) -> Unit
}
