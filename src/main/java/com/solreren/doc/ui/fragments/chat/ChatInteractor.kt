/*
 * Reads and writes, in Firebase Realtime Database, the chat room shared by the logged-in user and
 * support. Sending pushes a Chat under the room path. getMessages attaches one child listener to
 * that path that passes messages to a callback, and stopMessages removes it. The path comes from
 * the user id in the stored login data, so sending and receiving use the same node.
 */
package com.solreren.doc.ui.fragments.chat

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.data.network.DoctorAppAPIService
import com.solreren.doc.data.network.models.chat.Chat
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.di.components.DocAppComponent
import com.solreren.doc.ui.base.BaseInteractor
import com.solreren.doc.ui.fragments.chat.callbacks.OnGetMessagesResponseListener
import com.solreren.doc.ui.fragments.chat.callbacks.OnMessageSentListener
import javax.inject.Inject

class ChatInteractor @Inject constructor() : BaseInteractor() {
    internal var appAPIService: DoctorAppAPIService? = null

    /**
     * Login data parsed from the stored LOGIN_DATA JSON when the interactor is constructed; its
     * user id names the room.
     */
    private val data: Data = Gson().fromJson(Pref.getString("LOGIN_DATA", null), Data::class.java)

    private val myRef: DatabaseReference =
        FirebaseDatabase.getInstance().reference

    private var messagesRef: DatabaseReference? = null
    private var messagesListener: ChildEventListener? = null

    override fun performDependencyInjection(docAppComponent: DocAppComponent) {
        appAPIService = docAppComponent.getService()
    }

    fun sendMsgToFirebase(
        chat: Chat,
        messageSentListener: OnMessageSentListener
    ) {
        // push() creates a child with a generated key, so each message is a separate entry; for
        // user id 42 the room is chatRooms/42_support.
        myRef.child("chatRooms")
            .child(data.userdata!!.id.toString()+"_support").push().setValue(chat)
        // The callback fires as soon as the write is issued, without waiting for the database to
        // confirm it.
        messageSentListener.onMessageSent("sent")
    }

    fun getMessages(getMessagesResponseListener: OnGetMessagesResponseListener) {

        val dbRef = myRef.child("chatRooms")
        // Removing any earlier listener first keeps repeated calls from attaching a second one
        // that would deliver every message twice.
        stopMessages()
        messagesRef = dbRef.child(data.userdata!!.id.toString()+"_support")
        messagesListener = messagesRef!!
                .addChildEventListener(object : ChildEventListener {
                    override fun onChildAdded(
                            dataSnapshot: DataSnapshot,
                            s: String?
                    ) {
                        val chat = dataSnapshot.getValue(
                                Chat::class.java
                        )
                        getMessagesResponseListener.onGetChatResponse(chat!!)
                    }

                    override fun onChildChanged(
                            dataSnapshot: DataSnapshot,
                            s: String?
                    ) {
                        val chat = dataSnapshot.getValue(
                                Chat::class.java
                        )
                        // An edited message is passed on exactly like a new one, so the receiver
                        // gets it as another Chat.
                        getMessagesResponseListener.onGetChatResponse(chat!!)
                    }

                    override fun onChildRemoved(dataSnapshot: DataSnapshot) {

                    }

                    override fun onChildMoved(
                            dataSnapshot: DataSnapshot,
                            s: String?
                    ) {}

                    override fun onCancelled(databaseError: DatabaseError) {}
                })

    }

    /** Detaches the room listener; getMessages attaches it again. */
    fun stopMessages() {
        // Uses the stored reference so the listener is removed from the same node it was added to.
        messagesListener?.let { messagesRef?.removeEventListener(it) }
        messagesListener = null
    }


}
