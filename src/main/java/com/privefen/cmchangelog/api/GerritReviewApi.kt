/*
 * Retrofit description of the review server calls made for one change, together with the factory
 * that builds it. The files and commit requests need a revision id as well as the change id. Every
 * response goes through GuardedJsonConverterFactory, which removes the server's guard prefix and
 * lets Gson map the JSON to the declared return type. The RxJava2 adapter turns each call into a
 * Flowable that emits the one parsed body and then completes.
 */
package com.privefen.cmchangelog.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privefen.cmchangelog.model.ChangeDescription
import com.privefen.cmchangelog.model.ChangeInfo
import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import java.lang.reflect.Type

/**
 * The REST API of the Gerrit review server: a change, the files of one of its revisions and that
 * revision's commit.
 */
interface GerritReviewApi {

    /**
     * The change with its current revision, the owner's and the voters' names, the Code-Review
     * votes and the messages.
     */
    @GET("changes/{id}?o=CURRENT_REVISION&o=DETAILED_ACCOUNTS&o=DETAILED_LABELS&o=MESSAGES")
    fun getChangeInfo(@Path("id") id: String): Flowable<ChangeInfo>

    /**
     * The files the revision touches, keyed by their path.
     */
    @GET("changes/{id}/revisions/{revision}/files")
    fun getRevisionFiles(@Path("id") id: String, @Path("revision") revision: String): Flowable<HashMap<String, Any>>

    /**
     * Only the commit's message is read from the body, into ChangeDescription.text.
     */
    @GET("changes/{id}/revisions/{revision}/commit")
    fun getCommit(@Path("id") id: String, @Path("revision") revision: String): Flowable<ChangeDescription>

    object Factory {
        // The system property cmchangelog.url.review overrides the server, so another host can be
        // used without rebuilding; Retrofit requires the base URL to end with '/'.
        val baseUrl: String = System.getProperty("cmchangelog.url.review", "https://review.lineageos.org/")

        // Each call builds a new Retrofit instance; nothing is cached here.
        fun create(): GerritReviewApi {
            return Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GuardedJsonConverterFactory(Gson()))
                    .build()
                    .create(GerritReviewApi::class.java)
        }
    }

    /**
     * Gerrit starts every JSON body with the line ")]}'" against cross-site script inclusion:
     * it is cut off before Gson reads the rest.
     */
    class GuardedJsonConverterFactory(private val gson: Gson) : Converter.Factory() {

        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>,
                                           retrofit: Retrofit): Converter<ResponseBody, *> {
            // The Gson adapter is looked up once, when Retrofit asks for a converter for a
            // method's return type, and is not looked up again for each response.
            val adapter = gson.getAdapter(TypeToken.get(type))
            // use closes the body after it is read; removePrefix removes the guard only when the
            // text starts with it, so a body without the guard parses unchanged.
            return Converter<ResponseBody, Any> { body ->
                body.use { adapter.fromJson(it.string().removePrefix(GUARD)) }
            }
        }

        companion object {
            const val GUARD = ")]}'"
        }
    }
}
