/*
 * Turns the Retrofit reply for the quiz list into QuizList models and hands them to an
 * OnQuizResponse listener. A 200 reply with status "1" becomes a list, any other status or any
 * thrown exception becomes onError text, and a 401 becomes onAuthFail. Each quiz object under
 * data.data is copied field by field, numbered from 1, and given the milliseconds left until its
 * start_on time.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonObject
import com.solreren.doc.callBacks.OnQuizResponse
import com.solreren.doc.data.network.models.quiz.QuizList
import com.solreren.doc.utils.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetQuizListCallback(
    private val onQuizResponse: OnQuizResponse
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        when (response.code()) {
            200 -> {
                // Any exception in the 200 branch is logged and passed to onError as its toString
                // text, such as a missing key, a null data array or an unparseable date.
                try {
                    lateinit var mobile_msg: String
                    var status = response.body()?.get("status")?.asString
                    if (status == "1") {
                        var quizList = ArrayList<QuizList>()
                        val data = response.body()?.get("data")?.asJsonObject
                        var data1 = data?.get("data")?.asJsonArray
                        for (i in 0 until data1!!.size()) {
                            var modelObject = data1[i].asJsonObject
                            // Each element is read again as an org.json JSONObject, whose
                            // getString throws on a missing key, so one incomplete quiz fails the
                            // whole list rather than being skipped.
                            val jsonObject = JSONObject(modelObject.toString())
                            val id = jsonObject.getString("id")
                            val title = jsonObject.getString("title")
                            val duration = jsonObject.getString("time_per_question")
                            val image = jsonObject.getString("image")
                            val startOn = jsonObject.getString("start_on")
                            val endOn = jsonObject.getString("end_on")
                            val maxDelay = jsonObject.getString("max_delay_allowed")
                            val quizStatus = jsonObject.getString("status")
                            val apiStatusCode = jsonObject.getString("status_code")
                            val description = jsonObject.getString("description")
                            val questions = jsonObject.getString("questions")
                            val url = jsonObject.getString("url")

                            // The serial number is the 1-based position in the reply, so the first
                            // quiz gets "1".
                            val sno = "${i + 1}"
                            val formatter =
                                SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                    Locale.getDefault()
                                )
                            // The pattern takes Z as a literal letter, not as a zone, so the
                            // formatter must be set to UTC; without that the time would be read in
                            // the device zone.
                            formatter.timeZone = TimeZone.getTimeZone("UTC")
                            val date = formatter.parse(startOn).time
                            val c1 = Calendar.getInstance()
                            val currentDate = c1.timeInMillis
                            // This is the milliseconds from now to the start: a start one minute
                            // ahead gives 60000, and a start already past gives a negative value.
                            val diff = date - currentDate
                            val startsIn = diff
                            Logger.log("starts in: $startsIn sec")
                            quizList.add(
                                QuizList(
                                    id,
                                    title,
                                    duration,
                                    image,
                                    startOn,
                                    endOn,
                                    maxDelay,
                                    quizStatus,
                                    sno,
                                    description,
                                    questions,
                                    startsIn,
                                    apiStatusCode,
                                    url
                                )
                            )
                        }

                        // The listener gets the list only after every item has parsed, and an
                        // empty array gives an empty list.
                        onQuizResponse.onQuizList(quizList)
                    } else {
                        // With a status other than "1", the reply's mobile_msg is shown; if it is
                        // absent, the !! throws and the catch reports the exception text instead.
                        mobile_msg = response.body()?.get("mobile_msg")!!.asString
                        onQuizResponse.onError(mobile_msg)
                    }

                } catch (e: Exception) {
                    Logger.log(e.toString())
                    onQuizResponse.onError(e.toString())
                }

            }
            401 -> {
                onQuizResponse.onAuthFail()
            }
            else -> {
                // Codes other than 200 and 401 pass the raw error body, or an empty string when
                // there is none.
                var errorMessage = response.errorBody()?.string() ?: ""
                onQuizResponse.onError(errorMessage)
            }
        }
    }


    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        onQuizResponse.onError(t.message ?: t.toString())
    }
}
