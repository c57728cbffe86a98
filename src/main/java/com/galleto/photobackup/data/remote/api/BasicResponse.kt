/*
 * Generic server reply holding a success flag and an optional error message.
 */
package com.galleto.photobackup.data.remote.api

data class BasicResponse(val success: Boolean, val error: String?)
