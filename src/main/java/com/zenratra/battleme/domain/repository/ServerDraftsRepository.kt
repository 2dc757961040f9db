package com.zenratra.battleme.domain.repository

import com.zenratra.battleme.v2.model.rest.response.DraftResponse
import com.zenratra.battleme.v2.model.rest.response.GetDraftsUploadUrlsResponse
import com.zenratra.battleme.v2.model.studio.newstudio.ServerDraftDto
import retrofit2.http.Url
import retrofit2.Response as yf1

interface ServerDraftsRepository {
    suspend fun getDrafts() : yf1<List<DraftResponse>>
    /**
     * Sends the draft with its track count and size.
     */
    suspend fun saveDraft(
        draft: ServerDraftDto,
        tracksCount: Int,
        size: Int
    ) : yf1<Unit>
    /**
     * Returns upload URLs for the listed files of one draft.
     */
    suspend fun getDraftsUploadUrls(
        draftId: String,
        files: List<String>
    ) : yf1<GetDraftsUploadUrlsResponse>
    suspend fun deleteDraft(draftId: String) : yf1<Unit>
    /**
     * The presigned URL is used as given; path names the local file to upload.
     */
    suspend fun uploadDraftFileByUrl(
        @Url presignedUrl: String,
        path: String
    ) : yf1<Unit>
}
