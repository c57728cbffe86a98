/*
 * Page number, page size and totals returned alongside a photo list.
 */
package com.galleto.photobackup.data.remote.api

data class Pagination(val page: Int, val limit: Int, val total: Int, val pages: Int)
