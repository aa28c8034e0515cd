/*
 * Shows the live discussion thread for one case channel and lets the signed-in doctor post, reply,
 * give kudos, delete messages and toggle a subscription. onCreateView reads the user from the
 * stored LOGIN_DATA JSON and the channel, case id and subscription flag from the arguments, then
 * binds arrData to the adapter. onViewCreated attaches Realtime Database listeners under
 * channel/<channel_id>, and those listeners are the only path that adds, replaces or removes rows
 * in arrData. Sending, kudos and deletion only write to that node, so each change reaches the
 * screen when the listeners report it back. Subscription is changed through the presenter, whose
 * success callbacks update the bell and isSubscribed, and onDestroyView detaches every listener.
 */
package com.solreren.doc.ui.fragments.caseOfTheDayConversationFragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.ViewAnimator
import com.github.marlonlom.utilities.timeago.TimeAgo
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.cassesOfTheWeek.CaseseOfTheWeekData
import com.solreren.doc.data.network.models.conversation.ModelMessage
import com.solreren.doc.data.network.models.conversation.ModelMessageReply
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.login.Userdata
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.docDirectory.docProfile.DocProfileFragment
import com.solreren.doc.ui.fragments.profile.MyProfileDetailsFragment
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Logger
import java.util.Calendar
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the view for CasesOfTheDayConversationPresenter, which it creates and attaches in
 * onCreate; the presenter answers subscribe and unsubscribe requests through the onSubscribe and
 * onUnSubscribe callbacks below.
 */
class CaseOfTheDayConversationFragment : NewBaseFragment(), CasesOfTheWeekConversationView {

    private var casesOfTheDayConversationPresenter: CasesOfTheDayConversationPresenter<CasesOfTheWeekConversationView>? = null
    /**
     * Id of the signed-in user as text; it tags outgoing messages, stops kudos on the user's own
     * messages and is the entry toggled in a kudos list.
     */
    lateinit var senderId: String
    private lateinit var sender_name: String
    /**
     * Photo URL from the login data; sending asserts it is non-null, so a user without a photo
     * throws when sending.
     */
    internal var profilepic: String? = null
    private lateinit var et_message: EditText
    private lateinit var imgSend: ImageView
    private lateinit var txtTitle: TextView
    private lateinit var imgMenu: ImageView
    private lateinit var imgBell: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var rcMessages: RecyclerView
    private lateinit var rlReplayTo: RelativeLayout
    private lateinit var imgCancelReply: ImageView
    private lateinit var imgUserReplyTo: ImageView
    private lateinit var txt_username: TextView
    private lateinit var txt_specialisation: TextView
    private lateinit var txt_message: TextView
    private var adapter: CaseOfTheDayConversationAdapter? = null
    /**
     * Stays empty unless the stored speciality is non-null, non-empty and not the text "null".
     */
    internal var speciality: String = ""
    /**
     * Keys already appended to arrData; onChildAdded checks this list so each message key is added
     * at most once.
     */
    internal var msgIds: ArrayList<String> = ArrayList()
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Reference used for writes: push for new messages, child(key) for kudos and deletion.
     */
    internal var mDatabase: DatabaseReference? = null
    /**
     * Points at the same node as mDatabase and holds both conversation listeners, so onDestroyView
     * must remove them from this object.
     */
    internal var mDatabaseQuery: Query? = null
    /**
     * The three listener fields are kept so the same instances can be detached later; removing a
     * different instance would leave these attached.
     */
    private var conversationChildListener: ChildEventListener? = null
    private var conversationValueListener: ValueEventListener? = null
    private var channelCountListener: ChildEventListener? = null
    /**
     * Filled from the arguments; cod_id is sent to the presenter, channel_id picks the database
     * node.
     */
    internal var cod_id: String? = ""
    internal var channel_id: String? = ""
    /**
     * "0" means not subscribed; any other value, including null, shows the active bell and offers
     * unsubscribe.
     */
    internal var isSubscribed: String? = "0"
    /**
     * Message the user is replying to; when non-null the next send is built as a reply, and it is
     * cleared after sending or cancelling.
     */
    private var modelCODConversationReply: ModelCODConversation? = null
    /**
     * Backing list of the adapter, in arrival order; only the database listeners change it.
     */
    internal var arrData: ArrayList<ModelCODConversation> = ArrayList()
    internal lateinit var data: Data

