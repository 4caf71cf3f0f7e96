/*
 * Sends each backend request as a JSON POST through one OkHttp client and hands the outcome back
 * on the main thread. The PATHS table routes each request. execute with RequestParams looks up the
 * answer class and sends "{}", while execute with a body looks up the body's class and sends the
 * body through the shared gson. The reply is parsed into the ApiRequest's type. An error object, a
 * null result or a non-2xx status goes to the error callback, and anything else is cached when
 * asked and passed to success.
 */
package com.norneno.domain.controller

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.Image
import com.norneno.data.dto.ServerErrorDto
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.about.SocialNetwork
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.settings.FBSettings
import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.data.ws.serializers.AboutWorkTimeWeekSerializer
import com.norneno.data.ws.serializers.DateSerializer
import com.norneno.data.ws.serializers.DaysOfWeekSerializer
import com.norneno.data.ws.serializers.FBSettingsSerializer
import com.norneno.data.ws.serializers.FieldErrorSerializer
import com.norneno.data.ws.serializers.ImageSerializer
import com.norneno.data.ws.serializers.SocialNetworkSerializer
import com.norneno.data.ws.serializers.TimePeriodSerializer
import com.norneno.data.ws.serializers.WorkTimeWeekSerializer
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.params.RequestParams
import com.norneno.domain.query.OrderHistoryRequest
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.AddressesRequest
import com.norneno.domain.requests.AuthCodeRequest
import com.norneno.domain.requests.AuthLoginRequest
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.domain.requests.NewCandidateRequest
import com.norneno.domain.requests.NotificationsRequest
import com.norneno.domain.requests.VacanciesRequest
import com.norneno.domain.requests.ClientBonusesRequest
import com.norneno.domain.requests.ClientRequest
import com.norneno.domain.requests.ClientUpdateRequest
import com.norneno.domain.requests.OrderLocationRequest
import com.norneno.domain.requests.SendAddressRequest
import com.norneno.domain.requests.SendOrderRequest
import com.norneno.domain.requests.SendWebOrderRequest
import com.norneno.domain.requests.SpecialOfferCheckRequest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.Date

/** The app's client of the restaurant's backend: POSTs JSON to `ApiConfig.baseUrl + path`. */
class NorneNoController(context: Context) {

    /**
     * All calls share one client, so its dispatcher can cancel them all together in
     * cancelRequests.
     */
    private val client = OkHttpClient()
    /**
     * Every outcome is posted here, so success and error blocks run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // DataManager gets the context here, before any answer can reach DataManager.save.
        DataManager.init(context)
    }

    /**
     * The answer class picks the path, and the body is always "{}". params.saveCache decides
     * whether the result is cached.
     */
    fun <T> execute(params: RequestParams, request: ApiRequest<T>) =
        send(PATHS[request.type], "{}", params.saveCache, request)

    /**
     * The body's runtime class must match a key exactly, so a subclass of a mapped request finds
     * no path. Bodies sent this way always allow caching.
     */
    fun <T> execute(body: Any, request: ApiRequest<T>) =
        send(PATHS[body.javaClass], gson.toJson(body), true, request)

    fun loadOrders(body: OrderHistoryRequest, request: ApiRequest<OrderHistoryResponse>) =
        execute(body, request)

    fun cancelRequests() {
        // Cancels queued and running calls. Their onFailure then sees isCanceled and reports
        // nothing.
        client.dispatcher.cancelAll()
    }

