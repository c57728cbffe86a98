/*
 * Stand-in for the device's media store (stubs/): a ContentProvider for authority "media" that
 * serves the image files of a folder (album = folder name, size = file size, date = the file's
 * time) with the columns the app queries, and their bytes through openInputStream.
 * Registered through Robolectric: MediaStoreStub.register(folder).
 */
package com.galleto.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Images.Media
import java.io.File
import java.io.FileNotFoundException
import org.robolectric.Robolectric

class MediaStoreStub : ContentProvider() {
    companion object {
        private var root: File = File(".")

        fun register(folder: File) {
            root = folder
            Robolectric.setupContentProvider(MediaStoreStub::class.java, "media")
        }
    }

    /** The image files, in a stable order; an image's id is its place in it, from 1. */
    private fun images(): List<File> = root.walk()
        .filter { it.isFile && it.extension.lowercase() in setOf("png", "jpg", "jpeg") }
        .sortedBy { it.relativeTo(root).path }
        .toList()

    private fun mimeType(file: File) = if (file.extension.lowercase() == "png") "image/png" else "image/jpeg"

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val rows = images().mapIndexed { index, file ->
            mapOf(
                Media._ID to (index + 1L),
                Media.DISPLAY_NAME to file.name,
                Media.DATE_TAKEN to file.lastModified(),
                Media.SIZE to file.length(),
                Media.MIME_TYPE to mimeType(file),
                Media.BUCKET_DISPLAY_NAME to file.parentFile!!.name,
                Media.RELATIVE_PATH to file.parentFile!!.relativeTo(root).path + "/"
            )
        }
        val sorted = when (sortOrder?.trim()) {
            "${Media.DATE_TAKEN} DESC" -> rows.sortedByDescending { it[Media.DATE_TAKEN] as Long }
            "${Media.DATE_TAKEN} ASC", Media.DATE_TAKEN -> rows.sortedBy { it[Media.DATE_TAKEN] as Long }
            else -> rows
        }
        val columns = projection ?: rows.firstOrNull()?.keys?.toTypedArray() ?: arrayOf(Media._ID)
        return MatrixCursor(columns).apply { sorted.forEach { row -> addRow(columns.map { row[it] }) } }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = images().getOrNull(ContentUris.parseId(uri).toInt() - 1) ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = images().getOrNull(ContentUris.parseId(uri).toInt() - 1)?.let { mimeType(it) }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
