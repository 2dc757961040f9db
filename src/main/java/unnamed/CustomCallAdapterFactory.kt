/*
 * A Retrofit call adapter factory for api methods whose declared return type is the body itself.
 * Such a method executes at once on the calling thread, so it must not be called on Android's main
 * thread. It answers the parsed body, which may be null, or throws HttpException for a non-2xx
 * answer. Call return types get null here, so Retrofit moves on to its other factories.
 */
package unnamed

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Lets the api declare calls that answer their body directly (fun getUserSync(...): User): such a
 * call runs at once on the calling thread and answers the body, or throws HttpException for an
 * error answer (IOException when the server can't be reached). Call<T> and suspend calls are left
 * to Retrofit.
 */
class CustomCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null hands Call types to the next factory; every other return type is claimed
        // here.
        if (getRawType(returnType) == Call::class.java) return null
        return object : CallAdapter<Any?, Any?> {
            override fun responseType(): Type = returnType

            override fun adapt(call: Call<Any?>): Any? {
                // execute blocks until the answer arrives and throws an IOException when the
                // request cannot be completed.
                val response = call.execute()
                if (!response.isSuccessful) throw HttpException(response)
                // A successful answer without a body yields null even for a non-null declared
                // type.
                return response.body()
            }
        }
    }
}