    /**
     * Running totals for getChannelWiseCount, which resets channelIndex, totalChatsCount and
     * arrDoctorID before each run.
     */
    var totalChatsCount = 0L
    var channelIndex = 0
    var arrDoctorID = ArrayList<String>()
    var arrDoctorName = ArrayList<String>()
    var arrDoctorCount = ArrayList<Int>()

    /**
     * Parses LOGIN_DATA again on every call and overwrites data, so a profile updated elsewhere is
     * seen on the next send. Returns true only when clinic address, speciality, photo, degree and
     * university are all non-null and non-empty; for example a photo of "" gives false. It throws
     * if the stored userdata is null.
     */
    private fun isProfileComplete(): Boolean {
        val userProfile = Pref.getString("LOGIN_DATA", null)
        data = Gson().fromJson(userProfile, Data::class.java)
        val user = data.userdata!!
        val address = user.address_clinic
        if (address != null && !address.isEmpty()
                && user.speciality != null && !user.speciality!!.isEmpty()
                && user.photo != null && !user.photo!!.isEmpty()
                && user.degree != null && !user.degree!!.isEmpty()
                && user.university != null && user.university!!.length > 0) {
            return true
        } else {
            return false
        }
    }

    private fun logoutDialog() {
    }

    /**
     * The presenter is created here, before any view exists, so the bell dialogs in onCreateView
     * can always reach it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        casesOfTheDayConversationPresenter = CasesOfTheDayConversationPresenter()
        casesOfTheDayConversationPresenter!!.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_case_of_the_day_conversation, container, false)
        imgSend = view.findViewById(R.id.imgSend)
        et_message = view.findViewById(R.id.et_message)
        txtTitle = view.findViewById(R.id.txtTitle)
        txtTitle.text = getString(R.string.page_title_case_conversation)
        // The generic toolbar views are reused: the back image pops the back stack and the other
        // image becomes the subscription bell.
        imgMenu = view.findViewById(R.id.imgBack)
        imgBell = view.findViewById(R.id.imgOther)
        imgBell.visibility = View.VISIBLE
        progressBar = view.findViewById(R.id.progressBar)
        rcMessages = view.findViewById(R.id.rcMessages)
        rlReplayTo = view.findViewById(R.id.rlReplayTo)
        imgCancelReply = view.findViewById(R.id.imgCancelReply)
        imgUserReplyTo = view.findViewById(R.id.imgUserReplyTo)
        txt_username = view.findViewById(R.id.txt_username)
        txt_specialisation = view.findViewById(R.id.txt_specialisation)
        txt_message = view.findViewById(R.id.txt_message)

        // The signed-in user is read from the same stored JSON as isProfileComplete, and userdata
        // is asserted non-null.
        data = Gson().fromJson(Pref.getString("LOGIN_DATA", null), Data::class.java)
        senderId = "" + data.userdata?.id
        val user: Userdata = data.userdata!!
        if (user.speciality != null && user.speciality != "" && user.speciality != "null") speciality =
            AppUtils.toCamelCase(user.speciality)
        // Display name sent with each message: camel-cased first and last name joined by one
        // space.
        this.sender_name =
            AppUtils.toCamelCase(user.first_name) + " " + AppUtils.toCamelCase(user.last_name)

        this.profilepic = user.photo

        // The arguments are read only when they contain channel_id; otherwise cod_id and
        // channel_id stay "" and isSubscribed stays "0".
        arguments?.let {
            if (it.containsKey("channel_id")) {
                cod_id = it.getString("cod_id")
                channel_id = it.getString("channel_id")
                // getString returns null for a missing is_subscribed key, which then shows the
                // active bell.
                isSubscribed = it.getString("is_subscribed")

            }
        }

        if (isSubscribed.equals("0")) {
            imgBell.setImageResource(R.drawable.icon_bell_inactive)
        } else {
            imgBell.setImageResource(R.drawable.icon_bell_active)
        }
        // The adapter gets the arrData list itself and this fragment, so later changes to arrData
        // followed by a notify call appear in the list.
        linearLayoutManager = LinearLayoutManager(activity)
        rcMessages.layoutManager = linearLayoutManager
        adapter = CaseOfTheDayConversationAdapter(requireActivity(), arrData, this)
        rcMessages.adapter = adapter

        imgSend.setOnClickListener { v: View? ->
            var message: String = et_message.text.toString().trim { it <= ' ' }
            if (message.isNotEmpty()) {
                // An incomplete profile blocks sending and offers a dialog that opens
                // MyProfileDetailsFragment over rootLayout with a back-stack entry.
                if (isProfileComplete()) {
                    // Epoch milliseconds as a decimal string; the zone does not change the value,
                    // and the listeners parse it back with toLong().
                    var timestamp =
                        "" + Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
                    var map: Map<*, *>

                    // Plain message: the last two ModelMessage fields are left empty.
                    if (modelCODConversationReply == null) {
                        map = ModelMessage(
                            senderId,
                            sender_name,
                            speciality,
                            profilepic!!,
                            message,
                            timestamp,
                            "", ""
                        ).toMap()
                    } else {
                        // Reply: the quoted message is rebuilt as a ModelMessage carrying its
                        // database key in the last field, so moveToRepliedMessage can find it
                        // later. Every field is asserted, so quoting a message with a null field
                        // throws.
                        val pojoReplay = modelCODConversationReply!!
                        var dataReplay = ModelMessage(
                            pojoReplay.senderId!!,
                            pojoReplay.senderName!!,
                            pojoReplay.speciality!!,
                            pojoReplay.profilepic!!,
                            pojoReplay.text!!,
                            pojoReplay.timestamp!!,
                            "", pojoReplay.key!!
                        )

                        // The listeners read a reply back from a "replyto" map holding senderName,
                        // speciality, profilepic, text and key.
                        map = ModelMessageReply(
                            senderId,
                            sender_name,
                            speciality,
                            profilepic!!,
                            message,
                            timestamp,
                            dataReplay, ""
                        ).toMap()
                    }
                    // push() creates a child with a new key; the message appears only when
                    // onChildAdded reports it, not from this write.
                    mDatabase?.push()?.setValue(map)
                    et_message.setText("")
                    // Reply state is cleared after each send so the next message goes out as a
                    // plain message.
                    modelCODConversationReply = null
                    hideReplyTo()
                } else {
                    AlertDialog.Builder(context!!)
                        .setTitle("Update Profile")
                        .setMessage("Dear Doctor, please update your Profile information through the ‘My Profile’ section of this app to enjoy all features and benefits of the HelloDoc program.")
                        .setPositiveButton("UPDATE NOW") { dialog, whichButton ->
                            dialog.dismiss()
                            if (fragmentManager != null) {
                                val myProfileDetailsFragment =
                                    MyProfileDetailsFragment()
                                requireActivity().supportFragmentManager.beginTransaction()
                                    .add(R.id.rootLayout, myProfileDetailsFragment)
                                    .addToBackStack(null).commit()
                            }
                        }
                        .setNegativeButton("LATER") { dialog, whichButton ->
                            dialog.dismiss()
                        }.show()

                }
            }
        }

        imgMenu.setOnClickListener { fragmentManager?.popBackStack() }
        // The dialog matches the current state; the bell icon and isSubscribed change only in the
        // success callbacks, so a cancelled or failed request leaves both as they were.
        imgBell.setOnClickListener { view ->
            if (isSubscribed.equals("0")) {
                AlertDialog.Builder(context!!)
                    .setTitle(null)
                    .setMessage("Do you want to Subscribe to this channel?")
                    .setPositiveButton("SUBSCRIBE") { dialog, whichButton ->
                        casesOfTheDayConversationPresenter?.subscribeToChannel(
                            data.token!!,
                            this.cod_id!!
                        )
                        dialog.dismiss()
                    }
                    .setNegativeButton("CANCEL", null).show()
            } else {
                AlertDialog.Builder(context!!)
                    .setTitle(null)
                    .setMessage("Do you want to Unsubscribe from this channel?")
                    .setPositiveButton("UNSUBSCRIBE") { dialog, whichButton ->
                        casesOfTheDayConversationPresenter?.unSubscribeToChannel(
                            data.token!!,
                            this.cod_id!!
                        )
                        dialog.dismiss()
                    }
                    .setNegativeButton("CANCEL", null).show()
            }
        }

        // Cancelling drops the quoted message, so the next send is a plain message.
        imgCancelReply.setOnClickListener { view ->
            modelCODConversationReply = null
            hideReplyTo()
        }

        // Only switches the send icon on whether trimmed text is present; the click handler checks
        // the text again.
        et_message.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val status: Boolean = charSequence.toString().trim().length > 0
                if (status) {
                    imgSend.setImageResource(R.drawable.ic_icon_send_active)
                } else {
                    imgSend.setImageResource(R.drawable.ic_icon_send)
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        return view
    }

    // Collects the ids of doctors who posted in COD channels and lists them in txtReport.
    fun getChannelWiseCount() {

        // Listens on the whole channel node, not just this conversation; any earlier counting
        // listener is removed first so two runs never add to the same totals.
        val mDatabase1 = FirebaseDatabase.getInstance().reference.child("channel")
        channelCountListener?.let { mDatabase1.removeEventListener(it) }
        channelIndex = 0
        totalChatsCount = 0L
        arrDoctorID.clear()
        // A ChildEventListener reports every existing channel through onChildAdded first, then
        // channels added later, so the totals grow one channel at a time.
        channelCountListener = mDatabase1.addChildEventListener(object : ChildEventListener {

            override fun onCancelled(error: DatabaseError) {
            }

            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {

            }

            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
            }

            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                // Only channels whose key contains "COD" are counted. The counters are reset at
                // the start of each call.
                if (snapshot.key!!.contains("COD")) {

                    // channelIndex counts the matching channels seen so far, and totalChatsCount
                    // adds up their message counts.
                    channelIndex++
                    totalChatsCount += snapshot.childrenCount

                    Logger.log("COD Report: childrenCount: ${snapshot.childrenCount} ${snapshot.key} $channelIndex")

                    for (child in snapshot.children) {
                        // Each message must be a map; any other value throws here, because this
                        // listener catches nothing.
                        var map = child.value as HashMap<String, Any?>

                        var senderId = ""
                        var senderName = ""
                        if (map.containsKey("senderId"))
                            senderId = map!!["senderId"] as String
                        if (map.containsKey("senderName"))
                            senderName = map!!["senderName"] as String

                        // Messages without a senderId add nothing; a quoted message's sender is
                        // also collected, so someone who was only replied to is still listed.
                        if (senderId != "") {
                            arrDoctorID.add(senderId)
                        }

                        if (map.containsKey("replyto")) {
                            var hashmapReplyTo = map["replyto"] as HashMap<String, String>?
                            if (hashmapReplyTo != null) {
                                senderId = hashmapReplyTo["senderId"]!!
                                senderName = hashmapReplyTo["senderName"]!!
                                arrDoctorID.add(senderId)
                            }
                        }


                    }

                }

                // The report is written only when channelIndex equals exactly 582, and channels
                // reported after that never rewrite it. distinct() keeps the first occurrence of
                // each id, so ["a","b","a"] gives "a\nb\n\n".
                if (channelIndex == 582) {


                    var result = ""
                    var distinctDoc = arrDoctorID.distinct()
                    for (i in 0 until distinctDoc.size) {
                        result += distinctDoc[i] + "\n"
                    }

                    result += "\n"
                    // view!! requires the fragment's view to still exist when the report is
                    // written.
                    view!!.findViewById<TextView>(R.id.txtReport).text = result
                }

            }

            override fun onChildRemoved(snapshot: DataSnapshot) {

            }

        })

    }

    /**
     * The listeners are attached here, after onCreateView has set up the adapter and rcMessages
     * that their callbacks update.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDatabase = FirebaseDatabase.getInstance().reference.child("channel").child(channel_id!!)
        mDatabaseQuery =
            FirebaseDatabase.getInstance().reference.child("channel").child(channel_id!!)
        mDatabaseQuery?.let { query ->
            conversationChildListener = query.addChildEventListener(object : ChildEventListener {
                override fun onChildAdded(
                    dataSnapshot: DataSnapshot,
                    s: String?
                ) {
                    Logger.log("addChildEventListener")
                    try {
                        // A child whose value is not in the expected form throws
                        // ClassCastException, which is logged and the message skipped; text and
                        // kudos may be absent, while the other fields are cast as non-null
                        // strings.
                        val hashmapMessage = dataSnapshot.value as HashMap<String, Any?>?
                        val snapShitKey = dataSnapshot.key
                        if (!msgIds.contains(snapShitKey)) {
                            msgIds.add(snapShitKey!!)
                            Logger.log(hashmapMessage!!)
                            val senderId = hashmapMessage["senderId"] as String
                            val senderName = hashmapMessage["senderName"] as String
                            val speciality = hashmapMessage["speciality"] as String
                            val profilepic = hashmapMessage["profilepic"] as String
                            val text = hashmapMessage["text"] as String?
                            val kudos = hashmapMessage["kudos"] as String?
                            val timestampStr = hashmapMessage["timestamp"] as String
                            // A stored timestamp of "0" shows no time. Otherwise TimeAgo turns it
                            // into relative text once, when the message arrives, so the label is
                            // not refreshed later.
                            val timestamp = timestampStr.toLong()
                            val timeAgo = if (timestamp != 0L) TimeAgo.using(timestamp) else ""
                            val hashmapReplyMessage =
                                hashmapMessage["replyto"] as HashMap<String, String>?
                            var modelMessageReply: ModelMessage? = null
                            // The quoted preview keeps only sender name, speciality, photo, text
                            // and key; senderId and timestamp are left empty because the row does
                            // not need them.
                            if (hashmapReplyMessage != null) {
                                modelMessageReply = ModelMessage(
                                    "",
                                    hashmapReplyMessage["senderName"]!!,
                                    hashmapReplyMessage["speciality"]!!,
                                    hashmapReplyMessage["profilepic"]!!,
                                    hashmapReplyMessage["text"]!!,
                                    "", "",
                                    hashmapReplyMessage["key"]!!
                                )
                            }
                            // Kudos are stored as one comma-separated id string; splitting on
                            // commas with surrounding spaces turns "12, 34,56" into [12, 34, 56],
                            // and a missing or empty value gives an empty list.
                            val kudosList: ArrayList<String> = arrayListOf()
                            if (kudos != null && kudos != "") {
                                val kudosIds = kudos.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                kudosList.addAll(kudosIds.asList())
                            }
                            val pojo = ModelCODConversation(snapShitKey,senderId, senderName, speciality, profilepic, text, timeAgo,
                                modelMessageReply, kudosList
                            )
                            // Appends the row, refreshes the whole adapter and scrolls to the
                            // newest message.
                            arrData.add(pojo)
                            adapter?.notifyDataSetChanged()
                            rcMessages.smoothScrollToPosition(arrData.size - 1)
                        }
                    } catch (e: ClassCastException) {
                        Logger.log(e.toString())
                    }
                }

                // Runs for edits to an existing message, such as a kudos write. The message is
                // parsed the same way and replaces the row with the same key, refreshing only that
                // row; an unknown key changes nothing.
                override fun onChildChanged(
                    dataSnapshot: DataSnapshot,
                    s: String?
                ) {
                    Logger.log("onChildChanged")
                    try {
                        val hashmapMessage = dataSnapshot.value as HashMap<String, Any?>?
                        val snapShitKey = dataSnapshot.key
                        Logger.log(hashmapMessage!!)
                        val senderId = hashmapMessage["senderId"] as String
                        val senderName = hashmapMessage["senderName"] as String
                        val speciality = hashmapMessage["speciality"] as String
                        val profilepic = hashmapMessage["profilepic"] as String
                        val text = hashmapMessage["text"] as String?
                        val kudos = hashmapMessage["kudos"] as String?
                        val timestampStr = hashmapMessage["timestamp"] as String
                        val timestamp = timestampStr.toLong()
                        val timeAgo = if (timestamp != 0L) TimeAgo.using(timestamp) else ""
                        val hashmapReplyMessage =
                            hashmapMessage["replyto"] as HashMap<String, String>?
                        var modelMessageReply: ModelMessage? = null
                        if (hashmapReplyMessage != null) {
                            modelMessageReply = ModelMessage(
                                "",
                                hashmapReplyMessage["senderName"]!!,
                                hashmapReplyMessage["speciality"]!!,
                                hashmapReplyMessage["profilepic"]!!,
                                hashmapReplyMessage["text"]!!,
                                "", "",
                                hashmapReplyMessage["key"]!!
                            )
                        }

                        val kudosList: ArrayList<String> = arrayListOf()
                        if (kudos != null && kudos != "") {
                            val kudosIds = kudos.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            kudosList.addAll(kudosIds.asList())
                        }

                        val pojo = ModelCODConversation(snapShitKey, senderId,senderName, speciality, profilepic, text, timeAgo,
                            modelMessageReply, kudosList)
                        for (i in 0 until arrData.size) {
                            val pojo1: ModelCODConversation = arrData[i]
                            if (pojo1.key == snapShitKey) {
                                arrData[i] = pojo
                                adapter?.notifyItemChanged(i)
                                break
                            }
                        }
                    } catch (e: ClassCastException) {
                        Logger.log(e.toString())
                    }
                }

                // Removes the first row whose key matches, for example after deleteMessage.
                override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                    Logger.log("Child removed")
                    val snapShitKey = dataSnapshot.key
                    for (i in arrData.indices) {
                        val pojo1: ModelCODConversation = arrData[i]
                        if (pojo1.key.equals(snapShitKey)) {
                            arrData.removeAt(i)
                            adapter?.notifyDataSetChanged()
                            break
                        }
                    }
                }

                override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {}
                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
        }

        conversationValueListener = mDatabaseQuery?.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Logger.log("addValueEventListener")
                // A channel node with no value makes the cast give null, so the user sees a "Data
                // not available" toast.
                if (dataSnapshot.value == null) {
                    val map =
                        dataSnapshot.value as HashMap<String, Any?>?
                    if (map != null) {
                        val iterator = map.entries.iterator()
                        while (iterator.hasNext()) {
                            val pair = iterator.next()
                            val hashmap =
                                pair.value as HashMap<String, String?>
                            val messageStr = hashmap["text"]
                            iterator.remove() // avoids a ConcurrentModificationException
                        }
                    } else {
                        // The activity is checked first because this callback can arrive after the
                        // fragment is detached, when requireActivity() would throw.
                        if (getActivity() != null) Toast.makeText(
                            requireActivity(),
                            "Data not available",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }


            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /**
     * Detaches every listener so none of them later touches arrData or views of a destroyed view
     * hierarchy.
     */
    override fun onDestroyView() {
        channelCountListener?.let {
            // The counting listener was attached to the top channel node, so it is removed from a
            // reference to that node.
            FirebaseDatabase.getInstance().reference.child("channel").removeEventListener(it)
        }
        channelCountListener = null
        conversationChildListener?.let { mDatabaseQuery?.removeEventListener(it) }
        conversationChildListener = null
        conversationValueListener?.let { mDatabaseQuery?.removeEventListener(it) }
        conversationValueListener = null
        super.onDestroyView()
    }

