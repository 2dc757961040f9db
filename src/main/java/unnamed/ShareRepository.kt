package unnamed

import com.zenratra.battleme.v2.model.ShareItem
import com.zenratra.battleme.v2.rest.WebApiManager

/** What a share id stands for, asked of the server (GET share?id=). */
class ShareRepository {

    suspend fun getShareItem(id: String): Resource<ShareItem> = try {
        Resource.success(WebApiManager.getWebApi().getShareItemInfo(id))
    } catch (e: Exception) {
        Resource.error(e)
    }
}
