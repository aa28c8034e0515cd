/*
 * Runs a support chat screen that either holds a short scripted conversation with an api.ai bot or
 * hands the user straight to Freshchat. In onCreate a remote config flag and the unread count from
 * the intent pick one of these two paths. On the bot path, sendRequest shows the user's text,
 * records it in conversationMessages, sends the query on the IO dispatcher inside chatScope, and
 * turns the reply into ChatBotModel rows that chatHandler adds to messageList after fixed delays.
 * Option taps come back through optionClicked. The Yes option and the send button call
 * openFreshChat, which forwards the transcript and asks the presenter for a restore id;
 * onGetFreshChatID then opens Freshchat and finishes the activity.
 */
package com.solreren.doc.ui.activities.chatbot

import ai.api.AIServiceException
import ai.api.RequestExtras
import ai.api.android.AIConfiguration
import ai.api.android.AIDataService
import ai.api.model.AIError
import ai.api.model.AIRequest
import ai.api.model.AIResponse
import ai.api.model.ResponseMessage
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.solreren.doc.R
import com.solreren.doc.data.network.models.chatBot.ChatBotModel
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.presenters.DoctorAppPresenterImpl
import com.solreren.doc.ui.activities.chatbot.adapter.ChatBotAdapter
import com.solreren.doc.ui.base.activity.BaseActivity
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.Logger
import com.tramsun.libs.prefcompat.Pref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receives option taps from ChatBotAdapter through ChatBotMessageClicked, and receives the
 * Freshchat restore id through the onGetFreshChatID override.
 */
class ChatBotActivity : BaseActivity(), ChatBotMessageClicked {

    /**
     * Client access token that initService hands to AIConfiguration.
     */
    private val ACCESS_TOKEN = "YOUR_DIALOGFLOW_CLIENT_ACCESS_TOKEN"

    private var mMessageAdapter: ChatBotAdapter? = null
    private var mOptionsAdapter: ChatBotOptionsAdapter? = null
    /**
     * The list the adapter renders. Every append in this class happens inside a chatHandler post
     * and is followed by notifyDataSetChanged and a scroll to the last index.
     */
    private val messageList = ArrayList<ChatBotModel>()

    /**
     * Values written to ChatBotModel.type: LEFT marks bot rows and RIGHT marks the user's own
     * echoed queries.
     */
    private var CHATBOT_MESSAGE_LEFT: String = "CHATBOT_MESSAGE_LEFT"
    private var CHATBOT_MESSAGE_RIGHT: String = "CHATBOT_MESSAGE_RIGHT"
    private var CHATBOT_MESSAGE_OPTION: String? = "CHATBOT_MESSAGE_OPTION"

    var aiDataService: AIDataService? = null

    /**
     * Read from the intent. Any value above zero skips the bot and goes straight to Freshchat.
     */
    var freshchatunreadcount: Int = 0

    private var doctorAppPresenter: DoctorAppPresenterImpl? = null

    /**
     * Parsed from the LOGIN_DATA preference. Its mobile number becomes the Freshchat user identity
     * in onGetFreshChatID.
     */
    protected var userData: Data? = null

    /**
     * Each query the user sent to the bot, in order, except the opening "Hello". openFreshChat
     * joins these and forwards them to Freshchat.
     */
    private val conversationMessages = ArrayList<String>()

