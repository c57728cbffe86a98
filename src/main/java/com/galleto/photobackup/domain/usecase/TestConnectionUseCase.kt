package com.galleto.photobackup.domain.usecase

import com.galleto.photobackup.domain.model.ServerConfig
import com.galleto.photobackup.domain.repository.ServerRepository
import javax.inject.Inject

/**
 * Use case for testing server connection.
 * Verifies connectivity to the backend server.
 */
class TestConnectionUseCase @Inject constructor(
    private val serverRepository: ServerRepository
) {
    /**
     * Tests connection to the backend server.
     *
     * @param config Optional server config to test
     * @return Result from the repository, or a failure wrapping any thrown exception
     */
    suspend fun testConnection(config: ServerConfig? = null): Result<Boolean> {
        return try {
            // A Result of false means the test did not succeed but nothing threw. That is not the
            // same as the failure branch below.
            serverRepository.testConnection(config)
        } catch (e: Exception) {
            Result.failure(Exception("Connection test failed: ${e.message}", e))
        }
    }
}
