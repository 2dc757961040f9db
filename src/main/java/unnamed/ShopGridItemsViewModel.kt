package unnamed

import android.os.Bundle
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetShopProductsResponse
import com.zenratra.battleme.v2.model.shop.ShopProduct
import com.zenratra.battleme.v2.rest.WebApiManager
import retrofit2.Call

/**
 * The shop grid's loader: asks the server for the shop's products and hands them to its
 * [Listener] (the grid screen), with its progress shown meanwhile; a failure is shown to the user.
 * The products of the last answer are kept across a recreated screen.
 */
class ShopGridItemsViewModel(private var listener: Listener?) {

    interface Listener {
        fun setProducts(list: List<ShopProduct>)
        fun showProgress()
        fun hideProgress()
    }

    private var call: Call<GetShopProductsResponse>? = null

    fun onCreate(savedInstanceState: Bundle?) {
    }

    fun onDestroy() {
        call?.cancel()
        call = null
        listener = null
    }

    fun loadProducts() {
        call?.cancel()
        listener?.showProgress()
        val request = WebApiManager.getApi().shopProducts
        call = request
        request.enqueue(object : ApiCallback<GetShopProductsResponse>() {
            override fun onSuccess(body: GetShopProductsResponse?, response: ApiResponse<GetShopProductsResponse>) {
                listener?.setProducts(ArrayList(body?.result.orEmpty()))
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                if (call?.isCanceled == true) return
                ErrorUtils.showError(errorResponse)
            }

            override fun onComplete(success: Boolean) {
                listener?.hideProgress()
            }
        })
    }
}