    private fun <T> send(path: String?, json: String, saveCache: Boolean, request: ApiRequest<T>) {
        // An unmapped class fails without a network call. The error is still posted, so it arrives
        // on the main thread like every other outcome.
        if (path == null) {
            mainHandler.post { request.error?.invoke("No path for ${request.type.simpleName}") }
            return
        }
        // A base URL with or without a trailing slash gives exactly one slash before the path.
        val httpRequest = Request.Builder()
            .url(ApiConfig.baseUrl.trimEnd('/') + "/" + path)
            .post(json.toRequestBody(JSON))
            .build()
        client.newCall(httpRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A cancelled call stays silent, so neither callback runs for it.
                if (!call.isCanceled()) deliver(request, null, e.message ?: e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    // use closes the response even when parsing throws. A missing or empty body
                    // makes Gson return null, which is handled below.
                    response.use { gson.fromJson(it.body?.string(), request.type) }
                } catch (e: Exception) {
                    // Malformed JSON or a failed read goes to the error callback with the
                    // exception's text.
                    deliver(request, null, e.message ?: e.toString())
                    return
                }
                // The server's error object comes before the HTTP status, so a 4xx answer with an
                // error body reports the server's message.
                val error = (result as? BaseResponse<*>)?.error
                when {
                    error != null -> deliver(request, null, error.message())
                    // A parsed body from a non-2xx answer with no error object still fails, for
                    // example with "HTTP 500".
                    result == null || !response.isSuccessful -> deliver(request, null, "HTTP ${response.code}")
                    else -> {
                        // Only successful results are cached, and only when both the call and the
                        // ApiRequest allow it.
                        if (saveCache && request.cacheEnabled) DataManager.save(result)
                        deliver(request, result, null)
                    }
                }
            }
        })
    }

    /**
     * At most one callback runs. Success runs when a result is present; otherwise error runs with
     * the message, or an empty string when there is none.
     */
    private fun <T> deliver(request: ApiRequest<T>, result: T?, message: String?) {
        mainHandler.post {
            if (result != null) request.success?.invoke(result) else request.error?.invoke(message.orEmpty())
        }
    }

    /**
     * Prefers getServerMessage when it returns non-blank text without throwing. Otherwise it uses
     * the description, and last "Server error" with the code, as in "Server error 422".
     */
    private fun ServerErrorDto.message(): String =
        runCatching { getServerMessage() }.getOrNull()?.takeIf { it.isNotBlank() }
            ?: description ?: "Server error $code"

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** One path per request kind: by request class, or by response class for [RequestParams]. */
        private val PATHS: Map<Class<*>, String> = mapOf(
            LocationsResponse::class.java to "locations",
            com.norneno.data.ws.response.SettingsResponse::class.java to "settings",
            com.norneno.data.ws.response.DocumentsResponse::class.java to "documents",
            com.norneno.domain.requests.AboutRequest::class.java to "about",
            com.norneno.domain.requests.PickupAddressesRequest::class.java to "pickups",
            com.norneno.domain.requests.ClientDataExportRequest::class.java to "client/data/export",
            com.norneno.domain.requests.ClientDataDeleteRequest::class.java to "client/data/delete",
            AuthCodeRequest::class.java to "auth/code",
            AuthLoginRequest::class.java to "auth/login",
            ClientRequest::class.java to "client",
            ClientUpdateRequest::class.java to "client/update",
            ClientBonusesRequest::class.java to "client/bonuses",
            AddressesRequest::class.java to "client/addresses",
            SendAddressRequest::class.java to "client/address",
            BranchDataRequest::class.java to "branch",
            OrderHistoryRequest::class.java to "orders/history",
            OrderLocationRequest::class.java to "orders/location",
            com.norneno.domain.requests.CancelOrderRequest::class.java to "orders/cancel",
            NotificationsRequest::class.java to "notifications",
            VacanciesRequest::class.java to "vacancies",
            NewCandidateRequest::class.java to "vacancies/candidate",
            SendOrderRequest::class.java to "orders/send",
            SendWebOrderRequest::class.java to "orders/send_web",
            SpecialOfferCheckRequest::class.java to "special_offers/check",
            com.norneno.domain.requests.FeedbackRequest::class.java to "feedback",
            com.norneno.domain.requests.OrderFeedbackRequest::class.java to "feedback/orders",
            com.norneno.domain.requests.SendFeedbackRequest::class.java to "feedback/send",
            com.norneno.data.ws.response.GeocodingProtocolResponse::class.java to "geocoder"
        )

        /**
         * Used both to write request bodies and to parse answers, with custom adapters for dates,
         * time periods, work hours, days of the week and several other types.
         */
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateSerializer())
            .registerTypeAdapter(TimePeriod::class.java, TimePeriodSerializer())
            .registerTypeAdapter(WorkTime::class.java, WorkTimeWeekSerializer())
            .registerTypeAdapter(AboutWorkTime::class.java, AboutWorkTimeWeekSerializer())
            .registerTypeAdapter(DaysOfWeek::class.java, DaysOfWeekSerializer())
            .registerTypeAdapter(SocialNetwork::class.java, SocialNetworkSerializer())
            .registerTypeAdapter(FBSettings::class.java, FBSettingsSerializer())
            .registerTypeAdapter(FieldError::class.java, FieldErrorSerializer())
            .registerTypeAdapter(Image::class.java, ImageSerializer())
            .create()
    }
}
