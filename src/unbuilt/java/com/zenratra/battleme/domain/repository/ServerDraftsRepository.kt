package com.zenratra.battleme.domain.repository

import com.zenratra.battleme.domain.model.rest.response.DraftResponse
import com.zenratra.battleme.domain.model.rest.response.GetDraftsUploadUrlsResponse
import com.zenratra.battleme.domain.model.studio.newstudio.ServerDraftDto
import unnamed.AS1
import unnamed.NQ1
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
    ) : yf1<NQ1>
    /**
     * Returns upload URLs for the listed files of one draft.
     */
    suspend fun getDraftsUploadUrls(
        draftId: String,
        files: List<String>
    ) : yf1<GetDraftsUploadUrlsResponse>
    suspend fun deleteDraft(draftId: String) : yf1<NQ1>
    /**
     * The presigned URL is used as given; path names the local file to upload.
     */
    suspend fun uploadDraftFileByUrl(
        @AS1 presignedUrl: String,
        path: String
    ) : yf1<NQ1>
}
