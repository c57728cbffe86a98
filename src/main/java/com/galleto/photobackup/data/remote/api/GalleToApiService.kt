/*
 * Declares the suspend Retrofit calls for logging in, checking a token, uploading one photo as
 * multipart, logging out and deleting an uploaded photo by its server id. Each call returns the
 * raw Response, so an HTTP error status comes back as a value rather than an exception. Callers
 * read the status code and body themselves.
 */
package com.galleto.photobackup.data.remote.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The GalleTo server's HTTP API, as ApiClient calls it. Tokens go in the Authorization header as
 * "Bearer <token>".
 */
interface GalleToApiService {
    @POST("api/login")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    @GET("api/verify")
    suspend fun verifyToken(@Header("Authorization") token: String): Response<VerifyTokenResponse>

    /**
     * takenAt may be null, and Retrofit then leaves the taken_at part out of the request.
     */
    @Multipart
    @POST("api/upload")
    suspend fun uploadPhoto(
        @Header("Authorization") token: String,
        @Part photo: MultipartBody.Part,
        @Part("taken_at") takenAt: RequestBody?
    ): Response<UploadResponse>

    @POST("api/logout")
    suspend fun logout(@Header("Authorization") token: String): Response<BasicResponse>

    @DELETE("api/photos/{id}")
    suspend fun deletePhoto(
        @Header("Authorization") token: String,
        @Path("id") photoId: Int
    ): Response<DeleteResponse>
}