    override fun showLoading() {
        super.showLoading()
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        progressBar.visibility = View.GONE
    }

    override fun onAuthFail() {
        super.onAuthFail()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        Logger.log(msg)
        if (activity != null) showMsg("Message", msg)

    }

    override fun onSubscribeFail(mobileMsg: String) {
        if (activity != null) showMsg("Message", mobileMsg)
    }

    /**
     * After a successful subscribe, the bell and flag are set and an empty CaseseOfTheWeekData is
     * posted on the default EventBus for any subscribers.
     */
    override fun onSubscribeSuccess(mobileMsg: String) {
        if (activity != null) showMsg("Success", mobileMsg)
        imgBell.setImageResource(R.drawable.icon_bell_active)
        isSubscribed = "1"
        EventBus.getDefault().post(CaseseOfTheWeekData())

    }

    override fun onUnSubscribeFail(mobileMsg: String) {
        if (activity != null) showMsg("Message", mobileMsg)
    }

    /**
     * Mirrors onSubscribeSuccess: sets the inactive bell and "0", then posts the same event.
     */
    override fun onUnSubscribeSuccess(mobileMsg: String) {
        if (activity != null) showMsg("Success", mobileMsg)
        imgBell.setImageResource(R.drawable.icon_bell_inactive)
        isSubscribed = "0"
        EventBus.getDefault().post(CaseseOfTheWeekData())
    }

