/*
 * Declares suspend operations for drafts kept on a server: listing, saving, deleting, requesting
 * upload URLs and uploading a file; each result is a Retrofit Response, so callers read the status
 * and body themselves.
 */
package com.zenratra.battleme.domain.repository

import com.zenratra.battleme.v2.model.rest.response.DraftResponse
import com.zenratra.battleme.v2.model.rest.response.GetDraftsUploadUrlsResponse
import com.zenratra.battleme.v2.model.studio.newstudio.ServerDraftDto
import retrofit2.Response
import retrofit2.http.Url

interface ServerDraftsRepository {
    suspend fun getDrafts() : Response<List<DraftResponse>>
    suspend fun saveDraft(
        draft: ServerDraftDto,
        tracksCount: Int,
        size: Int
    ) : Response<Unit>
    suspend fun getDraftsUploadUrls(
        draftId: String,
        files: List<String>
    ) : Response<GetDraftsUploadUrlsResponse>
    suspend fun deleteDraft(draftId: String) : Response<Unit>
    suspend fun uploadDraftFileByUrl(
        @Url presignedUrl: String,
        path: String
    ) : Response<Unit>
}
