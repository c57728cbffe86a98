/*
 * Wraps the photo server's Retrofit service and turns every call into a Kotlin Result, running
 * each call on the IO dispatcher. A lazily built OkHttp client backs one service object, which
 * apiService creates from the normalized server URL on first access and then reuses. Each call
 * sends the token as a Bearer header. A call counts as successful only when HTTP succeeds and the
 * body's success or valid flag is true; thrown exceptions become failures instead of propagating.
 * Uploads first copy the content URI into a cache file and delete it afterwards; testConnection
 * runs login and then logout.
 */
package com.galleto.photobackup.data.remote.api

import android.content.Context
import android.net.Uri
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private const val TAG = "ApiClient"

@Singleton
class ApiClient @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * The property is read on every access, but apiService uses it only once when it builds the
     * service, so a change made after the first call does not reach this instance.
     */
    companion object {
        /** The system property galleto.server.url points the app at another server. */
        val SERVER_URL: String get() = System.getProperty("galleto.server.url") ?: "https://media-server.example"
    }

    /**
     * Built once, on first use. Read and write timeouts of five minutes leave slow transfers of
     * large photo files time to finish, while a connection attempt still gives up after thirty
     * seconds.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // HEADERS logs request and response headers but no bodies, so the login password and
            // the photo bytes never reach logcat.
            level = HttpLoggingInterceptor.Level.HEADERS
            // Keep bearer tokens out of the log
            redactHeader("Authorization")
        }

        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * Stays null until the first apiService access and then holds the service reused by every
     * later call.
     */
    private var apiServiceInstance: GalleToApiService? = null

    internal val apiService: GalleToApiService
        get() {
            if (apiServiceInstance == null) {
                val normalizedUrl = normalizeUrl(SERVER_URL)
                val retrofit = Retrofit.Builder()
                    .baseUrl(normalizedUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()

                apiServiceInstance = retrofit.create(GalleToApiService::class.java)
            }
            return apiServiceInstance!!
        }

    private fun normalizeUrl(url: String): String {
        var normalized = url.trim()
        if (!normalized.startsWith("http://") && !normalized.startsWith("https://")) {
            normalized = "https://$normalized"
        }
        if (!normalized.endsWith("/")) {
            normalized = "$normalized/"
        }
        return normalized
    }

    /**
     * The call succeeds only for an HTTP success whose body has success true. Retrofit gives no
     * parsed body for non-2xx replies, so HTTP errors fall back to the generic "Login failed"
     * message.
     */
    suspend fun login(
        username: String,
        password: String
    ): Result<LoginResponse> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Logging in as $username")

            // apiService is first touched inside the try, so a bad server URL that makes Retrofit
            // throw also ends up as a "Connection failed" result.
            val response = apiService.login(LoginRequest(username, password))

            if (response.isSuccessful && response.body()?.success == true) {
                Log.d(TAG, "Login successful")
                Result.success(response.body()!!)
            } else {
                val errorMsg = response.body()?.error ?: "Login failed"
                Log.e(TAG, "Login failed: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Login error", e)
            Result.failure(Exception("Connection failed: ${e.message}"))
        }
    }

    /**
     * Returns success(false) when the server rejects the token or replies with an error status. It
     * returns a failure only when the request itself throws, so callers can tell an invalid token
     * from an unreachable server.
     */
    suspend fun verifyToken(token: String): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.verifyToken("Bearer $token")
            if (response.isSuccessful && response.body()?.valid == true) {
                Result.success(true)
            } else {
                Result.success(false)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Token verification error", e)
            Result.failure(e)
        }
    }

    /**
     * Copies the picked content into a cache file, sends it as the multipart part "photo" under
     * the original filename, and can attach takenAt as a plain-text part. onProgress only ever
     * receives 0 and the full size.
     */
    suspend fun uploadPhoto(
        token: String,
        localUri: Uri,
        originalFilename: String,
        mimeType: String,
        takenAt: String? = null,
        onProgress: (Long, Long) -> Unit
    ): Result<UploadResponse> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Uploading photo: $originalFilename")

            // Create temporary file from content URI
            val tempFile = createTempFileFromUri(localUri, originalFilename)
                ?: return@withContext Result.failure(Exception("Cannot read file"))

            // The inner finally deletes the cache file on success, on rejection and on a thrown
            // error alike. The outer catch then turns any exception into a failure.
            try {
                val fileSize = tempFile.length()
                Log.d(TAG, "File size: $fileSize bytes")

                // Fall back to JPEG if the MIME type can't be parsed
                val mediaType = mimeType.toMediaTypeOrNull()
                    ?: "image/jpeg".toMediaTypeOrNull()
                // The request body reads from the file while the call runs, so the file must
                // outlive the call; that is why deletion waits for the finally block.
                val requestFile = tempFile.asRequestBody(mediaType)
                val filePart = MultipartBody.Part.createFormData(
                    "photo",
                    originalFilename,
                    requestFile
                )

                // Optional capture time
                val takenAtBody = takenAt?.toRequestBody("text/plain".toMediaTypeOrNull())

                // Progress is only reported before and after the upload
                onProgress(0, fileSize)

                val response = apiService.uploadPhoto(
                    token = "Bearer $token",
                    photo = filePart,
                    takenAt = takenAtBody
                )

                // Reports completion as soon as the server answers, even when that answer is a
                // rejection.
                onProgress(fileSize, fileSize)

                if (response.isSuccessful && response.body()?.success == true) {
                    Log.d(TAG, "Upload successful: ${response.body()?.path}")
                    Result.success(response.body()!!)
                } else {
                    val baseError = response.body()?.error ?: "Upload failed"
                    // For example, error "File too large" with code 1 becomes "File too large (PHP
                    // error code: 1)"; without a code, only the error text is kept.
                    val phpErrorCode = response.body()?.code
                    val errorMsg = if (phpErrorCode != null) {
                        "$baseError (PHP error code: $phpErrorCode)"
                    } else {
                        baseError
                    }
                    Log.e(TAG, "Upload failed: $errorMsg, HTTP status: ${response.code()}")
                    Result.failure(Exception(errorMsg))
                }
            } finally {
                // Clean up temp file
                tempFile.delete()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Upload error", e)
            Result.failure(Exception("Upload failed: ${e.message}"))
        }
    }

    /**
     * login already catches its own errors, so a failed login arrives as a failure Result and
     * exceptionOrNull() is non-null in that branch. This runs nested on the IO dispatcher.
     */
    suspend fun testConnection(username: String, password: String): Result<Boolean> =
        withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "Testing connection to $SERVER_URL")

                val loginResult = login(username, password)
                if (loginResult.isSuccess) {
                    // A successful login that carries no token, or an empty one, still fails the
                    // test.
                    val token = loginResult.getOrNull()?.token
                    if (!token.isNullOrEmpty()) {
                        // End the test session
                        try {
                            // Logout only closes the test session. Its errors are swallowed so
                            // that a good login still counts as a passed test.
                            apiService.logout("Bearer $token")
                        } catch (e: Exception) {
                            // Ignore logout errors
                        }
                        Log.d(TAG, "Connection test successful")
                        Result.success(true)
                    } else {
                        Result.failure(Exception("No token received"))
                    }
                } else {
                    Result.failure(loginResult.exceptionOrNull()!!)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Connection test failed", e)
                Result.failure(e)
            }
        }

    /**
     * The suffix is the text after the last dot, or "jpg" when the name has none; for example
     * "IMG_01.heic" gives ".heic". If the resolver returns no stream, the copy is skipped and the
     * empty file is still returned.
     */
    private fun createTempFileFromUri(uri: Uri, filename: String): File? {
        return try {
            val extension = filename.substringAfterLast('.', "jpg")
            val tempFile = File.createTempFile(
                "upload_",
                ".${extension}",
                context.cacheDir
            )

            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }
            tempFile
        } catch (e: Exception) {
            Log.e(TAG, "Failed to create temp file", e)
            null
        }
    }

    /**
     * Follows the same pattern as login. It succeeds only for an HTTP success with success true;
     * otherwise the body's error or "Delete failed" becomes the failure.
     */
    suspend fun deletePhoto(
        token: String,
        photoId: Int
    ): Result<DeleteResponse> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Deleting photo: $photoId")

            val response = apiService.deletePhoto(
                token = "Bearer $token",
                photoId = photoId
            )

            if (response.isSuccessful && response.body()?.success == true) {
                Log.d(TAG, "Delete successful for photo $photoId")
                Result.success(response.body()!!)
            } else {
                val errorMsg = response.body()?.error ?: "Delete failed"
                Log.e(TAG, "Delete failed: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Delete error", e)
            Result.failure(Exception("Delete failed: ${e.message}"))
        }
    }
}
