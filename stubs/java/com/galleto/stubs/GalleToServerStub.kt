/*
 * Stand-in for the GalleTo server (stubs/): a small working HTTP server for the calls the app's
 * GalleToApiService makes (login, verify, upload, logout, delete), on a loopback port. Accounts
 * are given when it starts; uploads are stored as files in a folder of its own.
 */
package com.galleto.stubs

import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class GalleToServerStub(
    private val accounts: Map<String, String>,
    val storageDir: File,
    /** Larger uploads are refused as PHP refuses them past upload_max_filesize (code 1). */
    var maxUploadBytes: Long = Long.MAX_VALUE
) {
    data class StoredPhoto(val id: Int, val owner: String, val file: File, val takenAt: String?)

    private data class Session(val username: String, val expiresAt: Long)

    private val gson = Gson()
    private val server = MockWebServer()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val nextId = AtomicInteger(1)
    val uploads = ConcurrentHashMap<Int, StoredPhoto>()
    /** "METHOD path" of every request served, in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    val url: String get() = server.url("/").toString()

    fun start(): GalleToServerStub {
        storageDir.mkdirs()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath
                requests.add("${request.method} $path")
                return when {
                    request.method == "POST" && path == "/api/login" -> login(request)
                    request.method == "GET" && path == "/api/verify" -> json("valid" to (session(request) != null))
                    request.method == "POST" && path == "/api/logout" -> logout(request)
                    request.method == "POST" && path == "/api/upload" -> upload(request)
                    request.method == "DELETE" && path.startsWith("/api/photos/") -> delete(request, path.removePrefix("/api/photos/"))
                    else -> MockResponse().setResponseCode(404).setBody(gson.toJson(mapOf("success" to false, "error" to "Not found")))
                }
            }
        }
        server.start(java.net.InetAddress.getLoopbackAddress(), 0)
        return this
    }

    fun shutdown() = server.shutdown()

    private fun json(vararg fields: Pair<String, Any?>) =
        MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(mapOf(*fields)))

    private fun refuse(error: String, vararg more: Pair<String, Any?>) = json("success" to false, "error" to error, *more)

    private fun session(request: RecordedRequest): Session? {
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ") ?: return null
        val session = sessions[token] ?: return null
        return if (session.expiresAt > System.currentTimeMillis()) session else null
    }

    private fun login(request: RecordedRequest): MockResponse {
        @Suppress("UNCHECKED_CAST")
        val body = gson.fromJson(request.body.readUtf8(), Map::class.java) as Map<String, Any?>? ?: emptyMap()
        val username = body["username"] as? String
        if (username == null || accounts[username] != body["password"]) return refuse("Invalid username or password")
        val token = UUID.randomUUID().toString().replace("-", "")
        val expiresAt = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000
        sessions[token] = Session(username, expiresAt)
        return json(
            "success" to true,
            "token" to token,
            "expires_at" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(expiresAt)),
            "user" to mapOf("id" to accounts.keys.indexOf(username) + 1, "username" to username),
            "server" to mapOf("name" to "GalleTo stand-in", "version" to "1.0")
        )
    }

    private fun logout(request: RecordedRequest): MockResponse {
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")
        return if (token != null && sessions.remove(token) != null) json("success" to true) else refuse("Invalid token")
    }

    private fun upload(request: RecordedRequest): MockResponse {
        val session = session(request) ?: return refuse("Invalid or expired token")
        val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return refuse("No file uploaded", "code" to 4)
        var photo: Pair<String, ByteArray>? = null
        var takenAt: String? = null
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                when (name) {
                    "photo" -> if (filename != null) photo = filename to part.body.readByteArray()
                    "taken_at" -> takenAt = part.body.readUtf8()
                }
            }
        }
        val (filename, bytes) = photo ?: return refuse("No file uploaded", "code" to 4)
        if (bytes.isEmpty()) return refuse("No file uploaded", "code" to 4)
        if (bytes.size > maxUploadBytes) return refuse("The uploaded file exceeds the upload_max_filesize directive", "code" to 1)
        val id = nextId.getAndIncrement()
        val file = File(File(storageDir, session.username).apply { mkdirs() }, "${id}_${File(filename).name}")
        file.writeBytes(bytes)
        uploads[id] = StoredPhoto(id, session.username, file, takenAt)
        return json("success" to true, "photo_id" to id, "path" to "uploads/${session.username}/${file.name}")
    }

    private fun delete(request: RecordedRequest, idText: String): MockResponse {
        val session = session(request) ?: return refuse("Invalid or expired token")
        val stored = idText.toIntOrNull()?.let { uploads[it] }
        if (stored == null || stored.owner != session.username) return refuse("Photo not found")
        stored.file.delete()
        uploads.remove(stored.id)
        return json("success" to true, "message" to "Photo deleted", "photo_id" to stored.id)
    }
}
