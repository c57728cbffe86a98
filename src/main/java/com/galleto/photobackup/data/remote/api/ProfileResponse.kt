/*
 * Profile reply bundling the user profile, statistics, a success flag and error text.
 */
package com.galleto.photobackup.data.remote.api

data class ProfileResponse(
    val success: Boolean,
    val profile: UserProfile?,
    val stats: UserStats?,
    val error: String?
)
