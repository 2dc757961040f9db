/*
 * Builds the one Gson and the one Retrofit client that the app uses for its backend, and declares
 * every endpoint it calls. The init block assembles the Gson once from custom deserializers, the
 * adapter factory and exclusion strategy that NetworkSettings supplies, and a polymorphic adapter
 * for activity DTOs. The same Gson object is then exposed under several names and handed to
 * Retrofit. getApi lazily builds an OkHttp client whose interceptors run in a fixed order: session
 * check, per-request timeouts, cookies and locale, cookie storage, auth headers, logging. It then
 * wraps the Retrofit proxy in CallbackWebApi, which answers the callback-taking overloads at the
 * end of IWebApi by enqueueing the matching annotated call.
 */
package com.zenratra.battleme.v2.rest

import android.text.TextUtils
import androidx.core.os.LocaleListCompat
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.Chat
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.CrewUpdate
import com.zenratra.battleme.v2.model.CustomBeat
import com.zenratra.battleme.v2.model.FirebaseConfigRequest
import com.zenratra.battleme.v2.model.HashTag
import com.zenratra.battleme.v2.model.Feedback
import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.Message
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.RapFameTvItem
import com.zenratra.battleme.v2.model.RecommendedUser
import com.zenratra.battleme.v2.model.ReferralUser
import com.zenratra.battleme.v2.model.ShareItem
import com.zenratra.battleme.v2.model.Token
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.UserContentItem
import com.zenratra.battleme.v2.model.UserUpdate
import com.zenratra.battleme.v2.model.ViewPoint
import com.zenratra.battleme.v2.model.activity.ActivityDto
import com.zenratra.battleme.v2.model.activity.ActivityDtoKt
import com.zenratra.battleme.v2.model.activity.UnknownActivityDto
import com.zenratra.battleme.v2.model.ads.AdsPreCheckData
import com.zenratra.battleme.v2.model.beat.BeatCollection
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo
import com.zenratra.battleme.v2.model.beat.BeatMaker
import com.zenratra.battleme.v2.model.collab.Collab
import com.zenratra.battleme.v2.model.collab.CollabUpdateMeta
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.comment.CommentSpamBody
import com.zenratra.battleme.v2.model.comment.CommentUpdateBody
import com.zenratra.battleme.v2.model.comment.CommentsSortStrategy
import com.zenratra.battleme.v2.model.dailyreward.ClaimDailyRewardRequest
import com.zenratra.battleme.v2.model.dailyreward.ClaimDailyRewardResponse
import com.zenratra.battleme.v2.model.dailyreward.GetDailyRewardResponse
import com.zenratra.battleme.v2.model.discovery.DiscoverySection
import com.zenratra.battleme.v2.model.expert.ExpertSessionComment
import com.zenratra.battleme.v2.model.expert.IsJudging4BenjisDisabled
import com.zenratra.battleme.v2.model.expert.Judge4BenjisPollResult
import com.zenratra.battleme.v2.model.expert.j4j.Judge4JudgeEntryPointInfo
import com.zenratra.battleme.v2.model.helper.OngoingEvent
import com.zenratra.battleme.v2.model.masterclass.Masterclass
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.zenratra.battleme.v2.model.playlist.PlaylistItem
import com.zenratra.battleme.v2.model.playlist.PlaylistUpdate
import com.zenratra.battleme.v2.model.profile.Achievement
import com.zenratra.battleme.v2.model.record.FavoriteWrapper
import com.zenratra.battleme.v2.model.rest.deserializer.BeatCollectionDeserializer
import com.zenratra.battleme.v2.model.rest.deserializer.DiscoverySectionDeserializer
import com.zenratra.battleme.v2.model.rest.deserializer.FeedDeserializer
import com.zenratra.battleme.v2.model.rest.deserializer.ServerDraftEffectDeserializer
import com.zenratra.battleme.v2.model.rest.request.AddSocialAccountRequest
import com.zenratra.battleme.v2.model.rest.request.AddToHotRequest
import com.zenratra.battleme.v2.model.rest.request.AnyCustomTokenRequest
import com.zenratra.battleme.v2.model.rest.request.BeatMetricsRequest
import com.zenratra.battleme.v2.model.rest.request.BuyForBenjisRequest
import com.zenratra.battleme.v2.model.rest.request.CollabAcceptInviteRequest
import com.zenratra.battleme.v2.model.rest.request.CollabCreateUpdateInviteRequest
import com.zenratra.battleme.v2.model.rest.request.CreateChatRequest
import com.zenratra.battleme.v2.model.rest.request.CreateCrewRequest
import com.zenratra.battleme.v2.model.rest.request.CrewMemberUpdateRequest
import com.zenratra.battleme.v2.model.rest.request.FeedVoteRequest
import com.zenratra.battleme.v2.model.rest.request.GetDraftsUploadUrlsRequest
import com.zenratra.battleme.v2.model.rest.request.InviteRequest
import com.zenratra.battleme.v2.model.rest.request.MasterclassMetricsRequest
import com.zenratra.battleme.v2.model.rest.request.PlaylistCreateRequest
import com.zenratra.battleme.v2.model.rest.request.PlaylistUpdateItems
import com.zenratra.battleme.v2.model.rest.request.RedDotMarkViewedRequest
import com.zenratra.battleme.v2.model.rest.request.RegisterDeviceRequest
import com.zenratra.battleme.v2.model.rest.request.SaveDraftRequest
import com.zenratra.battleme.v2.model.rest.request.SendMessageRequest
import com.zenratra.battleme.v2.model.rest.request.SupportTicketRequest
import com.zenratra.battleme.v2.model.rest.request.TrackUpdateRequest
import com.zenratra.battleme.v2.model.rest.request.UidRequest
import com.zenratra.battleme.v2.model.rest.request.UpdateAchievementsOrderRequest
import com.zenratra.battleme.v2.model.rest.request.UpdatePinnedValueUserRequest
import com.zenratra.battleme.v2.model.rest.request.UpdatePlaylistsOrderRequest
import com.zenratra.battleme.v2.model.rest.request.UpdateUserContentOrderRequest
import com.zenratra.battleme.v2.model.rest.request.UpdateUserLocationRequest
import com.zenratra.battleme.v2.model.rest.request.UploadContestTrackRequest
import com.zenratra.battleme.v2.model.rest.request.UserPropertiesRequest
import com.zenratra.battleme.v2.model.rest.request.UserViewRequest
import com.zenratra.battleme.v2.model.rest.request.ValidateChatCreationRequest
import com.zenratra.battleme.v2.model.rest.request.ValidateCustomBeatUpload
import com.zenratra.battleme.v2.model.rest.request.ValidatePurchaseRequest
import com.zenratra.battleme.v2.model.rest.request.activity.PushSettingUpdateOptionRequest
import com.zenratra.battleme.v2.model.rest.request.activity.PushSettingUpdatePauseIntervalRequest
import com.zenratra.battleme.v2.model.rest.request.auth.SignInRequest
import com.zenratra.battleme.v2.model.rest.request.auth.SignUpRequest
import com.zenratra.battleme.v2.model.rest.request.comment.CommentPinnedStateRequestBody
import com.zenratra.battleme.v2.model.rest.request.j4j.JoinRequest
import com.zenratra.battleme.v2.model.rest.request.j4j.Judge4JudgeFeedbackRequest
import com.zenratra.battleme.v2.model.rest.request.j4j.Judge4JudgeJoinResponse
import com.zenratra.battleme.v2.model.rest.request.j4j.Judge4JudgePublishCommentRequest
import com.zenratra.battleme.v2.model.rest.request.j4j.Judge4JudgeSessionRequest
import com.zenratra.battleme.v2.model.rest.request.j4j.Judge4JudgeTerminationSessionRequest
import com.zenratra.battleme.v2.model.rest.request.referral.ReferralSignUpRequest
import com.zenratra.battleme.v2.model.rest.response.ActivityItemsResponse
import com.zenratra.battleme.v2.model.rest.response.AssignInviteResponse
import com.zenratra.battleme.v2.model.rest.response.BooleanResponse
import com.zenratra.battleme.v2.model.rest.response.CanUploadResponse
import com.zenratra.battleme.v2.model.rest.response.CollabAcceptInviteResponse
import com.zenratra.battleme.v2.model.rest.response.CollabCreateUpdateInviteResponse
import com.zenratra.battleme.v2.model.rest.response.CollectionItemsResponse
import com.zenratra.battleme.v2.model.rest.response.CommentableEntity
import com.zenratra.battleme.v2.model.rest.response.ContestsListResponse
import com.zenratra.battleme.v2.model.rest.response.CurrencyExchangeRateResponse
import com.zenratra.battleme.v2.model.rest.response.CustomTournamentCreationFormResponse
import com.zenratra.battleme.v2.model.rest.response.DraftResponse
import com.zenratra.battleme.v2.model.rest.response.ExpertSessionInfo
import com.zenratra.battleme.v2.model.rest.response.ExpertSlotsInfo
import com.zenratra.battleme.v2.model.rest.response.ForgotPasswordResponse
import com.zenratra.battleme.v2.model.rest.response.GetBattlesResponse
import com.zenratra.battleme.v2.model.rest.response.GetBeatsResponse
import com.zenratra.battleme.v2.model.rest.response.GetBenjisResponse
import com.zenratra.battleme.v2.model.rest.response.GetChatsResponse
import com.zenratra.battleme.v2.model.rest.response.GetDiscoveryContentResponse
import com.zenratra.battleme.v2.model.rest.response.GetDraftsUploadUrlsResponse
import com.zenratra.battleme.v2.model.rest.response.GetExpertSessionTrackResponse
import com.zenratra.battleme.v2.model.rest.response.GetFavoritesResponse
import com.zenratra.battleme.v2.model.rest.response.GetFeedItemsGeneralResponse
import com.zenratra.battleme.v2.model.rest.response.GetFeedsResponse
import com.zenratra.battleme.v2.model.rest.response.GetHashTagsResponse
import com.zenratra.battleme.v2.model.rest.response.GetInvitesResponse
import com.zenratra.battleme.v2.model.rest.response.GetListUsersResponse
import com.zenratra.battleme.v2.model.rest.response.GetMentionsResponse
import com.zenratra.battleme.v2.model.rest.response.GetMessagesResponse
import com.zenratra.battleme.v2.model.rest.response.GetPhotosResponse
import com.zenratra.battleme.v2.model.rest.response.GetProfileSkinByPackIdResponse
import com.zenratra.battleme.v2.model.rest.response.GetProfileSkinPacksResponse
import com.zenratra.battleme.v2.model.rest.response.GetRandomCoverUrlResponse
import com.zenratra.battleme.v2.model.rest.response.GetRegionsResponse
import com.zenratra.battleme.v2.model.rest.response.GetRhymesResponse
import com.zenratra.battleme.v2.model.rest.response.GetSettingsResponse
import com.zenratra.battleme.v2.model.rest.response.GetShopProductsResponse
import com.zenratra.battleme.v2.model.rest.response.GetSuggestionsUsersByLocationResponse
import com.zenratra.battleme.v2.model.rest.response.GetTracksWithFeatsResponse
import com.zenratra.battleme.v2.model.rest.response.GetTypedListResultResponse
import com.zenratra.battleme.v2.model.rest.response.GetTypedPagingListResultResponse
import com.zenratra.battleme.v2.model.rest.response.GetUsersWithTimeResponse
import com.zenratra.battleme.v2.model.rest.response.GetVersResponse
import com.zenratra.battleme.v2.model.rest.response.GetVisitorsResponse
import com.zenratra.battleme.v2.model.rest.response.Judge4JudgeMatchingImagesResponse
import com.zenratra.battleme.v2.model.rest.response.JudgeCommentResultResponse
import com.zenratra.battleme.v2.model.rest.response.PlaylistsResponse
import com.zenratra.battleme.v2.model.rest.response.PremiumSettingsExpanded
import com.zenratra.battleme.v2.model.rest.response.RedDotConfigResponse
import com.zenratra.battleme.v2.model.rest.response.SetUsersRegionsResponse
import com.zenratra.battleme.v2.model.rest.response.SignInResponse
import com.zenratra.battleme.v2.model.rest.response.StringResponse
import com.zenratra.battleme.v2.model.rest.response.TopItemsResponse
import com.zenratra.battleme.v2.model.rest.response.TypedResultResponse
import com.zenratra.battleme.v2.model.rest.response.UploadContestTrackResponse
import com.zenratra.battleme.v2.model.rest.response.UploadFileResponse
import com.zenratra.battleme.v2.model.rest.response.UsersOnlineResponse
import com.zenratra.battleme.v2.model.rest.response.ValidatePurchaseResponse
import com.zenratra.battleme.v2.model.rest.response.VoteForFeedResponse
import com.zenratra.battleme.v2.model.rest.response.WhatsNewResponse
import com.zenratra.battleme.v2.model.rest.response.activity.PushSettingSubCategoryDto
import com.zenratra.battleme.v2.model.rest.response.activity.PushSettingUpdatePauseIntervalResponse
import com.zenratra.battleme.v2.model.rest.response.activity.PushSettingsCategoriesResponse
import com.zenratra.battleme.v2.model.rest.response.discovery.DiscoveryCategoryList
import com.zenratra.battleme.v2.model.statistics.GraphDataDto
import com.zenratra.battleme.v2.model.statistics.VisitorWrapper
import com.zenratra.battleme.v2.model.studio.newstudio.ServerEffectDto
import com.zenratra.battleme.v2.model.top.TopBeat
import com.zenratra.battleme.v2.model.top.TopCrew
import com.zenratra.battleme.v2.model.top.TopFeed
import com.zenratra.battleme.v2.model.tournament.Contest
import com.zenratra.battleme.v2.model.tournament.ContestTrack
import com.zenratra.battleme.v2.model.track.TrackUploadDummyInfo
import com.zenratra.battleme.v2.model.user.UserFlag

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.zenratra.battleme.v2.model.news.FeedUidTypeAdapterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Field
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import java.io.IOException
import java.lang.reflect.Type
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import unnamed.AppInfo
import unnamed.AuthInterceptor
import unnamed.CustomCallAdapterFactory
import unnamed.CustomConverterFactory
import unnamed.Environment
import unnamed.EnvironmentManager
import unnamed.InactiveSessionException
import unnamed.PreferencesHelper
import retrofit2.converter.scalars.ScalarsConverterFactory
import com.zenratra.battleme.util.StringUtil
import unnamed.TimezoneUtils
import unnamed.TypeFieldAdapterFactory
import unnamed.UserSession
import unnamed.ZidProvider

