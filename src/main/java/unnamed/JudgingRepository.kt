/*
 * Wraps two web calls on the benjis-judging flag and inverts it both ways, so callers speak of
 * judging enabled while the server stores disabled.
 */
package unnamed

import com.zenratra.battleme.v2.model.expert.IsJudging4BenjisDisabled
import com.zenratra.battleme.v2.rest.WebApiManager
import retrofit2.HttpException

/**
 * Written for the recovered code, whose copy was lost: the user's judging settings on the server.
 * New tracks are judged unless the user disabled judging for benjis (judge-4-benjis-disablements).
 */
class JudgingRepository(private val api: WebApiManager.IWebApi) {

    suspend fun getNewTrackJudging(userId: Int): RestResult<Boolean?> =
        RestResult.of { !api.getIsJudgingForBenjisDisabled(userId) }

    suspend fun setNewTrackJudging(enabled: Boolean, userId: Int): RestResult<Unit> = RestResult.of {
        val response = api.setIsJudgingForBenjisDisabled(IsJudging4BenjisDisabled(!enabled), userId)
        // A non-2xx response becomes an HttpException inside the RestResult.of block rather than
        // passing as success.
        if (!response.isSuccessful) throw HttpException(response)
    }
}