    /**
     * Runs on the main dispatcher with its own Job, so onDestroy can cancel every pending bot
     * request with one call.
     */
    private val chatScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * Created while the activity is constructed on the main thread, so its delayed posts run
     * there. onDestroy clears them.
     */
    private val chatHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_bot)

        doctorAppPresenter = DoctorAppPresenterImpl(this)
        userData = Gson().fromJson(Pref.getString("LOGIN_DATA", null), Data::class.java)

        if (intent != null && intent.hasExtra("freshchatunreadcount")) {
            freshchatunreadcount = intent.getIntExtra("freshchatunreadcount", 0)
        }

        // When this flag is false, every opening of the screen goes to Freshchat and the bot is
        // never contacted.
        val enableChatBot = FirebaseRemoteConfig.getInstance().getBoolean("enable_chat_bot")

        // The bot layout shows only when the flag is true and there are no unread Freshchat
        // messages. In every other case the loader shows while openFreshChat fetches the restore
        // id.
        if (enableChatBot) {
            if (freshchatunreadcount > 0) {
                findViewById<RelativeLayout>(R.id.rlChatBot).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlLoader).visibility = View.VISIBLE

            } else {
                findViewById<RelativeLayout>(R.id.rlChatBot).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlLoader).visibility = View.GONE
            }
        } else {
            findViewById<RelativeLayout>(R.id.rlChatBot).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlLoader).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.txtTitle).text = "HelloDoc Support"

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        // Passing this activity as the click listener routes option taps to optionClicked.
        mMessageAdapter = ChatBotAdapter(this, messageList, this)
        findViewById<RecyclerView>(R.id.rvChatBot).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rvChatBot).setAdapter(mMessageAdapter)
        findViewById<RecyclerView>(R.id.rvChatBot).setHasFixedSize(true)

        if (enableChatBot) {
            if (freshchatunreadcount > 0) {
                FirebaseEventsLogUtil.firebaseLogEvent(this, "chat_bot_open")
                // Passes the trimmed EditText text. If it is empty, openFreshChat sends no query
                // message.
                openFreshChat(findViewById<EditText>(R.id.edtQuery).text.toString().trim())
            } else {
                // Must run before sendRequest. Without it aiDataService stays null and each
                // request resolves to null.
                initService()
                // A "list" extra restores an earlier transcript without contacting the bot.
                // Otherwise "Hello" starts the conversation, and sendRequest does not echo or
                // record that greeting.
                if (intent.hasExtra("list")) {
                    messageList.addAll(intent.getParcelableArrayListExtra<ChatBotModel>("list")!!);
                } else {
                    sendRequest("Hello")
                }
            }
        } else {
            FirebaseEventsLogUtil.firebaseLogEvent(this, "chat_bot_open")
            openFreshChat(findViewById<EditText>(R.id.edtQuery).text.toString().trim())
        }

        // The agent row shows only when the extra is present and true.
        if (intent.hasExtra("talktoagent") && intent.getBooleanExtra("talktoagent", true)) {
            findViewById<RelativeLayout>(R.id.rlTalkToAgent).visibility = View.VISIBLE
        }

        // The send button never talks to the bot. Non-blank text is handed straight to Freshchat,
        // and blank text only shows a toast.
        findViewById<ImageView>(R.id.img_send).setOnClickListener {
            if (findViewById<EditText>(R.id.edtQuery).text.toString().trim() == "") {
                AppUtils.showToast(applicationContext, "Please enter your query")
            } else {
                FirebaseEventsLogUtil.firebaseLogEvent(this, "chat_bot_to_fresh_chat_conversation")
                openFreshChat(findViewById<EditText>(R.id.edtQuery).text.toString().trim())
            }
        }
    }

    /**
     * Forwards the bot transcript and an optional query to Freshchat, shows the loader, then waits
     * for onGetFreshChatID to carry on.
     */
    private fun openFreshChat(query: String = "") {

        var messages = ""

        // Joins the recorded queries with " -> " and puts no arrow after the last one. For
        // example, ["Fees", "Refund"] becomes "Fees -> Refund", and a single entry stays as it is.
        for (i in 0 until conversationMessages.size) {
            if (i == conversationMessages.size - 1) {
                messages = messages + conversationMessages[i]
            } else {
                messages = messages + conversationMessages[i] + " -> "
            }
        }

        // Each message is sent only when it is non-empty. The transcript carries the "bot" tag and
        // the typed text carries the "query" tag.
        if (messages != "") {
            val freshchatMessageBot = FreshchatMessage().setTag("bot").setMessage(messages)
            Freshchat.sendMessage(applicationContext, freshchatMessageBot)
        }

        if (query != "") {
            val freshchatMessage = FreshchatMessage().setTag("query").setMessage(query)
            Freshchat.sendMessage(applicationContext, freshchatMessage)
        }

        findViewById<RelativeLayout>(R.id.rlLoader).visibility = View.VISIBLE

        // The loader stays visible until onGetFreshChatID hides it. This class never calls that
        // method itself.
        doctorAppPresenter?.getFreshchatFromServer()
    }

    /**
     * An empty id identifies the user with a null restore id. Any other id is passed along so the
     * user's earlier Freshchat conversation is restored. Finishing afterwards takes this screen
     * off the back stack behind Freshchat.
     */
    override fun onGetFreshChatID(freshchatID: String) {

        findViewById<RelativeLayout>(R.id.rlLoader).visibility = View.GONE

        Logger.log("Freshchat restoreid from server: " + freshchatID)

        if (freshchatID == "") {
            Freshchat.getInstance(this).identifyUser("" + userData?.userdata?.mobile, null)
        } else {
            Freshchat.getInstance(this).identifyUser("" + userData?.userdata?.mobile, freshchatID)
        }

        Freshchat.showConversations(this)
        finish()
    }

    /**
     * Compares the option text exactly. "No" goes to the wrap-up branch of sendRequest, "Yes"
     * hands off to Freshchat with no query, and any other option is sent to the bot as a new
     * query.
     */
    override fun optionClicked(message: String) {
        if (message == "No") {
            FirebaseEventsLogUtil.firebaseLogEvent(this, "chat_bot_end_conversation_no")
            sendRequest("No")
        } else if (message == "Yes") {
            FirebaseEventsLogUtil.firebaseLogEvent(this, "chat_bot_end_conversation_yes")
            openFreshChat("")
        } else {
            sendRequest(message)
        }
    }

    /**
     * Shows the query, then either asks the bot or wraps up. For a reply with speech but no
     * payload, the reply row appears at 2000 ms and the Yes/No follow-up at 5000 ms. The typing
     * dots stay visible until a post or an error branch hides them.
     */
    private fun sendRequest(query: String) {

        // Echoes the query as a user row and adds it to the transcript that openFreshChat
        // forwards.
        if (query != "Hello") {
            val charBotModel = ChatBotModel()
            charBotModel.type = CHATBOT_MESSAGE_RIGHT
            charBotModel.senderName = ""
            charBotModel.createdAt = ""
            charBotModel.speech = arrayListOf(query)
            charBotModel.payload = arrayListOf()

            messageList.add(charBotModel)

            // The 100 ms delay lets the redraw and the scroll to the new last index happen after
            // the current click is handled.
            chatHandler.postDelayed({
                mMessageAdapter?.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.rvChatBot)?.smoothScrollToPosition(messageList.size - 1)
            }, 100)

            conversationMessages.add(query)
        }

        findViewById<RelativeLayout>(R.id.rl_dots)?.visibility = View.VISIBLE

        // Any casing of "no" skips the network call and takes the wrap-up branch below.
        if (!query.equals("no", true)) {
            chatScope.launch {
                // The request runs on the IO dispatcher. AIServiceException becomes an AIError so
                // the when below handles both; a null aiDataService gives null, which only hides
                // the typing dots.
                val response = withContext(Dispatchers.IO) {
                    val request = AIRequest()
                    request.setQuery(query)
                    try {
                        aiDataService?.request(request, null as RequestExtras?)
                    } catch (e: AIServiceException) {
                        AIError(e)
                    }
                }
                when (response) {
                    is AIResponse -> {
                        val charBotModel = ChatBotModel()
                        charBotModel.type = CHATBOT_MESSAGE_LEFT
                        charBotModel.senderName = "HelloDoc Bot"
                        charBotModel.createdAt = ""

                        // The fulfillment messages. Speech entries and payload entries are sorted
                        // in the loop below.
                        var responseMessage = response.result.fulfillment.messages

                        Logger.log("CHAT QUERY = " + query)
                        Logger.log("CHAT MAIN = " + responseMessage)
                        var isAnswerCaught = false
                        var isQuestionsCaught = false

                        val al = ArrayList<String>()

                        // Speech lines from every speech message build up in one list, so several
                        // speech messages end up in a single bubble. A later payload message
                        // replaces an earlier one.
                        for (message in responseMessage) {
                            if (message is ResponseMessage.ResponseSpeech) {
                                for (speechSring in message.speech) {
                                    al.add(speechSring)
                                }

                                charBotModel.speech = al
                                Logger.log("CHAT AL = " + charBotModel.speech)
                                isAnswerCaught = true
                            } else if (message is ResponseMessage.ResponsePayload) {
                                val payList = ArrayList<String>()

                                val payload = message.payload

                                // A payload that has "talktoagent" gives an empty option list. Any
                                // other payload must hold a "data" array of strings, and those
                                // strings become the options.
                                if (!payload.has("talktoagent")) {
                                    val payload1 = payload["data"].asJsonArray
                                    for (i in 0 until payload1.size()) {
                                        payList.add(payload1[i].asString)
                                    }
                                }
                                charBotModel.payload = payList
                                isQuestionsCaught = true
                            } else {
                                Log.e("ChatBot", "Exception: ResponseMessage No found")
                            }
                        }

                        // Both the reply and the follow-up hide the dots, so the dots stay visible
                        // between the two posts.
                        chatHandler.postDelayed({
                            messageList.add(charBotModel)
                            mMessageAdapter?.notifyDataSetChanged()
                            findViewById<RecyclerView>(R.id.rvChatBot).smoothScrollToPosition(messageList.size - 1)

                            findViewById<RelativeLayout>(R.id.rl_dots).visibility = View.GONE
                        }, 2000)

                        // Asking Question
                        if (isAnswerCaught && !isQuestionsCaught) {

                            // Builds the follow-up row for a reply with speech but no options. Its
                            // Yes/No choices come back through optionClicked.
                            val charBotModel1 = ChatBotModel()
                            charBotModel1.type = CHATBOT_MESSAGE_LEFT
                            charBotModel1.senderName = "HelloDoc Bot"
                            charBotModel1.createdAt = ""

                            val speech = ArrayList<String>()
                            speech.add("Do you need further assistance?")

                            charBotModel1.speech = speech

                            val payload = ArrayList<String>()

                            payload.add("Yes")
                            payload.add("No")

                            charBotModel1.payload = payload

                            Logger.log("Payload is empty")

                            chatHandler.postDelayed({
                                messageList.add(charBotModel1)
                                mMessageAdapter?.notifyDataSetChanged()
                                findViewById<RecyclerView>(R.id.rvChatBot).smoothScrollToPosition(messageList.size - 1)

                                findViewById<RelativeLayout>(R.id.rl_dots).visibility = View.GONE
                            }, 5000)

                        }

                    }
                    is AIError -> {
                        // Shows the error's string form, then hides the dots so the screen does
                        // not look stuck.
                        AppUtils.showToast(this@ChatBotActivity, response.toString())
                        findViewById<RelativeLayout>(R.id.rl_dots)?.visibility = View.GONE
                    }
                    null -> findViewById<RelativeLayout>(R.id.rl_dots)?.visibility = View.GONE
                }

            }
        } else {
            // Wrap-up path: input is disabled, the wrap-up string appears at 800 ms, and the
            // activity finishes at 5000 ms.
            findViewById<EditText>(R.id.edtQuery)?.isEnabled = false
            val charBotModel = ChatBotModel()
            charBotModel.type = CHATBOT_MESSAGE_LEFT
            charBotModel.senderName = "HelloDoc Bot"
            charBotModel.createdAt = ""

            val al = ArrayList<String>()
            al.add(getString(R.string.chat_bot_wrap_up_message))

            charBotModel.speech = al

            chatHandler.postDelayed({
                messageList.add(charBotModel)
                mMessageAdapter?.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.rvChatBot)?.smoothScrollToPosition(messageList.size - 1)

                findViewById<RelativeLayout>(R.id.rl_dots)?.visibility = View.GONE
            }, 800)
            chatHandler.postDelayed({
                finish()
            }, 5000)
        }
    }

    /**
     * Cancelling first stops any coroutine that is waiting on a request from posting rows later.
     * Clearing the handler drops queued rows and the delayed finish.
     */
    override fun onDestroy() {
        chatScope.cancel()
        chatHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun addDataAndDelay(charBotModel: ChatBotModel, delay: Long) {
        Handler().postDelayed({
            messageList.add(charBotModel)
            mMessageAdapter?.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.rvChatBot)?.smoothScrollToPosition(messageList.size - 1)

            findViewById<RelativeLayout>(R.id.rl_dots)?.visibility = View.GONE
        }, delay)
    }

    /**
     * Sets up api.ai for English with the system recognition engine. When a "doc.stub.url" system
     * property is set, its value plus "/apiai/" becomes the service URL.
     */
    private fun initService() {
        val config = AIConfiguration(ACCESS_TOKEN, ai.api.AIConfiguration.SupportedLanguages.English,
                AIConfiguration.RecognitionEngine.System)
        System.getProperty("doc.stub.url")?.let { config.setServiceUrl("$it/apiai/") }

        aiDataService = AIDataService(this, config)
    }

}