/**
 * Holds process-wide state: the lazily built api and the Gson. Every caller therefore shares one
 * OkHttp client, with its connection pool, and one stored cookie set. Being a KoinComponent is
 * what lets it call inject for its dependencies.
 */
object WebApiManager : KoinComponent {

    /**
     * Koin resolves this only when authInterceptor is first read, which getApi does while building
     * the client. Koin must be running before the first getApi call. The resolved interceptor then
     * stays part of the cached client for as long as the process lives.
     */
    private val authInterceptorLazy: Lazy<AuthInterceptor> = inject()

    /**
     * Null until getApi first runs; from then on the same CallbackWebApi is returned on every
     * call. Nothing here resets it, so the base url and the interceptor list it was built with
     * stay in force for the rest of the process.
     */
    private var apiInstance: IWebApi? = null

    /**
     * Kept as a public field after create, so other code can read the configuration used for gson.
     * GsonBuilder is mutable, but gson has already been created from it, so changes made to the
     * builder after init do not reach gson.
     */
    val gsonBuilder: GsonBuilder
    /**
     * The single Gson built from gsonBuilder. GsonConverterFactory in getApi gets this same
     * object, so the adapters registered in init decide how every JSON request and response body
     * is written and read.
     */
    @JvmField
    val gson: Gson

    /**
     * This must stay declared above the init block. Kotlin runs property initializers and init
     * blocks in source order, and init reads this value for its type adapter factory and both
     * exclusion strategies. gson captures those once, so assigning a new NetworkSettings later
     * would not change how JSON is parsed.
     */
    private var networkSettings = NetworkSettings.create()

