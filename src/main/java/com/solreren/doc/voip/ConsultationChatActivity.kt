/*
 * Opens a chat room for one appointment and streams its messages into a list. The ids and names
 * come from the intent extras. A child listener on the room appends each new message once, tracked
 * by key, and scrolls to it. Sending pushes a Chat record, and that record then returns through
 * the same listener to appear in the list. The listener is removed in onDestroy.
 */
package com.solreren.doc.voip

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.solreren.doc.R
import com.solreren.doc.data.network.models.chat.Chat
import com.solreren.doc.data.network.models.consultation.ConsultationChatModel
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.Logger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Chat between the doctor and the patient of one consultation appointment. The messages are Chat
 * records under the Realtime Database node chat_rooms/<appointmentid>; the doctor's own messages
 * (senderUid equal to the "doctorid" extra) show on the right, the patient's on the left.
 */
class ConsultationChatActivity : AppCompatActivity() {

    private var appointmentId: String = ""
    private var patientId: String = ""
    private var doctorId: String = ""
    private var doctorName: String = ""
    private var patientName: String = ""
    private lateinit var chatRoom: DatabaseReference
    /**
     * Shared with the adapter; each add is followed by notifyItemInserted so the two stay in step.
     */
    private val chatList = ArrayList<ConsultationChatModel>()
    private lateinit var adapter: ConsultationChatAdapter
    /**
     * Keys of messages already shown, used to skip a repeat of the same child.
     */
    private val msgIds = ArrayList<String>()
    private var chatListener: ChildEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consultation_chat)
        // A push may lack some extras; they are then read as empty.
        appointmentId = intent.getStringExtra("appointmentid") ?: ""
        patientId = intent.getStringExtra("msbuserid") ?: ""
        doctorId = intent.getStringExtra("doctorid") ?: ""
        doctorName = intent.getStringExtra("doctorname") ?: ""
        patientName = intent.getStringExtra("patientname") ?: ""

        findViewById<TextView>(R.id.txtTitle).text = patientName
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        val layoutManager = LinearLayoutManager(this)
        // The list fills from the bottom, so a short chat sits next to the input field.
        layoutManager.stackFromEnd = true
        findViewById<RecyclerView>(R.id.rvChat).layoutManager = layoutManager
        adapter = ConsultationChatAdapter(this, chatList)
        findViewById<RecyclerView>(R.id.rvChat).adapter = adapter

        chatRoom = FirebaseDatabase.getInstance().reference
            .child(Constants.ARG_CHAT_ROOMS).child(appointmentId)
        // Firebase first delivers the existing children, then new ones. Push keys sort by creation
        // time, so messages arrive oldest first.
        chatListener = chatRoom.addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                val key = dataSnapshot.key ?: return
                // Each message is shown once, even if the listener replays it.
                if (msgIds.contains(key) || isDestroyed) return
                val chat = dataSnapshot.getValue(Chat::class.java) ?: return
                msgIds.add(key)
                chatList.add(toChatModel(chat))
                // The new row is always at the end, matching the list's append order.
                adapter.notifyItemInserted(chatList.size - 1)
                findViewById<RecyclerView>(R.id.rvChat).scrollToPosition(chatList.size - 1)
            }

            // Edits, deletions and moves in the database do not change the list already shown.
            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {}

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {}

            override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {}

            override fun onCancelled(databaseError: DatabaseError) {
                Logger.log("Consultation chat: $databaseError")
            }
        })

        findViewById<ImageView>(R.id.imgSend).setOnClickListener { sendMessage() }
    }

    override fun onDestroy() {
        // chatRoom is set in onCreate before chatListener, so a non-null listener means the room
        // is ready.
        chatListener?.let { chatRoom.removeEventListener(it) }
        super.onDestroy()
    }

    private fun sendMessage() {
        val edtMessage = findViewById<EditText>(R.id.edtMessage)
        val message = edtMessage.text.toString().trim()
        // Blank or whitespace-only text is not sent.
        if (message.isEmpty()) return
        val chat = Chat(
            sender = doctorName,
            receiver = patientName,
            senderUid = doctorId,
            receiverUid = patientId,
            message = message,
            timestamp = System.currentTimeMillis()
        )
        // The field is cleared at once, without waiting for the write to finish.
        edtMessage.setText("")
        // The message shows once the database reports it back as a new child.
        chatRoom.push().setValue(chat)
    }

    /**
     * Formats the millisecond timestamp into a 12-hour time and a date in the device locale; 14:05
     * on a given day gives "02:05 PM". The sender uid picks the side of the bubble.
     */
    private fun toChatModel(chat: Chat): ConsultationChatModel {
        val date = Date(chat.timestamp)
        return ConsultationChatModel(
            doctorname = doctorName,
            patientname = patientName,
            message = chat.message,
            time = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date),
            date = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date),
            type = if (chat.senderUid == doctorId) "CHAT_MESSAGE_RIGHT" else "CHAT_MESSAGE_LEFT"
        )
    }
}
