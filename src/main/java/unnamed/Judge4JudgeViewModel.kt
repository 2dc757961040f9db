/*
 * opponentUser is taken once, at construction, from the session that JoinSessionUseCase holds, so
 * a later join does not change it. onFollowOpponentClick sends follow or unfollow and, on success,
 * publishes a copy with the follow state toggled.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenratra.battleme.domain.model.expert.j4j.Judge4JudgeGlobalUserShort
import com.zenratra.battleme.presentation.base.BaseViewModel
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Written for the recovered code, whose copy was lost: the judge-for-judge session that the screen
 * and its dialogs share: the partner of the session joined last (JoinSessionUseCase), whom the
 * user may follow or unfollow.
 */
class Judge4JudgeViewModel(
    joinSessionUseCase: JoinSessionUseCase,
    private val api: WebApiManager.IWebApi
) : BaseViewModel() {

    private val opponentUser = MutableLiveData(joinSessionUseCase.session?.opponent)

    fun getOpponentUser(): LiveData<Judge4JudgeGlobalUserShort?> = opponentUser

    fun onFollowOpponentClick() {
        // Without a partner the click does nothing.
        val user = opponentUser.value ?: return
        launch {
            try {
                if (user.isFollowed) api.unfollowUserSuspend(user.userId) else api.followUserSuspend(user.userId)
                // For example, isFollowed false with 10 followers becomes true with 11, and
                // unfollowing at 11 gives 10.
                opponentUser.value = user.copy(
                    isFollowed = !user.isFollowed,
                    followers = user.followers + if (user.isFollowed) -1 else 1
                )
            } catch (e: Exception) {
                // A failed request is only logged, and the shown state stays as it was.
                Logger.log("judge-for-judge partner not followed: $e")
            }
        }
    }
}