    /**
     * Runs once, the first time the object is touched. That is before getApi can run, so the Gson
     * is complete by the time getApi passes it to the converter factory.
     */
    init {
        // setLenient makes the parser accept JSON that strict mode rejects, such as unquoted names
        // or single-quoted strings. Every adapter has to be registered before create, because the
        // resulting Gson cannot be changed afterwards.
        gsonBuilder = GsonBuilder()
            .setLenient()
            // User and Feed both hold "uid": without it no user can be parsed
            .registerTypeAdapterFactory(FeedUidTypeAdapterFactory)
            .registerTypeAdapter(Feed::class.java, FeedDeserializer())
            .registerTypeAdapter(DiscoverySection::class.java, DiscoverySectionDeserializer())
            .registerTypeAdapter(BeatCollectionInfo::class.java, BeatCollectionDeserializer())
            .registerTypeAdapter(Date::class.java, JsonDeserializer<Date> { json, type, context -> deserializeDate(json, type, context) })
            .registerTypeAdapter(ServerEffectDto::class.java, ServerDraftEffectDeserializer())
            .registerTypeAdapterFactory(networkSettings.getTypeAdapterFactory())
            .registerTypeAdapterFactory(
                // Activity DTOs are resolved by the value of their "activityType" field
                TypeFieldAdapterFactory.of(
                    ActivityDto::class.java,
                    ActivityDto::activityType.name,
                    UnknownActivityDto::class.java
                ).apply {
                    // ActivityDto::activityType.name evaluates to the string activityType, so
                    // renaming that property also renames the field the factory reads. Each entry
                    // of the map returned for ActivityDto.Companion adds one subtype: the value is
                    // the DTO class, and the key, turned into a string, is the activityType value
                    // that selects it. Because the entries come from a map, each key selects
                    // exactly one class.
                    ActivityDtoKt.getAvailableDtos(ActivityDto.Companion).forEach {
                        registerSubtype(it.value, it.key.toString())
                    }
                }
            )
            .addDeserializationExclusionStrategy(networkSettings.getExclusionStrategy())
            .addDeserializationExclusionStrategy(object : ExclusionStrategy {

                // Never skips a whole class; only the field check below filters anything.
                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }

                // Skips a field while reading JSON only when the field carries @Expose with
                // deserialize set to false. A field without @Expose yields a null annotation, null
                // == false is false, and the field is read as usual; @Expose with deserialize true
                // is read too. This strategy is added for deserialization only, so those fields
                // are still written out unless the NetworkSettings strategy excludes them.
                override fun shouldSkipField(field: FieldAttributes?): Boolean {
                    val proguardAnnotation = field?.getAnnotation(Expose::class.java)
                    return proguardAnnotation?.deserialize == false
                }
            })
            .addSerializationExclusionStrategy(networkSettings.getExclusionStrategy())
        // create fixes the configuration, and gson is immutable from here on. The three aliases
        // below can be initialized from gson only because they are declared after this block;
        // declared above it, they would read gson before init had assigned it.
        gson = gsonBuilder.create()
    }

    // The same Gson, under the names that callers use
    @JvmField
    val instance: Gson = gson
    @JvmField
    val jsonParser: Gson = gson
    @JvmField
    val jsonSerializer: Gson = gson

    /**
     * Returns the shared api and builds it on the first call. The build reads rootUrl once, so the
     * base url stays that of the environment current at that moment. addAuthHeaders, by contrast,
     * reads rootUrl again on every request to compare hosts.
     */
    @JvmStatic
    fun getApi(): IWebApi {
            if (apiInstance == null) {
                val baseUrl = this.rootUrl
                // OkHttp runs application interceptors in the order they are added, each wrapping
                // the next, and the response returns through them in reverse. addAuthHeaders must
                // come after addLocaleHeaders so it can remove the Cookie headers that
                // addLocaleHeaders added when the host is not the api host. applyTimeoutHeaders
                // strips its pseudo headers before the logger and the network see the request. All
                // three timeouts default to 30 seconds.
                val clientBuilder = OkHttpClient.Builder().addInterceptor(authInterceptor)
                    .addInterceptor { chain -> checkResponseErrors(chain) }
                    .addInterceptor { chain -> applyTimeoutHeaders(chain) }
                    .addInterceptor { chain -> addLocaleHeaders(chain) }
                    .addInterceptor { chain -> storeCookies(chain) }
                    .addInterceptor { chain -> addAuthHeaders(chain) }
                    .addInterceptor(createLoggingInterceptor())
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                // Retrofit asks the converter factories in order and uses the first that returns a
                // converter. Gson accepts any type, so it must stay last. ScalarsConverterFactory,
                // placed before Gson, turns String, primitive and boxed values into text/plain
                // bodies, so a @Part String is sent without JSON quotes unless
                // CustomConverterFactory claims the type first. Plain non-suspend return types,
                // such as User from getUserSync, are not handled by Retrofit's built-in Call
                // adapter and rely on CustomCallAdapterFactory.
                apiInstance = CallbackWebApi(Retrofit.Builder().baseUrl(baseUrl).client(clientBuilder.build())
                    .addConverterFactory(CustomConverterFactory())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(CustomCallAdapterFactory()).build()
                    .create(IWebApi::class.java))
            }
            // The !! cannot fail here, because the branch above assigns apiInstance whenever it
            // was null and nothing in this object sets it back to null.
            return apiInstance!!
        }

    // The same api, under the names that callers use
    @JvmStatic
    fun getWebApi(): IWebApi = getApi()

    @JvmStatic
    fun getInstance(): IWebApi = getApi()

    @JvmStatic
    fun getService(): IWebApi = getApi()

    @JvmStatic
    fun api(): IWebApi = getApi()

    /**
     * Runs for every request before it is sent. If ApiSession is inactive, the request stops with
     * InactiveSessionException and nothing reaches the network. An unsuccessful response whose
     * code ApiSession.errorCodes() contains is turned into an IOException, so callers see a
     * failure instead of a response. Every other response is returned unchanged, including
     * unsuccessful codes outside that set.
     */
    @JvmStatic
    fun checkResponseErrors(chain: Interceptor.Chain): okhttp3.Response {
        if (!ApiSession.isActive()) {
            throw InactiveSessionException()
        }
        val proceed = chain.proceed(chain.request())
        // isSuccessful covers codes 200 through 299. A 204, for example, goes straight to refresh,
        // while a 404 or a 500 goes on to the errorCodes check.
        if (!proceed.isSuccessful) {
            // Example: if the set holds 401, a 401 response throws here. A 404 that is not in the
            // set is handed back to Retrofit, which reports it as an unsuccessful Response. A
            // suspend method that returns the body type throws HttpException for it instead.
            if (ApiSession.errorCodes().contains(proceed.code)) {
                // A response can arrive without a body, and Response.error needs a non-null one,
                // so an empty body is created with no media type.
                val body = proceed.body ?: ResponseBody.create(null, "")
                // The HttpException is wrapped in an IOException because OkHttp routes
                // IOExceptions thrown by interceptors into its normal call failure path. The HTTP
                // code and the error response stay reachable through the cause.
                throw IOException(HttpException(Response.error<Any>(body, proceed)))
            }
        }
        // This is reached only by responses that were not rejected above. The session is therefore
        // refreshed after every success and every unlisted error code. It is not refreshed when
        // chain.proceed throws, for example on a network failure.
        ApiSession.refresh()
        return proceed
    }

    // Per-request timeouts can be overridden through these pseudo headers, which are stripped before sending
    @JvmStatic
    @Throws(IOException::class)
    fun applyTimeoutHeaders(chain: Interceptor.Chain): okhttp3.Response {
        // Starts from the timeouts configured on the client. Each pseudo header that is present
        // overrides one of them, in milliseconds, for this request alone. Example: getExpertSlots
        // declares CONNECT_TIMEOUT:7000, READ_TIMEOUT:5000 and WRITE_TIMEOUT:5000, so that call
        // must connect within 7000 ms and read and write within 5000 ms, while every other call
        // keeps 30000 ms.
        val request = chain.request()
        var connectTimeoutMillis = chain.connectTimeoutMillis()
        var readTimeoutMillis = chain.readTimeoutMillis()
        var writeTimeoutMillis = chain.writeTimeoutMillis()
        val connectNew = request.header("CONNECT_TIMEOUT")
        val readNew = request.header("READ_TIMEOUT")
        val writeNew = request.header("WRITE_TIMEOUT")
        // TextUtils.isEmpty is true for a missing header (null) and for an empty value, and either
        // one keeps the default. A value that is not numeric makes Integer.valueOf throw
        // NumberFormatException, and the request fails.
        if (!TextUtils.isEmpty(connectNew)) {
            connectTimeoutMillis = Integer.valueOf(connectNew!!)
        }
        if (!TextUtils.isEmpty(readNew)) {
            readTimeoutMillis = Integer.valueOf(readNew!!)
        }
        if (!TextUtils.isEmpty(writeNew)) {
            writeTimeoutMillis = Integer.valueOf(writeNew!!)
        }
        // The pseudo headers are removed only from the request that is passed on, so the later
        // interceptors, the logger and the server never see them.
        val builder = request.newBuilder()
        builder.removeHeader("CONNECT_TIMEOUT")
        builder.removeHeader("READ_TIMEOUT")
        builder.removeHeader("WRITE_TIMEOUT")
        // OkHttp allows these with-timeout overrides only in application interceptors, and getApi
        // installs this one with addInterceptor, which makes it one.
        return chain.withConnectTimeout(
            connectTimeoutMillis,
            TimeUnit.MILLISECONDS
        ).withReadTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
            .withWriteTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
            .proceed(builder.build())
    }

    /**
     * Picked from string resources on every read, based on the environment EnvironmentManager
     * currently reports. The when has no else branch, so adding a value to Environment will not
     * compile until it gets its own url here. Retrofit requires the base url to end in a slash.
     * The relative paths below are appended to its path: users/{userId}/profile with userId 42
     * becomes the base url followed by users/42/profile.
     */
    val rootUrl: String
        get() {
            val builder = when (EnvironmentManager.getEnvironment()) {
                Environment.DEV -> StringUtil.getString(R.string.root_url_dev)
                Environment.QA -> StringUtil.getString(R.string.root_url_qa)
                Environment.PROD -> StringUtil.getString(R.string.root_url_prod)
            }
            return builder
        }

    /**
     * The first read performs the Koin lookup held in authInterceptorLazy; later reads return the
     * same instance.
     */
    val authInterceptor: AuthInterceptor
        get() = authInterceptorLazy.value

    /**
     * Returns the same instance that init used to configure gson.
     */
    fun getNetworkSettings(): NetworkSettings {
        return networkSettings
    }

    /**
     * Level.NONE makes the interceptor pass requests through without logging anything. Because it
     * is added last, any higher level would print requests as they leave the app, with every
     * header added before it, X-Auth-Token and Cookie included.
     */
    fun createLoggingInterceptor(): Interceptor {
        val logger = HttpLoggingInterceptor.Logger.DEFAULT
        val loggingInterceptor = HttpLoggingInterceptor(logger)
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return loggingInterceptor
    }

    /**
     * Despite the name, this also attaches the stored cookies and the user agent. Cookies come
     * from the header_cookies preference set that storeCookies writes, and each one is sent as its
     * own Cookie header. When nothing is stored, the empty default set adds none. Cookies are
     * added whatever the host is; addAuthHeaders removes them again for hosts other than the api
     * host.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun addLocaleHeaders(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request()
        val headers = request.headers.newBuilder()
        for (cookie in PreferencesHelper.getInstance().getStringSet("header_cookies", HashSet<String>())) {
            headers.add("Cookie", cookie)
        }
        // Builds an Accept-Language value from the device locale list: the first locale gets
        // weight 1.0 and every later one 0.9. Example: locales en_US and de_DE give en-US;q=1.0,
        // de-DE;q=0.9.
        val localeList = LocaleListCompat.getDefault()
        val sb = StringBuilder()
        val size = localeList.size()
        for (i in 0 until size) {
            val locale = localeList.get(i)
            if (locale != null) {
                sb.append(locale.language)
                sb.append("-")
                sb.append(locale.country)
                sb.append(";q=")
                sb.append(if (i == 0) "1.0" else "0.9")
                if (i < size - 1) {
                    sb.append(", ")
                }
            }
        }
        // add appends rather than replaces, so an Accept-Language already on the request stays and
        // a second one is added beside it.
        headers.add("Accept-Language", sb.toString())
        // addUnsafeNonAscii lets the user agent contain characters outside ASCII, which plain add
        // would reject with IllegalArgumentException.
        headers.addUnsafeNonAscii("User-Agent", AppInfo.getUserAgent())
        return chain.proceed(request.newBuilder().headers(headers.build()).build())
    }

    // Persists the cookies set by the server so that later requests send them back
    @JvmStatic
    @Throws(IOException::class)
    fun storeCookies(chain: Interceptor.Chain): okhttp3.Response {
        // Proceeds first, so what it stores is what the server set on this response. If the
        // response carries any Set-Cookie header, the stored set is replaced by exactly those
        // whole header values. A response without Set-Cookie leaves the previous set as it was.
        // Example: with a and b stored and a response that sets only c, every later request sends
        // only c.
        val proceed = chain.proceed(chain.request())
        val setCookies = proceed.headers("Set-Cookie")
        if (!setCookies.isEmpty()) {
            // A HashSet drops identical header values, so a value that appears twice in one
            // response is stored once.
            val cookies = HashSet<String>()
            for (cookie in proceed.headers("Set-Cookie")) {
                cookies.add(cookie)
            }
            // The preference outlives the process, so the stored cookies are sent by
            // addLocaleHeaders again after a restart.
            PreferencesHelper.getInstance().putStringSet("header_cookies", cookies)
        }
        return proceed
    }

    @JvmStatic
    @Throws(IOException::class)
    fun addAuthHeaders(chain: Interceptor.Chain): okhttp3.Response {
        // Compares hosts only, not scheme or port, and parses rootUrl again on every request.
        // toHttpUrl throws IllegalArgumentException if the resource string is not a valid http or
        // https url.
        if (chain.request().url.host != rootUrl.toHttpUrl().host) {
            return chain.proceed(chain.request().newBuilder().removeHeader("Cookie").build())
        }
        // The headers are appended with addHeader, so a request that already carries one of these
        // names ends up sending two values for it.
        val newBuilder = chain.request().newBuilder()
        val authToken = UserSession.getAuthToken()
        // A null token becomes an empty X-Auth-Token value rather than a missing header, so every
        // api request carries the header. The same holds for X-ZID below.
        newBuilder.addHeader("X-Auth-Token", authToken ?: "")
        newBuilder.addHeader("X-API-Version", "3")
        newBuilder.addHeader(
            "X-Client-Name",
            BattleMeApplication.getInstance().packageName
        )
        newBuilder.addHeader("X-Client-Version", AppInfo.getVersionCode(40000710).toString())
        val zid = ZidProvider.getZid()
        newBuilder.addHeader("X-ZID", zid ?: "")
        // The offset is read when each request is sent, so a change of the device time zone shows
        // up on the very next call.
        newBuilder.addHeader(
            "X-Timezone-Offset",
            TimezoneUtils.Offset.current().toString()
        )
        return chain.proceed(newBuilder.build())
    }

    /**
     * Backs the Date adapter registered in init. The JSON value is read as a long and taken as
     * milliseconds since the epoch, as java.util.Date(long) defines, so 1000 means one second
     * after the epoch. asLong also parses a string that holds only digits, while other text throws
     * NumberFormatException and fails parsing of the whole body. By default Gson does not pass
     * JSON null to a registered deserializer, so a null date stays null.
     */
    @JvmStatic
    fun deserializeDate(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): Date? {
        return if (json == null) null else Date(json.asLong)
    }

    /**
     * Retrofit turns each annotated method into an HTTP call. A Call<T> is executed or enqueued by
     * the caller. A suspend function that returns a body type throws HttpException on an
     * unsuccessful code, while one that returns Response<T> hands that code back. A non-suspend
     * plain type, such as User, depends on CustomCallAdapterFactory. The unannotated callback
     * overloads at the end are answered only by CallbackWebApi.
     */
    interface IWebApi {

        @GET("whats-new")
        @Headers("Content-Type: application/json")
        fun getWhatsNew(@Query("lastId") lastId: Int?, @Query("uid") uid: String?): Call<WhatsNewResponse>

        @get:GET("helper/android/version")
        val androidVersion: Call<GetVersResponse>

        @get:GET("settings")
        val settings: Call<GetSettingsResponse>

        @POST("send-verification-email")
        fun resendLink(): Call<Void>

        /**
         * The body is written by the Gson above, so NetworkSettings' serialization exclusion
         * strategy applies to outgoing requests too. The declared Content-Type replaces the media
         * type the converter would have set on the body.
         */
        @POST("sign-up")
        @Headers("Content-Type: application/json")
        fun signUp(@Body signUpRequest: SignUpRequest): Call<SignInResponse>

        @POST("dummy-sign-up")
        @Headers("Content-Type: application/json")
        fun signUpDummy(@Body signUpRequest: SignUpRequest): Call<SignInResponse>

        /**
         * The same endpoint as signUpDummy in suspend form. Returning Response lets the caller
         * read an unsuccessful code without catching HttpException.
         */
        @POST("dummy-sign-up")
        @Headers("Content-Type: application/json")
        suspend fun signUpDummySuspend(@Body signUpRequest: SignUpRequest): Response<SignInResponse>

        @POST("sign-in")
        @Headers("Content-Type: application/json")
        fun signIn(@Body signInRequest: SignInRequest): Call<SignInResponse>

        @DELETE("sign-out")
        fun signOut(): Call<Void>

        /**
         * A suspend function with no return type discards the response body but still throws
         * HttpException on a code outside 2xx.
         */
        @DELETE("sign-out")
        suspend fun signOutSuspend()

        /**
         * Sent as an application/x-www-form-urlencoded body with one field named input. A null
         * input drops the field, which leaves the form empty.
         */
        @FormUrlEncoded
        @POST("users/password-reset")
        fun forgotPassword(@Field("input") input: String?): Call<ForgotPasswordResponse>

        @POST("users/self/add-account")
        @Headers("Content-Type: application/json")
        fun addSocialAccount(@Body request: AddSocialAccountRequest?): Call<Void>

        @GET("regions")
        fun getAllRegions(): Call<GetRegionsResponse>

        @GET("users/regions")
        fun getUsersRegions(): Call<GetRegionsResponse>

        /**
         * regions is sent as one form field holding a single string, not as a repeated field.
         */
        @FormUrlEncoded
        @POST("users/regions")
        fun setUsersRegions(@Field("regions") regions: String?): Call<SetUsersRegionsResponse>

        @GET("achievements")
        suspend fun getAchievements(): GetTypedListResultResponse<Achievement>

        /**
         * Profiles can be requested four ways: by userId as a query parameter here, by userId in
         * the path, for the signed-in user through users/self/profile, and by userName.
         */
        @GET("users")
        fun getUserInfo(@Query("userId") userId: Int): Call<User>

        @GET("users/self/profile")
        suspend fun getUserSelfSuspend(): User

        @GET("users/self/profile")
        fun getUserSelf(): Call<User>

        @GET("users/{userId}/profile")
        fun getUser(@Path("userId") userId: Int): Call<User>

        @GET("users/{userId}/profile")
        suspend fun getUserSuspend(@Path("userId") userId: Int): User

        @GET("users/{userId}/profile")
        fun getUserSync(@Path("userId") userId: Int): User

        @GET("users/profile")
        fun getUserInfoByUsername(@Query("userName") userName: String?): Call<User>

        @PATCH("users/{userId}")
        fun updateUser(@Path("userId") userId: Int, @Body request: UserUpdate?): Call<User>

        @PATCH("users/{userId}")
        suspend fun updateUserSuspend(@Path("userId") userId: Int, @Body request: UserUpdate?): User

        @PATCH("users/{userId}/password")
        fun updateUserPassword(@Path("userId") userId: Int, @Body request: UserUpdate?): Call<User>

        /**
         * The same endpoint as followUser, but userId travels here as a String form field instead
         * of an Int.
         */
        @FormUrlEncoded
        @POST("users/follow")
        fun followUsers(@Field("userId") userId: String?): Call<Unit>

        @get:Headers("Content-Type: application/json")
        @get:GET("users/self/premium-expanded")
        val premiumExpandedStatus: Call<PremiumSettingsExpanded>

        @get:GET("shop/products")
        val shopProducts: Call<GetShopProductsResponse>

        @GET("shop/products")
        suspend fun getShopProductsSuspend(): GetShopProductsResponse

        @get:Headers("Content-Type: application/json")
        @get:GET("purchases/product-ids")
        val productSkuItems: Call<GetTypedPagingListResultResponse<String>>

        /**
         * Only Content-Type here is a real header. The other three are read and removed by
         * applyTimeoutHeaders and never reach the server.
         */
        @GET("experts/slots")
        @Headers("Content-Type: application/json", "CONNECT_TIMEOUT:7000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:5000")
        fun getExpertSlots(
            @Query("maxNumberOfFreeTicketsOverride") maxNumberOfFreeTicketsOverride: Int
        ): Call<ExpertSlotsInfo>

        @POST("shop/buy")
        @Headers("Content-Type: application/json")
        fun purchaseItemForBenjis(@Body request: BuyForBenjisRequest?): Call<Unit>

        @GET("currency-rates/usd")
        suspend fun getExchangeRateFor(@Query("localCurrency") localCurrency: String): CurrencyExchangeRateResponse

        @GET("crews/{uid}")
        @Headers("Content-Type: application/json")
        fun getCrew(@Path("uid") uid: String?): Call<Crew>

        @PATCH("crews/{uid}")
        @Headers("Content-Type: application/json")
        fun updateCrew(@Path("uid") uid: String?, @Body crewUpdate: CrewUpdate?): Call<Crew>

        @POST("crews/{crewUid}/background")
        @Multipart
        fun updateCrewBackground(@Path("crewUid") crewUid: String?, @Part file: MultipartBody.Part?): Call<Crew>

        @POST("crews")
        @Headers("Content-Type: application/json")
        fun createCrew(@Body createCrewRequest: CreateCrewRequest?): Call<Crew>

        /**
         * A POST with no body: Retrofit sends an empty body, and the declared Content-Type is
         * attached to it.
         */
        @POST("crews/{crewUid}/join-requests")
        @Headers("Content-Type: application/json")
        fun joinCrew(@Path("crewUid") crewUid: String?): Call<Unit>

        @POST("crews/{crewUid}/join-requests/accept/{userId}")
        @Headers("Content-Type: application/json")
        fun acceptCrewMember(
            @Path("crewUid") crewUid: String?,
            @Path("userId") userId: Int
        ): Call<Unit>

        @POST("crews/{crewUid}/join-requests/reject/{userId}")
        @Headers("Content-Type: application/json")
        fun declineCrewMember(
            @Path("crewUid") crewUid: String?,
            @Path("userId") userId: Int
        ): Call<Unit>

        /**
         * start and count are nullable; a null value leaves that parameter out of the url.
         */
        @GET("crews/{crewUid}/members")
        @Headers("Content-Type: application/json")
        fun getCrewMembers(
            @Path("crewUid") crewUid: String?,
            @Query("start") start: Int?,
            @Query("count") count: Int?
        ): Call<GetListUsersResponse>

        @GET("crews/{crewUid}/join-requests")
        @Headers("Content-Type: application/json")
        fun getCrewJoinRequests(
            @Path("crewUid") crewUid: String?,
            @Query("start") start: Int?,
            @Query("count") count: Int?
        ): Call<GetListUsersResponse>

        @PATCH("crews/{crewUid}/members/{userId}")
        @Headers("Content-Type: application/json")
        fun updateCrewMember(
            @Path("crewUid") crewUid: String?,
            @Path("userId") userId: Int,
            @Body memberUpdateRequest: CrewMemberUpdateRequest?
        ): Call<Unit>

        @DELETE("crews/{crewUid}/members/{userId}")
        fun deleteCrewMember(
            @Path("crewUid") crewUid: String?,
            @Path("userId") userId: Int
        ): Call<Unit>

        @DELETE("crews/{crewUid}")
        fun deleteCrew(@Path("crewUid") crewUid: String?): Call<Void>

        @POST("crews/{crewUid}/icon")
        @Multipart
        fun updateCrewLogo(@Path("crewUid") crewUid: String?, @Part file: MultipartBody.Part?): Call<Crew>

        /**
         * Id-based paging: maxId and sinceId bound the page, and each null one is left out of the
         * query string.
         */
        @GET("crews/{crewUid}/feed")
        @Headers("Content-Type: application/json")
        fun getCrewFeed(
            @Path("crewUid") crewUid: String?,
            @Query("maxId") maxId: String?,
            @Query("sinceId") sinceId: String?,
            @Query("count") count: Int
        ): Call<GetFeedItemsGeneralResponse>

        @GET("clans/{id}/users")
        fun getClanMembers(
            @Path("id") id: Int,
            @Query("start") start: Int?,
            @Query("count") count: Int?
        ): Call<GetListUsersResponse>

        @POST("upload")
        @Multipart
        fun uploadFileSync(@Part("category") category: String?, @Part file: MultipartBody.Part?): UploadFileResponse?

        @GET("beats")
        fun getBeatsSync(
            @Query("start") start: Int,
            @Query("count") count: Int,
            @Query("os") os: Int,
            @Query("query") query: String?,
            @Query("orderBy") orderBy: String?,
            @Query("beatCollectionId") beatCollectionId: Int?
        ): GetTypedPagingListResultResponse<Beat>

        /**
         * The Call and suspend forms hit the same url; os is a required Int query parameter in
         * both.
         */
        @GET("beats/{beatId}")
        @Headers("Content-Type: application/json")
        fun getBeatById(@Path("beatId") beatId: Int, @Query("os") os: Int): Call<Beat>

        @GET("beats/{beatId}")
        @Headers("Content-Type: application/json")
        suspend fun getBeatByIdSuspend(@Path("beatId") beatId: Int, @Query("os") os: Int): Beat

        @POST("beats/{beatId}/metrics")
        @Headers("Content-Type: application/json")
        fun setBeatMetrics(@Path("beatId") beatId: Int, @Body request: BeatMetricsRequest?): Call<Void>

        @POST("beats/{beatId}/metrics")
        @Headers("Content-Type: application/json")
        suspend fun setBeatMetricsSuspend(@Path("beatId") beatId: Int, @Body request: BeatMetricsRequest?)

        @GET("beats/favorites/{userId}")
        fun getFavoriteBeatsSync(
            @Path("userId") userId: Int,
            @Query("start") start: Int,
            @Query("count") count: Int,
            @Query("query") query: String?
        ): GetTypedPagingListResultResponse<Beat>

        /**
         * Adding a favorite sends beatId as a form field, while removing one below sends it as a
         * query parameter, because that DELETE has no form body.
         */
        @FormUrlEncoded
        @POST("beats/favorites/{userId}")
        fun addBeatToFavorites(
            @Path("userId") userId: Int,
            @Field("beatId") beatId: Int
        ): Call<Void>

        @DELETE("beats/favorites/{userId}")
        fun removeBeatFromFavorites(
            @Path("userId") userId: Int,
            @Query("beatId") beatId: Int
        ): Call<Void>

        /**
         * The result is nullable, so the caller must handle a missing beat maker.
         */
        @GET("beatmakers/{uid}")
        @Headers("Content-Type: application/json")
        fun getBeatMakerInfoSync(@Path("uid") uid: String?): BeatMaker?

        @GET("beatmakers/{uid}/beats")
        @Headers("Content-Type: application/json")
        fun getBeatsByBeatMakerSync(
            @Path("uid") uid: String?,
            @Query("start") startCurrent: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<Beat>

        /**
         * A null publicBeats is left out of the query. The result is a bare list rather than a
         * paging wrapper, so Gson expects a top-level JSON array.
         */
        @GET("custom-beats")
        fun getCustomBeats(
            @Query("count") count: Int,
            @Query("publicBeats") publicBeats: Boolean?,
            @Query("start") start: Int,
            @Query("searchQuery") searchQuery: String?
        ): MutableList<CustomBeat>

        /**
         * Returns Unit. A rejected validation with a code outside 2xx therefore reaches the caller
         * as a thrown HttpException.
         */
        @POST("custom-beats/pre-upload-validation")
        suspend fun performPreUploadValidation(@Body request: ValidateCustomBeatUpload)

        /**
         * Returns Response<Unit>, so the caller decides what each status code means without an
         * exception being thrown.
         */
        @POST("chats/validate")
        suspend fun chatsValidate(@Body request: ValidateChatCreationRequest): Response<Unit>

        /**
         * bpm and opened become text parts such as bpm=120 through ScalarsConverterFactory. tags
         * is an Iterable, so Retrofit sends one part named tags per element: ["a","b"] gives two
         * tags parts. A null cover, opened or tags is left out.
         */
        @POST("custom-beats")
        @Multipart
        suspend fun uploadCustomBeat(
            @Part file: MultipartBody.Part,
            @Part("bpm") bpm: Int,
            @Part cover: MultipartBody.Part?,
            @Part("name") name: String,
            @Part("opened") opened: Boolean?,
            @Part("source") source: String,
            @Part("tags") tags: List<String>?
        )

        /**
         * Returns Response<Unit>, so a failure code is returned to the caller rather than thrown.
         */
        @DELETE("custom-beats/{id}")
        suspend fun deleteCustomBeat(@Path("id") id: Int): Response<Unit>

        @GET("beat-collections/{uid}")
        @Headers("Content-Type: application/json")
        fun getBeatCollectionInfoSync(@Path("uid") uid: String?): BeatCollection?

        @GET("beat-collections/{uid}/beats")
        @Headers("Content-Type: application/json")
        fun getBeatsInCollectionSync(
            @Path("uid") uid: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<Beat>

        /**
         * Each item is a BeatCollectionInfo, so it is read by the BeatCollectionDeserializer
         * registered in init.
         */
        @GET("beats/carousel")
        @Headers("Content-Type: application/json")
        fun getBeatCollectionsListSync(
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<BeatCollectionInfo>

        @POST("feed/add-to-hot")
        @Headers("Content-Type: application/json")
        fun addToHot(@Body request: AddToHotRequest): Call<Unit>

        @GET("masterclasses")
        @Headers("Content-Type: application/json")
        fun getMasterclassesSync(
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<Masterclass>

        /**
         * Sync and suspend forms of the same url. The sync one returns a plain Masterclass through
         * the custom call adapter.
         */
        @GET("masterclasses/{uid}")
        @Headers("Content-Type: application/json")
        fun getMasterclassByUidSync(@Path("uid") uid: String?): Masterclass

        @GET("masterclasses/{uid}")
        @Headers("Content-Type: application/json")
        suspend fun getMasterclassSuspend(@Path("uid") uid: String?): Masterclass

        @POST("masterclasses/{uid}/metrics")
        @Headers("Content-Type: application/json")
        fun updateMasterclassMetrics(
            @Path("uid") uid: String?,
            @Body request: MasterclassMetricsRequest?
        ): Call<Unit>

        @POST("helper/register-device")
        @Headers("Content-Type: application/json")
        fun registerDevice(@Body deviceRequest: RegisterDeviceRequest?): Call<Void>

        @GET("ongoing-events")
        @Headers("Content-Type: application/json")
        fun getOngoingEvents(): Call<OngoingEvent>

        @POST("profile-sharing-images/generate")
        suspend fun getProfileSharingImage(): ResponseBody

        /**
         * Cursor paging: a null cursor or countryCode is left out of the url. The hot, recent and
         * crew forms differ only in their path.
         */
        @GET("feed-entries/hot")
        suspend fun getFeedEntriesHot(@Query("cursor") cursor: String?, @Query("countryCode") countryCode: String?, @Query("count") count: Int): GetTypedPagingListResultResponse<Feed>

        @GET("feed-entries/recent")
        suspend fun getFeedEntriesRecent(@Query("cursor") cursor: String?, @Query("countryCode") countryCode: String?, @Query("count") count: Int): GetTypedPagingListResultResponse<Feed>

        @GET("feed-entries/crew")
        suspend fun getFeedEntriesCrew(@Query("cursor") cursor: String?, @Query("countryCode") countryCode: String?, @Query("count") count: Int): GetTypedPagingListResultResponse<Feed>

        /**
         * createdAtToMs is optional; null leaves it out of the query string.
         */
        @GET("feed/rap-fame-tv-and-news")
        suspend fun getRapFameTvAndNews(@Query("count") count: Int, @Query("createdAtToMs") createdAtToMs: Long?): GetFeedsResponse

        @POST("users-properties")
        suspend fun sendUserProperties(@Body request: UserPropertiesRequest)

        /**
         * interval and q are nullable and are omitted when null; start and count are always sent.
         */
        @GET("ratings/beat")
        @Headers("Content-Type: application/json")
        fun getTopBeatSync(
            @Query("start") start: Int,
            @Query("count") count: Int,
            @Query("interval") interval: Int?,
            @Query("q") q: String?
        ): TopItemsResponse<TopBeat>

        @GET("ratings/crew")
        @Headers("Content-Type: application/json")
        fun getTopCrewsSync(
            @Query("start") start: Int,
            @Query("count") count: Int,
            @Query("interval") interval: Int?,
            @Query("q") q: String?
        ): TopItemsResponse<TopCrew>

        /**
         * type fills the path, so one method serves any rating section the server offers.
         * getTopFeedsSyncByCountryCode adds a countryCode filter to the same url.
         */
        @GET("ratings/{type}")
        @Headers("Content-Type: application/json")
        fun getTopFeedsSync(
            @Path("type") type: String?,
            @Query("start") start: Int,
            @Query("count") count: Int,
            @Query("interval") interval: Int?,
            @Query("q") q: String?
        ): TopItemsResponse<TopFeed>

        @GET("ratings/{type}")
        @Headers("Content-Type: application/json")
        fun getTopFeedsSyncByCountryCode(
            @Path("type") type: String?,
            @Query("start") start: Int,
            @Query("count") count: Int,
            @Query("interval") interval: Int?,
            @Query("q") q: String?,
            @Query("countryCode") countryCode: String?
        ): TopItemsResponse<TopFeed>

        /**
         * finished is sent in the path segment named finishState; a null value throws when the
         * call is built.
         */
        @GET("contests/{finishState}")
        @Headers("Content-Type: application/json")
        fun getContestsSync(
            @Path("finishState") finished: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): ContestsListResponse?

        @GET("collections/{uid}/items")
        @Headers("Content-Type: application/json")
        fun getContestsCollectionSync(
            @Path("uid") uid: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): ContestsListResponse?

        @GET("contests/{contestUid}")
        @Headers("Content-Type: application/json")
        fun getContestSync(@Path("contestUid") uid: String?): Contest?

        @GET("contests/{contestUid}/items")
        @Headers("Content-Type: application/json")
        fun getContestItemsSync(
            @Path("contestUid") uid: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<ContestTrack>

        @GET("contests/{contestUid}")
        @Headers("Content-Type: application/json")
        fun getContest(@Path("contestUid") uid: String?): Call<Contest>

        /**
         * Call and suspend forms post the same body to the contest's item list.
         */
        @POST("contests/{contestUid}/items")
        @Headers("Content-Type: application/json")
        fun uploadTrackContest(
            @Path("contestUid") uid: String?,
            @Body request: UploadContestTrackRequest?
        ): Call<UploadContestTrackResponse>

        @POST("contests/{contestUid}/items")
        @Headers("Content-Type: application/json")
        suspend fun uploadTrackContestSuspend(
            @Path("contestUid") uid: String?,
            @Body request: UploadContestTrackRequest?
        ): UploadContestTrackResponse

        @GET("tracks/contest-won-tracks")
        suspend fun getContestWonTracks(
            @Query("userId") userId: Int,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedListResultResponse<Feed>

        /**
         * The path collections/{uid}/items is declared for contests, playlists, feed items and
         * embedded videos. The return type decides how Gson reads the items, so the uid must
         * belong to a collection of the kind the method returns.
         */
        @GET("collections/{uid}/items")
        @Headers("Content-Type: application/json")
        fun getPlaylistCollection(@Path("uid") uid: String?): Call<CollectionItemsResponse<Playlist>>

        @GET("playlists/{uid}")
        @Headers("Content-Type: application/json")
        fun getPlaylistInfo(@Path("uid") uid: String?): Call<Playlist>

        @GET("playlists/{uid}/items")
        @Headers("Content-Type: application/json")
        fun getPlaylistItems(@Path("uid") uid: String?): Call<GetTypedPagingListResultResponse<PlaylistItem>>

        @POST("playlists/{uid}/items")
        @Headers("Content-Type: application/json")
        fun addItemToPlaylist(@Path("uid") uid: String?, @Body addItemRequest: UidRequest?): Call<Void>

        /**
         * The target playlist is fixed in the path, so only the item uid goes in the body.
         */
        @POST("playlists/judged-tracks/items")
        @Headers("Content-Type: application/json")
        suspend fun addItemToJudgingPlaylist(@Body addItemRequest: UidRequest)

        /**
         * A PUT carrying the item list of the playlist.
         */
        @PUT("playlists/{uid}/items")
        @Headers("Content-Type: application/json")
        fun updatePlaylistItems(@Path("uid") uid: String?, @Body playlistUpdate: PlaylistUpdateItems?): Call<Void>

        /**
         * Returns Response<Unit>, so a failure code is returned to the caller rather than thrown.
         */
        @PATCH("me/playlists/v2")
        suspend fun updateCurrentPlaylistsOrder(@Body request: UpdatePlaylistsOrderRequest?): Response<Unit>

        @POST("playlists")
        @Headers("Content-Type: application/json")
        fun createPlaylist(@Body playlist: PlaylistCreateRequest?): Call<Playlist>

        @POST("playlists")
        suspend fun createPlaylistSuspend(@Body playlist: PlaylistCreateRequest): Playlist

        @DELETE("playlists/{uid}")
        @Headers("Content-Type: application/json")
        fun deletePlaylist(@Path("uid") uid: String?): Call<Void>

        @DELETE("playlists/{uid}")
        suspend fun deletePlaylistSuspend(@Path("uid") uid: String?): Response<Unit>

        @PUT("playlists/{uid}")
        @Headers("Content-Type: application/json")
        fun updatePlaylistInfo(@Path("uid") uid: String?, @Body playlistUpdate: PlaylistUpdate?): Call<Playlist>

        @PUT("playlists/{uid}")
        suspend fun updatePlaylistInfoSuspend(@Path("uid") uid: String?, @Body playlistUpdate: PlaylistUpdate?): Playlist

        /**
         * The image is an unnamed MultipartBody.Part; a null image leaves the multipart body with
         * no parts, which OkHttp rejects when the body is built.
         */
        @Multipart
        @PUT("playlists/{uid}/image")
        fun updatePlaylistImage(@Path("uid") uid: String?, @Part image: MultipartBody.Part?): Call<Void>

        /**
         * editableOnly is a non-null Boolean, so it is always sent as true or false.
         */
        @GET("me/playlists")
        @Headers("Content-Type: application/json")
        fun getPlaylistsMy(@Query("editableOnly") editableOnly: Boolean): Call<GetTypedPagingListResultResponse<Playlist>>

        @GET("me/playlists/v2")
        suspend fun getPlaylistsMyV2(@Query("type") type: String): PlaylistsResponse

        @GET("users/{userId}/playlists")
        @Headers("Content-Type: application/json")
        fun getPlaylistsForUser(@Path("userId") userId: Int): Call<GetTypedPagingListResultResponse<Playlist>>

        @GET("users/{userId}/playlists")
        suspend fun getPlaylistsForUserSuspend(@Path("userId") userId: Int): GetTypedPagingListResultResponse<Playlist>

        @POST("playlists/{uid}/following")
        @Headers("Content-Type: application/json")
        fun followPlaylist(@Path("uid") uid: String?): Call<Void>

        @DELETE("playlists/{uid}/following")
        @Headers("Content-Type: application/json")
        fun unfollowPlaylist(@Path("uid") uid: String?): Call<Void>

        @DELETE("playlists/{uid}/following")
        suspend fun unfollowPlaylistSuspend(@Path("uid") uid: String?): Response<Unit>

        /**
         * An overload of getPlaylistItems: the Call form takes only uid, and this suspend form
         * adds optional start and count.
         */
        @GET("playlists/{uid}/items")
        @Headers("Content-Type: application/json")
        suspend fun getPlaylistItems(@Path("uid") uid: String?, @Query("start") start: Int?, @Query("count") count: Int?): GetTypedPagingListResultResponse<PlaylistItem>

        @GET("tracks/promos")
        @Headers("Content-Type: application/json")
        fun getPromoTracksSync(
            @Query("userId") userId: Int,
            @Query("start") start: Int,
            @Query("count") count: Int,
            @Query("sinceId") sinceId: String?,
            @Query("maxId") maxId: String?
        ): GetTypedPagingListResultResponse<Track>

        @GET("tracks/promos")
        @Headers("Content-Type: application/json")
        suspend fun getPromoTracksSuspend(
            @Query("userId") userId: Int,
            @Query("start") start: Int,
            @Query("count") count: Int,
            @Query("sinceId") sinceId: String?,
            @Query("maxId") maxId: String?
        ): GetTypedPagingListResultResponse<Track>

        /**
         * Every named part goes through the converter chain. Strings, Booleans and Ints become
         * text parts, and each null one is omitted. coauthorIds is an Iterable, so the ids [3, 5]
         * become two coauthorIds parts. beatId is a non-null Int and is always sent.
         */
        @POST("tracks")
        @Multipart
        fun uploadTrack(
            @Part("name") name: String?,
            @Part audioFile: MultipartBody.Part?,
            @Part image: MultipartBody.Part?,
            @Part("comment") comment: String?,
            @Part("headset") headset: Boolean?,
            @Part("beatId") beatId: Int,
            @Part("isPromo") isPromo: Boolean?,
            @Part("benji") benji: Boolean?,
            @Part("video") video: Boolean?,
            @Part("meta") meta: String?,
            @Part("iswc") iswc: String?,
            @Part("masterclassId") masterclassId: Int?,
            @Part("easymix") easymix: Boolean?,
            @Part("libraryVideo") libraryVideo: Boolean?,
            @Part("customImage") customImage: Boolean?,
            @Part("collabId") collabId: Int?,
            @Part("coauthorIds") coauthorIds: List<Int>?
        ): Call<Track>

        /**
         * Same parts and url as uploadTrack, but a suspend function, so an unsuccessful code
         * throws HttpException instead of reaching a Callback.
         */
        @POST("tracks")
        @Multipart
        suspend fun uploadTrackSuspend(
            @Part("name") name: String?,
            @Part audioFile: MultipartBody.Part?,
            @Part image: MultipartBody.Part?,
            @Part("comment") comment: String?,
            @Part("headset") headset: Boolean?,
            @Part("beatId") beatId: Int,
            @Part("isPromo") isPromo: Boolean?,
            @Part("benji") benji: Boolean?,
            @Part("video") video: Boolean?,
            @Part("meta") meta: String?,
            @Part("iswc") iswc: String?,
            @Part("masterclassId") masterclassId: Int?,
            @Part("easymix") easymix: Boolean?,
            @Part("libraryVideo") libraryVideo: Boolean?,
            @Part("customImage") customImage: Boolean?,
            @Part("collabId") collabId: Int?,
            @Part("coauthorIds") coauthorIds: List<Int>?
        ): Track

        /**
         * Takes the same parts as uploadTrack but posts them to tracks/dummy and reads the answer
         * as TrackUploadDummyInfo.
         */
        @POST("tracks/dummy")
        @Multipart
        suspend fun uploadTrackDummy(
            @Part("name") name: String?,
            @Part audioFile: MultipartBody.Part?,
            @Part image: MultipartBody.Part?,
            @Part("comment") comment: String?,
            @Part("headset") headset: Boolean?,
            @Part("beatId") beatId: Int,
            @Part("isPromo") isPromo: Boolean?,
            @Part("benji") benji: Boolean?,
            @Part("video") video: Boolean?,
            @Part("meta") meta: String?,
            @Part("iswc") iswc: String?,
            @Part("masterclassId") masterclassId: Int?,
            @Part("easymix") easymix: Boolean?,
            @Part("libraryVideo") libraryVideo: Boolean?,
            @Part("customImage") customImage: Boolean?,
            @Part("collabId") collabId: Int?,
            @Part("coauthorIds") coauthorIds: List<Int>?
        ): TrackUploadDummyInfo

        @GET("tracks/dummy/{dummyTrackId}/sync")
        suspend fun syncDummyTrackUpload(@Path("dummyTrackId") dummyTrackId: Int): Track

        @POST("collabs/{collabId}/empty-tracks")
        @Headers("Content-Type: application/json")
        suspend fun uploadCollabEmptyVoices(
            @Path("collabId") collabId: Int
        ): Collab

        /**
         * headset is non-null, so the part is always present, as true or false.
         */
        @POST("collabs/{collabId}/tracks")
        @Multipart
        suspend fun uploadCollabMixedVoices(
            @Path("collabId") collabId: Int,
            @Part audioFile: MultipartBody.Part,
            @Part("headset") headset: Boolean
        ): Collab

        /**
         * The two play counters use separate endpoints, play and play-attempt, for the same track
         * uid.
         */
        @POST("tracks/{trackUid}/play")
        @Headers("Content-Type: application/json")
        fun logPlayActual(@Path("trackUid") trackUid: String?): Call<Void>

        @POST("tracks/{trackUid}/play-attempt")
        @Headers("Content-Type: application/json")
        fun logPlayAttempt(@Path("trackUid") trackUid: String?): Call<Void>

        @GET("tracks/hits")
        suspend fun getTracksHits(
            @Query("userId") userId: Int,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedListResultResponse<Feed>

        @GET("tracks/bangers")
        suspend fun getTracksBangers(@Query("userId") userId: Int, @Query("start") start: Int, @Query("count") count: Int): GetTypedListResultResponse<Feed>

        @GET("gallery/track-cover-images/random")
        suspend fun getRandomCoverUrl(): GetRandomCoverUrlResponse

        @POST("tracks/{uid}/img")
        @Multipart
        fun updateTrackPicture(
            @Path("uid") uid: String?,
            @Part file: MultipartBody.Part?,
            @Part("customImage") customImage: Boolean?
        ): Call<Track>

        @PATCH("tracks/{uid}")
        @Headers("Content-Type: application/json")
        fun updateTrack(@Path("uid") uid: String?, @Body request: TrackUpdateRequest?): Call<Track>

        /**
         * Deleting passes trackId as a query parameter, while hiding passes it in the path.
         */
        @DELETE("tracks")
        fun trackDelete(@Query("trackId") trackId: Int): Call<Void>

        @POST("tracks/{trackId}/hide")
        fun trackHide(@Path("trackId") trackId: Int): Call<Void>

        @GET("activities")
        suspend fun getActivities(@Query("cursor") cursor: String?, @Query("count") count: Int): ActivityItemsResponse

        /**
         * lastReadTs is a Long sent in the query of a PUT that has no body, so Retrofit sends an
         * empty request body.
         */
        @PUT("activities/last-read")
        suspend fun updateActivitiesLastRead(@Query("lastReadTs") lastReadTs: Long)

        @GET("users/favorites")
        fun getFavorites(
            @Query("userId") userId: Int,
            @Query("start") start: Int?,
            @Query("count") count: Int?
        ): Call<GetFavoritesResponse>

        /**
         * type is a plain Int sent as a query parameter; the value set it takes is not defined
         * here.
         */
        @DELETE("users/favorites")
        fun removeFromFavorites(
            @Query("userId") userId: Int,
            @Query("itemId") itemId: Int,
            @Query("type") type: Int
        ): Call<FavoriteWrapper>

        @POST("invites")
        @Headers("Content-Type: application/json")
        fun inviteUser(@Body invite: InviteRequest?): Call<Invite>

        @DELETE("invites/{uid}")
        suspend fun collabDeclineOrDeleteInvite(@Path("uid") inviteUid: String): Response<Unit>

        @POST("invites/{uid}/assign-to-me")
        @Headers("Content-Type: application/json")
        fun assignToInvite(@Path("uid") inviteUid: String?): Call<AssignInviteResponse>

        @POST("invites/batch")
        suspend fun createOrUpdateInviteToCollab(@Body request: CollabCreateUpdateInviteRequest): CollabCreateUpdateInviteResponse

        /**
         * The default body is built from inviteUid when the call is made. The same uid therefore
         * goes in both the path and the body unless the caller passes its own request.
         */
        @POST("invites/{uid}/accept")
        suspend fun collabAcceptInvite(
            @Path("uid") inviteUid: String,
            @Body acceptInviteRequest: CollabAcceptInviteRequest = CollabAcceptInviteRequest(inviteUid)
        ): CollabAcceptInviteResponse

        @DELETE("collabs/{collabId}")
        suspend fun collabDelete(@Path("collabId") collabId: Int): Response<Unit>

        @DELETE("collabs/{collabId}/users/{userId}")
        suspend fun collabRemoveMember(@Path("collabId") collabId: Int, @Path("userId") userId: Int): Response<Unit>

        @PATCH("collabs/{collabId}")
        suspend fun collabUpdateMeta(@Path("collabId") collabId: Int, @Body request: CollabUpdateMeta): Collab

        @GET("collabs/{collabId}")
        suspend fun getCollab(@Path("collabId") collabId: Int): Collab

        @GET("battles")
        @Headers("Content-Type: application/json")
        fun getBattlesSync(
            @Query("userId") userId: Int,
            @Query("start") start: Int?,
            @Query("count") count: Int?,
            @Query("feat") feat: Boolean
        ): GetBattlesResponse?

        @GET("users/accounts-to-follow")
        fun getUsersToFollow(@Query("count") count: Int): Call<GetListUsersResponse>

        /**
         * The property form of the invites url; every read builds a new Call. getInvites below is
         * the same url with a userId query parameter.
         */
        @get:GET("invites")
        val invites: Call<GetInvitesResponse>

        /**
         * The parameter beatId is sent as the form field trackId; feat is omitted when null.
         */
        @FormUrlEncoded
        @POST("battles/invite/accept")
        fun acceptInvite(
            @Field("inviteId") inviteId: Int,
            @Field("trackId") beatId: Int,
            @Field("feat") feat: Boolean?
        ): Call<Battle>

        @DELETE("battles/invite")
        fun inviteDelete(@Query("inviteId") inviteId: Int): Call<Void>

        /**
         * Three overloads share one url and differ only in the extra form field: none, promoCode,
         * or targetUserId. A null promoCode is dropped, which makes that request the same as the
         * first overload.
         */
        @FormUrlEncoded
        @POST("battles/invite/retarget")
        fun inviteForward(@Field("inviteId") inviteId: Int): Call<Invite>

        @FormUrlEncoded
        @POST("battles/invite/retarget")
        fun inviteForward(@Field("inviteId") inviteId: Int, @Field("promoCode") promoCode: String?): Call<Invite>

        @FormUrlEncoded
        @POST("battles/invite/retarget")
        fun inviteForward(@Field("inviteId") inviteId: Int, @Field("targetUserId") targetUserId: Int): Call<Invite>

        /**
         * A form-encoded PUT whose single field, visible, is always present.
         */
        @PUT("battles/{battleId}")
        @FormUrlEncoded
        fun changeBattleVisibility(@Path("battleId") battleId: Int, @Field("visible") visible: Boolean): Call<Void>

        @GET("battles/invite")
        fun getInvite(@Query("inviteId") inviteId: Int, @Query("promoCode") promoCode: String?): Call<Invite>

        /**
         * count defaults to 20. CommentsSortStrategy is turned into a query string by Retrofit's
         * string conversion, which for an enum is its name unless CustomConverterFactory supplies
         * another converter. getComments further down declares the same request.
         */
        @GET("comments")
        @Headers("Content-Type: application/json")
        suspend fun getCommentsSuspend(
            @Query("parentUid") parentUid: String?,
            @Query("sortingStrategy") commentsSortStrategy: CommentsSortStrategy?,
            @Query("cursor") cursor: String?,
            @Query("aroundCommentUid") aroundCommentUid: String?,
            @Query("count") count: Int = 20
        ): GetTypedPagingListResultResponse<Comment>

        @POST("comments")
        @Headers("Content-Type: application/json")
        suspend fun sendCommentSync(@Body request: SendMessageRequest?): Comment

        @DELETE("comments/{uid}")
        suspend fun deleteComment(@Path("uid") messageUid: String?): Response<Unit>

        @PATCH("comments/{uid}/text")
        suspend fun updateComment(@Path("uid") messageUid: String?, @Body request: CommentUpdateBody?): Response<Unit>

        @PATCH("comments/{uid}/spam")
        suspend fun markCommentAsSpam(@Path("uid") messageId: String?, @Body request: CommentSpamBody?): Comment

        @GET("comments/{uid}")
        suspend fun getComment(@Path("uid") messageId: String?): Comment

        /**
         * Both arguments are non-null, so neither the path nor the body can trigger Retrofit's
         * null checks.
         */
        @PATCH("comments/{uid}/pinned")
        suspend fun markCommentPinned(
            @Path("uid") messageId: String,
            @Body request: CommentPinnedStateRequestBody
        ): Comment

        @GET("commentable-entities/{uid}")
        @Headers("Content-Type: application/json")
        suspend fun commentableEntity(@Path("uid") uid: String): CommentableEntity

        /**
         * Call and suspend forms of the same voters page, paged with start and count.
         */
        @GET("votes/{uid}/voters")
        @Headers("Content-Type: application/json")
        fun getVoters(
            @Path("uid") uid: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): Call<GetUsersWithTimeResponse>

        @GET("votes/{uid}/voters")
        @Headers("Content-Type: application/json")
        suspend fun getVotersSuspend(
            @Path("uid") uid: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetUsersWithTimeResponse

        @POST("users/view")
        @Headers("Content-Type: application/json")
        fun setViewPoint(@Body viewPoint: UserViewRequest?): Call<ViewPoint>

        /**
         * uid is sent as the query parameter songUid and is dropped when null.
         */
        @GET("user-statistics/{userId}/plays")
        @Headers("Content-Type: application/json")
        fun getProfileStatisticTracksPlaysCountSync(
            @Path("userId") userId: Int,
            @Query("songUid") uid: String?
        ): GraphDataDto

        @GET("user-statistics/{userId}/listeners")
        @Headers("Content-Type: application/json")
        fun getProfileStatisticListenersSync(@Path("userId") userId: Int): List<User>

        @GET("user-statistics/{userId}/likes")
        @Headers("Content-Type: application/json")
        fun getProfileStatisticLikesSync(@Path("userId") userId: Int): GraphDataDto?

        @GET("user-statistics/{userId}/followers")
        @Headers("Content-Type: application/json")
        fun getProfileStatisticFollowersSync(@Path("userId") userId: Int): GraphDataDto

        @GET("user-statistics/{userId}/visitors")
        @Headers("Content-Type: application/json")
        fun getProfileStatisticVisitorsCountSync(@Path("userId") userId: Int): GraphDataDto?

        @GET("user-statistics/{userId}/visitors/latest")
        @Headers("Content-Type: application/json")
        fun getProfileStatisticVisitorsList(
            @Path("userId") userId: Int,
            @Query("lastViewTimeBefore") lastViewTimeBefore: Long,
            @Query("count") count: Int?
        ): Call<GetVisitorsResponse>

        @GET("user-statistics/{userId}/visitors/latest")
        @Headers("Content-Type: application/json")
        fun getProfileStatisticVisitorsListSync(
            @Path("userId") userId: Int,
            @Query("lastViewTimeBefore") lastViewTimeBefore: Long,
            @Query("count") count: Int?
        ): GetTypedPagingListResultResponse<VisitorWrapper>

        @GET("user-statistics/{userId}/song-names")
        @Headers("Content-Type: application/json")
        fun getProfileStatisticSongsSync(@Path("userId") userId: Int): GetTypedPagingListResultResponse<Track>

        @GET("user-statistics/{userId}/judged-tracks")
        @Headers("Content-Type: application/json")
        fun getProfileStatisticJudgedTracksSync(@Path("userId") userId: Int): GetTypedPagingListResultResponse<Track>

        @POST("votes")
        @Headers("Content-Type: application/json")
        fun voteForFeed(@Body request: FeedVoteRequest?): Call<VoteForFeedResponse>

        @HTTP(method = "DELETE", path = "votes", hasBody = true)
        @Headers("Content-Type: application/json")
        fun unVoteForFeed(@Body request: FeedVoteRequest?): Call<VoteForFeedResponse>

        @GET("share")
        suspend fun getShareItemInfo(@Query("id") uid: String): ShareItem

        @GET("rhymes")
        fun getRhymes(@Query("word") word: String?, @Query("count") count: Int): Call<GetRhymesResponse>

        @GET("rhymes")
        suspend fun getRhymesSuspend(@Query("word") word: String?, @Query("count") count: Int): GetRhymesResponse

        @GET("users/competitors")
        fun getCompetitors(@Query("count") count: Int): Call<GetListUsersResponse>

        /**
         * Sync and suspend forms of the same url; screen is omitted when null.
         */
        @GET("discovery")
        @Headers("Content-Type: application/json")
        fun getDiscoveryContentSync(@Query("screen") screen: String?): GetDiscoveryContentResponse

        @GET("discovery")
        @Headers("Content-Type: application/json")
        suspend fun getDiscoveryContentSyncSuspend(@Query("screen") screen: String?): GetDiscoveryContentResponse

        @GET("discovery/v2")
        suspend fun getDiscoveryCategoriesV2(): DiscoveryCategoryList

        @GET("collections/{uid}/items")
        @Headers("Content-Type: application/json")
        fun getDiscoveryCollectionFeedItems(
            @Path("uid") collectionUid: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): Call<GetFeedItemsGeneralResponse>

        @GET("collections/{uid}/items")
        @Headers("Content-Type: application/json")
        fun getDiscoveryCollectionEmbeddedVideosSync(
            @Path("uid") collectionUid: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<RapFameTvItem>

        /**
         * A Feed result goes through the FeedDeserializer and FeedUidTypeAdapterFactory registered
         * in init. Call, suspend and sync forms all share this url.
         */
        @GET("uid-entities/{uid}")
        suspend fun getFeedByUidSuspend(@Path("uid") uid: String): Feed

        @GET("uid-entities/{uid}")
        @Headers("Content-Type: application/json")
        fun getFeedByUid(@Path("uid") uid: String): Call<Feed>

        @GET("uid-entities/{uid}")
        @Headers("Content-Type: application/json")
        fun getFeedByUidSync(@Path("uid") uid: String): Feed?

        @GET("users/{userId}/geo-locations/suggestions")
        fun getSuggestionsUsersByLocation(
            @Path("userId") userId: Int,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetSuggestionsUsersByLocationResponse

        @PUT("users/{userId}/geo-locations")
        suspend fun updateUserGeoLocation(
            @Path("userId") userId: Int,
            @Body updateUserFacebookInfoRequest: UpdateUserLocationRequest
        ): Response<Unit>

        @GET("tags/trending")
        fun getHashTagsTrending(): Call<GetHashTagsResponse>

        @GET("tags/{tag}")
        fun getHashTagByName(@Path("tag") tag: String?): Call<HashTag>

        /**
         * tag and section are both path values, so both must be non-null when the call is built.
         */
        @GET("tags/{tag}/media/{section}")
        fun getHashTagItems(
            @Path("tag") tag: String?,
            @Path("section") section: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): Call<GetFeedItemsGeneralResponse>

        @GET("ads/pre-check")
        suspend fun preCheckAdsLimit(@Query("adUnit") adUnit: String, @Query("uid") uid: String): AdsPreCheckData

        @DELETE("ads/reset-limit")
        suspend fun resetAdsLimit(@Query("adUnit") adUnit: String, @Query("uid") uid: String): Response<Unit>

        /**
         * The Call and suspend forms share the url and the Int userId field; unfollow mirrors them
         * at users/unfollow.
         */
        @POST("users/follow")
        @FormUrlEncoded
        fun followUser(@Field("userId") userId: Int): Call<Unit>

        @POST("users/follow")
        @FormUrlEncoded
        suspend fun followUserSuspend(@Field("userId") userId: Int)

        @POST("users/unfollow")
        @FormUrlEncoded
        fun unfollowUser(@Field("userId") userId: Int): Call<Unit>

        @POST("users/unfollow")
        @FormUrlEncoded
        suspend fun unfollowUserSuspend(@Field("userId") userId: Int)

        @GET("users/followees")
        fun getUserFollowing(@Query("userId") userId: Int, @Query("start") start: Int, @Query("count") count: Int): Call<GetUsersWithTimeResponse>

        @GET("users/followers")
        fun getUserFollowers(@Query("userId") userId: Int, @Query("start") start: Int, @Query("count") count: Int): Call<GetUsersWithTimeResponse>

        /**
         * queryMention is non-null, so q is always sent; a null start is left out. searchUsersSync
         * below makes the same request with a plain return type.
         */
        @GET("users/search")
        fun searchUsers(
            @Query("q") queryMention: String,
            @Query("start") start: Int?,
            @Query("count") count: Int,
            @Query("returnMe") returnMe: Boolean,
            @Query("ignoreRegion") ignoreRegion: Boolean
        ): Call<GetListUsersResponse>

        @GET("users/search")
        fun searchUsersSync(
            @Query("q") queryMention: String,
            @Query("start") start: Int?,
            @Query("count") count: Int,
            @Query("returnMe") returnMe: Boolean,
            @Query("ignoreRegion") ignoreRegion: Boolean
        ): GetListUsersResponse?

        @GET("collabs/candidates")
        fun searchUsersToCollabSync(
            @Query("query") queryMention: String,
            @Query("start") start: Int?,
            @Query("count") count: Int
        ): GetListUsersResponse?

        @GET("users/mention-candidates")
        @Headers("Content-Type: application/json")
        fun getUsersMentionCandidates(
            @Query("parentUid") parentUid: String?,
            @Query("q") queryMention: String?
        ): Call<GetListUsersResponse>

        @POST("referral")
        suspend fun sendReferralOnSignUp(@Body signUpRequest: ReferralSignUpRequest): Response<Unit>

        @POST("privacy/agree-on-terms")
        @Headers("Content-Type: application/json")
        fun privacyPostAgree(): Call<Void>

        /**
         * The declared Content-Type, with its charset, replaces the media type Gson would put on
         * the body.
         */
        @POST("helper/any-action-token")
        @Headers("Content-Type: application/json;charset=UTF-8")
        fun anyCustomToken(@Body body: AnyCustomTokenRequest?): Call<TypedResultResponse<Int>>

        @GET("integrations/firebase/custom-token")
        @Headers("Content-Type: application/json")
        fun getFirebaseAuthToken(): Call<TypedResultResponse<String>>

        @PUT("firebase/configs")
        suspend fun synchronizeFirebaseRemoteConfig(@Body request: FirebaseConfigRequest): Response<Unit>

        /**
         * Call and suspend forms of the same pre-upload check, with the type sent as an Int query
         * parameter.
         */
        @GET("tracks/pre-upload-check")
        fun canUploadTrack(@Query("type") type: Int): Call<CanUploadResponse>

        @GET("tracks/pre-upload-check")
        suspend fun canUploadTrackSuspend(@Query("type") type: Int): CanUploadResponse

        @GET("helper/check-auth-token")
        fun checkAuthToken(): Call<Token>

        /**
         * countTracks is sent as the query parameter count.
         */
        @GET("experts/session/{id}/tracks/next")
        @Headers("Content-Type: application/json")
        suspend fun getNextTrackInExpertSessionSuspend(
            @Path("id") sessionId: Int,
            @Query("count") countTracks: Int,
            @Query("showNewUsersTracks") showNewUsersTracks: Boolean
        ): GetExpertSessionTrackResponse

        /**
         * Like getExpertSlots, this carries pseudo headers that applyTimeoutHeaders turns into a
         * 7000 ms connect and 5000 ms read and write limit for this call only.
         */
        @GET("experts/session/{id}")
        @Headers("Content-Type: application/json", "CONNECT_TIMEOUT:7000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:5000")
        fun getSessionStateSync(@Path("id") sessionId: Int): ExpertSessionInfo?

        @POST("experts/session")
        @Headers("Content-Type: application/json")
        fun createExpertSession(): Call<ExpertSessionInfo>

        /**
         * A DELETE whose response body is still read as ExpertSessionInfo.
         */
        @DELETE("experts/session/{id}")
        @Headers("Content-Type: application/json")
        fun finishExpertSession(@Path("id") id: Int): Call<ExpertSessionInfo>

        /**
         * queueId is nullable but fills a path segment, so null throws IllegalArgumentException
         * when the call is built.
         */
        @POST("experts/session/{sessionId}/queue-entries/{queueEntryId}/comment")
        @Headers("Content-Type: application/json")
        suspend fun sendExpertCommentSuspend(
            @Path("sessionId") sessionId: Int,
            @Path("queueEntryId") queueId: Int?,
            @Body content: ExpertSessionComment?
        ): JudgeCommentResultResponse

        @POST("purchases/android/validity/single")
        @Headers("Content-Type: application/json")
        fun validateSinglePurchaseOnServerSync(@Body request: ValidatePurchaseRequest?): ValidatePurchaseResponse?

        @GET("users/{userId}/judge-4-benjis-disablements")
        suspend fun getIsJudgingForBenjisDisabled(@Path("userId") userId: Int): Boolean

        /**
         * Retrofit matches parameters by annotation, not by position, so the body can come before
         * the path parameter.
         */
        @PUT("users/{userId}/judge-4-benjis-disablements")
        suspend fun setIsJudgingForBenjisDisabled(@Body request: IsJudging4BenjisDisabled, @Path("userId") userId: Int): Response<Unit>

        @GET("judge-4-benjis/updates")
        suspend fun pollJudgeForBenjisUpdates(
            @Query("receivedBenjis") receivedBenjis: Boolean,
            @Query("receivedComments") receivedComments: Boolean
        ): Judge4BenjisPollResult

        /**
         * start defaults to 0 when the caller leaves it out.
         */
        @GET("award-nominees/nomination-names")
        suspend fun getUserNominees(@Query("userId") userId: Int, @Query("start") start: Int = 0): GetTypedListResultResponse<String>

        @POST("support/tickets")
        @Headers("Content-Type: application/json")
        fun postSupportTicket(@Body supportTicketRequest: SupportTicketRequest?): Call<Void>

        /**
         * files is an Iterable of unnamed parts, and Retrofit adds each one to the body. The text
         * fields become their own parts, and the nullable ones are omitted when null.
         */
        @Multipart
        @POST("support/tickets-expanded")
        suspend fun postSupportTicketWithAttachments(
            @Part files: MutableList<MultipartBody.Part>,
            @Part("email") email: String,
            @Part("message") message: String,
            @Part("name") name: String?,
            @Part("type") tag: String,
            @Part("uid") uuid: String?,
            @Part("metadataString") metadataString: String?
        ): Response<Unit>

        @GET("rapfame-radio/tracks/{userId}")
        suspend fun getTracksRapRadio(@Path("userId") userId: Int): GetTypedListResultResponse<Feed>

        @GET("red-dot")
        suspend fun getRedDotConfig(): RedDotConfigResponse

        @POST("red-dot/mark-viewed")
        suspend fun markRedDotConfigViewed(@Body request: RedDotMarkViewedRequest)

        @GET("users/{id}/referrals")
        @Headers("Content-Type: application/json")
        fun getReferralUsersSync(
            @Path("id") userId: Int,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<ReferralUser>

        /**
         * The j4j calls are all suspend functions; those without a declared body type discard the
         * body and throw HttpException on failure codes.
         */
        @GET("j4j/entry-points/automatic")
        suspend fun judge4JudgeGetEntryPointInfo(): Judge4JudgeEntryPointInfo

        @POST("j4j/join")
        suspend fun judge4JudgeRequestJoinSession(@Body request: JoinRequest): Judge4JudgeJoinResponse

        @GET("j4j/matching-images")
        suspend fun judge4JudgeGetMatchingImages(): Judge4JudgeMatchingImagesResponse

        @POST("j4j/comments")
        suspend fun judge4JudgePublishComment(@Body request: Judge4JudgePublishCommentRequest)

        /**
         * A POST with no parameters, so Retrofit sends an empty body.
         */
        @POST("j4j/cancel")
        suspend fun judge4JudgeCancelJoinSession()

        @POST("j4j/complete")
        suspend fun judge4JudgeCompleteSession(@Body request: Judge4JudgeFeedbackRequest)

        @POST("j4j/ping")
        suspend fun judge4JudgePingSession(@Body request: Judge4JudgeSessionRequest)

        @POST("j4j/terminate")
        suspend fun judge4JudgeTerminateSession(@Body request: Judge4JudgeTerminationSessionRequest)

        @GET("push-settings/categories")
        suspend fun getPushSettingsCategories(): PushSettingsCategoriesResponse

        @GET("push-settings/categories/{categoryId}/subcategories")
        suspend fun getPushSettingsSubCategories(
            @Path("categoryId") categoryId: Int
        ): GetTypedListResultResponse<PushSettingSubCategoryDto>

        /**
         * Both ids fill path segments, and the option itself travels in the JSON body.
         */
        @POST("push-settings/categories/{categoryId}/subcategories/{subCategoryId}")
        suspend fun updatePushSettingOption(
            @Path("categoryId") categoryId: Int,
            @Path("subCategoryId") subCategoryId: Int,
            @Body body: PushSettingUpdateOptionRequest
        )

        /**
         * The default userId is evaluated from UserSession at each call that omits it, not once.
         */
        @PUT("users/{userId}/push-disablements")
        suspend fun updatePushSettingsPauseInterval(
            @Body body: PushSettingUpdatePauseIntervalRequest,
            @Path("userId") userId: Int = UserSession.getUserId()
        ): PushSettingUpdatePauseIntervalResponse

        /**
         * The result is a bare list, so Gson expects a top-level JSON array.
         */
        @GET("users/{userId}/flags")
        @Headers("Content-Type: application/json")
        fun getUserFlags(@Path("userId") userId: Int): Call<List<UserFlag>>

        @GET("daily-rewards/self")
        suspend fun getDailyRewards(): GetDailyRewardResponse

        @POST("daily-rewards/self/claim")
        suspend fun claimDailyRewards(@Body request: ClaimDailyRewardRequest): ClaimDailyRewardResponse

        @GET("custom-tournaments/creation-form")
        suspend fun getCustomTournamentCreationFormUrl(): CustomTournamentCreationFormResponse

        @GET("users/{userId}/blocked-users")
        fun getUserBlockList(@Path("userId") userId: Int): Call<GetListUsersResponse>

        /**
         * Blocking sends blockedUserId as a form field, while unblocking below sends it as a query
         * parameter of a DELETE.
         */
        @FormUrlEncoded
        @POST("users/{userId}/blocked-users")
        fun addUserToBlockList(
            @Path("userId") userId: Int,
            @Field("blockedUserId") blockedUserId: Int
        ): Call<Void>

        @FormUrlEncoded
        @POST("users/{userId}/blocked-users")
        suspend fun addUserToBlockListSuspend(
            @Path("userId") userId: Int,
            @Field("blockedUserId") blockedUserId: Int
        ): Response<Unit>

        @DELETE("users/{userId}/blocked-users")
        fun removeUserFromBlockList(
            @Path("userId") userId: Int,
            @Query("blockedUserId") blockedUserId: Int
        ): Call<Void>

        /**
         * A null image is skipped, which leaves the multipart body empty and makes OkHttp throw
         * when the body is built.
         */
        @POST("users/userpic")
        @Multipart
        suspend fun setUserPicture(@Part image: MultipartBody.Part?): User

        @POST("users/{userId}/background")
        @Multipart
        suspend fun setUserBackground(
            @Path("userId") userId: Int,
            @Part background: MultipartBody.Part?
        ): User

        /**
         * A property getter, so every read builds a new single-use Call.
         */
        @get:GET("shop/account-balance")
        @get:Headers("Content-Type: application/json")
        val userBenjis: Call<GetBenjisResponse>

        @GET("users-online")
        @Headers("Content-Type: application/json")
        suspend fun getUsersOnlineCount(): UsersOnlineResponse

        @GET("battles/discovery/search")
        @Headers("Content-Type: application/json")
        suspend fun searchDiscoveryBattles(
            @Query("q") queryForSearch: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<Battle>

        @GET("battles/discovery/search?collab=true")
        @Headers("Content-Type: application/json")
        suspend fun searchDiscoveryCollabs(
            @Query("q") queryForSearch: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<Battle>

        @GET("crews/discovery/search")
        @Headers("Content-Type: application/json")
        suspend fun searchDiscoveryCrews(
            @Query("q") queryForSearch: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<Crew>

        @GET("photos/discovery/search")
        @Headers("Content-Type: application/json")
        suspend fun searchDiscoveryPhotos(
            @Query("q") queryForSearch: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<Photo>

        @GET("tags/discovery/search")
        @Headers("Content-Type: application/json")
        suspend fun searchDiscoveryTags(
            @Query("q") queryForSearch: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<HashTag>

        /**
         * video=false here and video=true in searchDiscoveryVideo split tracks from videos on the
         * same url.
         */
        @GET("tracks/discovery/search?video=false")
        @Headers("Content-Type: application/json")
        suspend fun searchDiscoveryTracks(
            @Query("q") queryForSearch: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<Track>

        @GET("users/discovery/search")
        @Headers("Content-Type: application/json")
        suspend fun searchDiscoveryUsers(
            @Query("q") queryForSearch: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<User>

        @GET("tracks/discovery/search?video=true")
        @Headers("Content-Type: application/json")
        suspend fun searchDiscoveryVideo(
            @Query("q") queryForSearch: String?,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<Track>

        /**
         * The recommendation calls take no parameters and differ only in path and item type.
         */
        @GET("recommended-items/battles")
        @Headers("Content-Type: application/json")
        suspend fun searchRecommendationsBattles(): GetTypedPagingListResultResponse<Battle>

        @GET("recommended-items/collabs")
        @Headers("Content-Type: application/json")
        suspend fun searchRecommendationsCollabs(): GetTypedPagingListResultResponse<Battle>

        @GET("recommended-items/crews")
        @Headers("Content-Type: application/json")
        suspend fun searchRecommendationsCrews(): GetTypedPagingListResultResponse<Crew>

        @GET("recommended-items/photos")
        @Headers("Content-Type: application/json")
        suspend fun searchRecommendationsPhotos(): GetTypedPagingListResultResponse<Photo>

        @GET("recommended-items/tags")
        @Headers("Content-Type: application/json")
        suspend fun searchRecommendationsTags(): GetTypedPagingListResultResponse<HashTag>

        @GET("recommended-items/tracks")
        @Headers("Content-Type: application/json")
        suspend fun searchRecommendationsTracks(): GetTypedPagingListResultResponse<Track>

        @GET("recommended-items/users")
        @Headers("Content-Type: application/json")
        suspend fun searchRecommendationsUsers(): GetTypedPagingListResultResponse<RecommendedUser>

        @GET("recommended-items/videos")
        @Headers("Content-Type: application/json")
        suspend fun searchRecommendationsVideos(): GetTypedPagingListResultResponse<Track>

        @DELETE("photos/{uid}")
        fun deletePhoto(@Path("uid") uid: String?): Call<Void>

        @POST("photos")
        @Multipart
        fun uploadPhoto(
            @Part image: MultipartBody.Part?,
            @Part("comment") comment: String?
        ): Call<Photo>

        /**
         * type fills the path, so one method serves every shop section name the caller passes.
         */
        @GET("shop/{type}")
        fun getSkinPacks(
            @Path("type") type: String?,
            @Query("os") os: Int,
            @Query("start") start: Int?,
            @Query("count") count: Int?
        ): Call<GetProfileSkinPacksResponse>

        @GET("shop/{type}/{id}/skins")
        fun getSkinsByPackId(
            @Path("type") type: String?,
            @Path("id") id: Int,
            @Query("start") start: Int?,
            @Query("count") count: Int?
        ): Call<GetProfileSkinByPackIdResponse>

        /**
         * A form with one non-null Int field; the response is read as BooleanResponse.
         */
        @FormUrlEncoded
        @POST("users/profile-skin")
        fun setUserProfileSkin(@Field("skinId") skinId: Int): Call<BooleanResponse>

        @FormUrlEncoded
        @POST("users/feed-skin")
        fun setUserFeedSkin(@Field("skinId") skinId: Int): Call<BooleanResponse>

        /**
         * withPagination defaults to true and count to 20; a null cursor is left out of the query.
         */
        @GET("users/{userId}/content")
        fun getUserContent(
            @Path("userId") userId: Int,
            @Query("cursor") cursor: String?,
            @Query("withPagination") withPagination: Boolean = true,
            @Query("count") count: Int = 20
        ): Call<GetTypedPagingListResultResponse<UserContentItem>>

        @GET("users/{userId}/content")
        suspend fun getUserContentSuspend(
            @Path("userId") userId: Int,
            @Query("cursor") cursor: String?,
            @Query("withPagination") withPagination: Boolean = true,
            @Query("count") count: Int = 20
        ): GetTypedPagingListResultResponse<UserContentItem>

        @GET("featured-content/{userId}/battles-and-tracks")
        @Headers("Content-Type: application/json")
        suspend fun getUserFeaturedContent(
            @Path("userId") userId: Int,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<Feed>

        @PATCH("users/{userId}/content/pinned")
        fun updatePinnedValueForUserContent(
            @Path("userId") userId: Int,
            @Body userRequest: UpdatePinnedValueUserRequest
        ): Call<Unit>

        /**
         * Returns Response<Unit>, so a failed reorder is returned as a code rather than thrown.
         */
        @PUT("users/{userId}/content/order")
        suspend fun updateUserContentOrder(
            @Path("userId") userId: Int,
            @Body request: UpdateUserContentOrderRequest
        ): Response<Unit>

        @PUT("achievements")
        suspend fun updateAchievementsOrder(@Body request: UpdateAchievementsOrderRequest): Response<Unit>

        /**
         * Returns Unit after a bodiless POST, so a failure code is thrown as HttpException.
         */
        @POST("users/{userId}/content/reset-order")
        suspend fun resetUserContentOrder(@Path("userId") userId: Int)

        @POST("users/regenerate-name")
        fun generateNewName(): Call<Unit>

        /**
         * Items are read as ActivityDto, so each is resolved to a subtype by the activityType
         * adapter registered in init.
         */
        @GET("activities/fake/others-track-send-to-hots")
        suspend fun getOtherTracksSendToHotByUser(
            @Query("userId") userId: Int,
            @Query("cursor") cursor: String?,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<ActivityDto>

        @GET("activities/fake/user-track-send-to-hots")
        suspend fun getUserTracksSendToHotByOthers(
            @Query("userId") userId: Int,
            @Query("cursor") cursor: String?,
            @Query("count") count: Int
        ): GetTypedPagingListResultResponse<ActivityDto>

        /**
         * activityId is a non-null String and fills the path.
         */
        @GET("activities/{id}/users")
        suspend fun getUsersOfActivity(
            @Path("id") activityId: String
        ): GetTypedListResultResponse<User>

        // The single activities that a collapsed activity stands for (its judges' judgings, ...)
        @GET("activities/{id}/items")
        suspend fun getItemsOfActivity(
            @Path("id") activityId: String
        ): GetTypedListResultResponse<ActivityDto>

        /**
         * Defaults to the first page, with no cursor, and 1000 drafts per page.
         */
        @GET("drafts")
        suspend fun getDrafts(
            @Query("cursor") cursor: String? = null,
            @Query("count") count: Int = 1000
        ): GetTypedPagingListResultResponse<DraftResponse>

        /**
         * The request body names the files, and the answer is read as GetDraftsUploadUrlsResponse.
         */
        @POST("drafts/signed-urls")
        suspend fun getDraftsUploadUrls(@Body request: GetDraftsUploadUrlsRequest): GetDraftsUploadUrlsResponse

        // Uploads a draft file directly to a signed url
        @PUT
        suspend fun uploadDraftFileByUrl(@Url url: String, @Body body: RequestBody): Response<Unit>

        @PUT("drafts")
        suspend fun saveDraft(@Body request: SaveDraftRequest): Response<Unit>

        /**
         * uuid fills the path and must be non-null.
         */
        @DELETE("drafts/{uuid}")
        suspend fun deleteDraft(@Path("uuid") uuid: String): Response<Unit>

        /**
         * section fills the path, and cursor and countryCode are omitted when null.
         */
        @GET("feed/{section}")
        @Headers("Content-Type: application/json")
        fun getFeedForSection(
            @Path("section") section: String?,
            @Query("cursor") cursor: String?,
            @Query("countryCode") countryCode: String?,
            @Query("count") count: Int
        ): Call<GetFeedsResponse>

        @GET("feed/mentions")
        @Headers("Content-Type: application/json")
        fun getFeedMentions(
            @Query("maxId") maxId: String?,
            @Query("sinceId") sinceId: String?,
            @Query("count") count: Int
        ): Call<GetMentionsResponse>

        /**
         * Declares the same request as getCommentsSuspend, with the same default count of 20.
         */
        @GET("comments")
        @Headers("Content-Type: application/json")
        suspend fun getComments(
            @Query("parentUid") parentUid: String?,
            @Query("sortingStrategy") commentsSortStrategy: CommentsSortStrategy?,
            @Query("cursor") cursor: String?,
            @Query("aroundCommentUid") aroundCommentUid: String?,
            @Query("count") count: Int = 20
        ): GetTypedPagingListResultResponse<Comment>

        /**
         * This Call is also what the callback overload getTrackByUid enqueues in CallbackWebApi.
         */
        @GET("tracks/{uid}")
        @Headers("Content-Type: application/json")
        fun getTrackByUid(@Path("uid") uid: String?): Call<Track>

        /**
         * withFeats=true is fixed in the url, and userId, start and count are appended after it.
         */
        @GET("tracks/promos?withFeats=true")
        @Headers("Content-Type: application/json")
        fun getUserPromoTracksWithFeats(
            @Query("userId") userId: Int,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): Call<GetTracksWithFeatsResponse>

        @GET("battles")
        @Headers("Content-Type: application/json")
        fun getBattles(
            @Query("userId") userId: Int,
            @Query("start") start: Int?,
            @Query("count") count: Int?,
            @Query("feat") feat: Boolean
        ): Call<GetBattlesResponse>

        @GET("invites")
        @Headers("Content-Type: application/json")
        fun getInvites(@Query("userId") userId: Int): Call<GetInvitesResponse>

        @GET("photos")
        @Headers("Content-Type: application/json")
        fun getUserPhotos(
            @Query("userId") userId: Int,
            @Query("count") count: Int?,
            @Query("maxId") maxId: String?
        ): Call<GetPhotosResponse>

        /**
         * The Call form that the callback overload getBeats enqueues; unlike getBeatsSync, it has
         * no beatCollectionId parameter.
         */
        @GET("beats")
        fun getBeats(
            @Query("start") start: Int,
            @Query("count") count: Int,
            @Query("os") os: Int,
            @Query("query") query: String?,
            @Query("orderBy") orderBy: String?
        ): Call<GetBeatsResponse<Beat>>

        @GET("beats/favorites/{userId}")
        fun getFavoriteBeats(
            @Path("userId") userId: Int,
            @Query("start") start: Int,
            @Query("count") count: Int
        ): Call<GetBeatsResponse<Beat>>

        /**
         * since is a Long, so it is always sent.
         */
        @GET("chats")
        @Headers("Content-Type: application/json")
        fun getChats(@Query("since") since: Long): Call<GetChatsResponse>

        @POST("chats")
        @Headers("Content-Type: application/json")
        fun createNewChatForUser(@Body request: CreateChatRequest?): Call<Chat>

        /**
         * afterUid, beforeUid and aroundUid are each omitted when null.
         */
        @GET("messages")
        @Headers("Content-Type: application/json")
        fun getMessages(
            @Query("parentUid") parentUid: String?,
            @Query("count") count: Int,
            @Query("afterUid") afterUid: String?,
            @Query("beforeUid") beforeUid: String?,
            @Query("aroundUid") aroundUid: String?
        ): Call<GetMessagesResponse>

        @POST("messages")
        @Headers("Content-Type: application/json")
        fun sendMessage(@Body request: SendMessageRequest?): Call<Message>

        @DELETE("messages/{uid}")
        fun deleteMessage(@Path("uid") uid: String?): Call<Void>

        /**
         * A form with one field, code, which is dropped when null.
         */
        @FormUrlEncoded
        @POST("promo-codes")
        fun sendPromoCode(@Field("code") code: String?): Call<StringResponse>

        @FormUrlEncoded
        @POST("tracks/{uid}/moderator-actions")
        fun sendModeratorActionForTrack(@Path("uid") uid: String?, @Field("actionId") actionId: String?): Call<Void>

        /**
         * Each null field is dropped from the form. The callback overload sendFeedback enqueues
         * this call.
         */
        @FormUrlEncoded
        @POST("feedback")
        fun sendFeedback(
            @Field("uid") uid: String?,
            @Field("details") details: String?,
            @Field("type") type: String?,
            @Field("meta") meta: String?
        ): Call<Feedback>

        // Older callers pass a callback as the last argument; CallbackWebApi enqueues the call above
        fun getChats(since: Long, callback: Callback<GetChatsResponse>?)

        fun createNewChatForUser(request: CreateChatRequest?, callback: Callback<Chat>?)

        fun getMessages(
            parentUid: String?, count: Int, afterUid: String?, beforeUid: String?, aroundUid: String?,
            callback: Callback<GetMessagesResponse>?
        )

        fun sendMessage(request: SendMessageRequest?, callback: Callback<Message>?)

        /**
         * Takes Callback<Any> while the annotated deleteMessage returns Call<Void>; CallbackWebApi
         * bridges the two with a cast.
         */
        fun deleteMessage(uid: String?, callback: Callback<Any>?)

        fun getTrackByUid(uid: String?, callback: Callback<Track>?)

        /**
         * Takes a UidRequest, while the annotated voteForFeed takes a FeedVoteRequest;
         * CallbackWebApi converts one into the other.
         */
        fun voteForFeed(request: UidRequest?, callback: Callback<VoteForFeedResponse>?)

        fun unVoteForFeed(request: UidRequest?, callback: Callback<VoteForFeedResponse>?)

        fun getUsersMentionCandidates(parentUid: String?, query: String?, callback: Callback<GetListUsersResponse>?)

        /**
         * Has no annotated function of its own; CallbackWebApi answers it through the shopProducts
         * property.
         */
        fun getShopProducts(callback: Callback<GetShopProductsResponse>?)

        fun getBeats(
            start: Int, count: Int, os: Int, query: String?, orderBy: String?,
            callback: Callback<GetBeatsResponse<Beat>>?
        )

        fun getFavoriteBeats(userId: Int, start: Int, count: Int, callback: Callback<GetBeatsResponse<Beat>>?)

        fun sendFeedback(uid: String?, details: String?, type: String?, meta: String?, callback: Callback<Feedback>?)
    }

    /**
     * The api that callers get: Retrofit answers the annotated calls, and the calls that take a
     * callback are enqueued here with it (a null callback drops the answer).
     */
    private class CallbackWebApi(private val calls: IWebApi) : IWebApi by calls {

        /**
         * Retrofit's enqueue rejects a null callback, so a no-op one is passed instead. The
         * request is then sent either way, and only its result is ignored.
         */
        private fun <T> Call<T>.enqueueWith(callback: Callback<T>?) {
            enqueue(callback ?: object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {}
                override fun onFailure(call: Call<T>, t: Throwable) {}
            })
        }

        /**
         * Each overload asks calls for a new Call and enqueues it at once, so every invocation
         * sends its own request.
         */
        override fun getChats(since: Long, callback: Callback<GetChatsResponse>?) =
            calls.getChats(since).enqueueWith(callback)

        override fun createNewChatForUser(request: CreateChatRequest?, callback: Callback<Chat>?) =
            calls.createNewChatForUser(request).enqueueWith(callback)

        override fun getMessages(
            parentUid: String?, count: Int, afterUid: String?, beforeUid: String?, aroundUid: String?,
            callback: Callback<GetMessagesResponse>?
        ) = calls.getMessages(parentUid, count, afterUid, beforeUid, aroundUid).enqueueWith(callback)

        override fun sendMessage(request: SendMessageRequest?, callback: Callback<Message>?) =
            calls.sendMessage(request).enqueueWith(callback)

        /**
         * Generics are erased at runtime, so the cast always succeeds. The callback then receives
         * a Response<Void>, whose body is null.
         */
        @Suppress("UNCHECKED_CAST")
        override fun deleteMessage(uid: String?, callback: Callback<Any>?) =
            calls.deleteMessage(uid).enqueueWith(callback as Callback<Void>?)

        override fun getTrackByUid(uid: String?, callback: Callback<Track>?) =
            calls.getTrackByUid(uid).enqueueWith(callback)

        /**
         * A null request gives FeedVoteRequest(null), so the body is never null and Retrofit's
         * null body check is not triggered. The same holds for unVoteForFeed.
         */
        override fun voteForFeed(request: UidRequest?, callback: Callback<VoteForFeedResponse>?) =
            calls.voteForFeed(FeedVoteRequest(request?.uid)).enqueueWith(callback)

        override fun unVoteForFeed(request: UidRequest?, callback: Callback<VoteForFeedResponse>?) =
            calls.unVoteForFeed(FeedVoteRequest(request?.uid)).enqueueWith(callback)

        override fun getUsersMentionCandidates(parentUid: String?, query: String?, callback: Callback<GetListUsersResponse>?) =
            calls.getUsersMentionCandidates(parentUid, query).enqueueWith(callback)

        /**
         * Reads the shopProducts property, which builds a new Call on each read, so every
         * invocation sends a fresh request.
         */
        override fun getShopProducts(callback: Callback<GetShopProductsResponse>?) =
            calls.shopProducts.enqueueWith(callback)

        override fun getBeats(
            start: Int, count: Int, os: Int, query: String?, orderBy: String?,
            callback: Callback<GetBeatsResponse<Beat>>?
        ) = calls.getBeats(start, count, os, query, orderBy).enqueueWith(callback)

        override fun getFavoriteBeats(userId: Int, start: Int, count: Int, callback: Callback<GetBeatsResponse<Beat>>?) =
            calls.getFavoriteBeats(userId, start, count).enqueueWith(callback)

        override fun sendFeedback(uid: String?, details: String?, type: String?, meta: String?, callback: Callback<Feedback>?) =
            calls.sendFeedback(uid, details, type, meta).enqueueWith(callback)
    }
}