    /**
     * After confirmation the child is removed from the database; onChildRemoved then drops the
     * row.
     */
    fun deleteMessage(key: String) {
        AlertDialog.Builder(context!!)
            .setTitle("Delete")
            .setMessage("Do you want to delete this message?")
            .setPositiveButton("Yes") { dialog, whichButton ->
                mDatabase?.child(key)?.removeValue()
                dialog.dismiss()
            }
            .setNegativeButton("No",null).show()
    }

    /**
     * Stores the quoted message so the next send becomes a reply, then shows the reply panel
     * filled with its sender, speciality, text and photo.
     */
    fun replyTo(modelCODConversation: ModelCODConversation) {
        modelCODConversationReply = modelCODConversation
        showReplyTo()
        txt_username.text = modelCODConversation.senderName
        txt_specialisation.text = modelCODConversation.speciality
        txt_message.text = modelCODConversation.text
        Glide.with(requireActivity())
            .load(modelCODConversationReply!!.profilepic)
            .into(imgUserReplyTo)
    }

    /**
     * Ignores the user's own messages. Otherwise it toggles the user's id in the message's kudos
     * list, editing that list in place, and writes it back joined with commas. For example, with
     * [7] and user 9 it writes "7,9", and a second tap writes "7"; an empty list writes "", which
     * the listeners read as no kudos.
     */
    fun kudos(modelCODConversation: ModelCODConversation) {
        if (!modelCODConversation.senderId.equals(senderId)) {
            var kudoslist = modelCODConversation.kudosids
            if(kudoslist.contains(senderId))
                kudoslist.remove(senderId)
            else
                kudoslist.add(senderId)
            val kudosIds: String = TextUtils.join(",", kudoslist)
            mDatabase?.child(modelCODConversation.key.toString())?.child("kudos")?.setValue(kudosIds)
            Logger.log("${kudosIds}just kudos" )
        }
    }
    /**
     * Adds the sender's profile over rootLayout with a back-stack entry; the sender's photo and
     * name are asserted non-null.
     */
    fun openDocProfile(modelCODConversation: ModelCODConversation) {
        if (fragmentManager != null) {
            fragmentManager?.beginTransaction()?.add(
                R.id.rootLayout,
                DocProfileFragment
                    .getInstance(
                        modelCODConversation.senderId.toString(),
                        modelCODConversation.profilepic!!,
                        modelCODConversation.senderName!!
                    )
            )?.addToBackStack(null)
                ?.commit()
        }
    }

    /**
     * Scrolls to the first loaded row whose non-empty key equals the quoted message's key; nothing
     * happens if that message is not in arrData.
     */
    fun moveToRepliedMessage(modelCODConversation: ModelCODConversation) {
        for (i in arrData.indices) {
            if (arrData[i].key != null && arrData[i].key != ""&& arrData[i].key == modelCODConversation.modelMessageReply?.key) {
                rcMessages.smoothScrollToPosition(i)
                break
            }
        }
    }

    fun hideReplyTo() {
        rlReplayTo.visibility = View.GONE
    }

    /**
     * Makes the reply panel visible, then slides it up over 500 ms from an offset equal to its
     * current height to its final place.
     */
    fun showReplyTo() {
        rlReplayTo.visibility = View.VISIBLE
        ViewAnimator.animate(rlReplayTo)
            .translationY(rlReplayTo.height.toFloat(), 0f)
            .duration(500)
            .onStop {
            }
            .start()
    }
}
