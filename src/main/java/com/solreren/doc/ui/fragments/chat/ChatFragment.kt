/*
 * Shows a support chat screen for the logged-in user. Sending builds a Chat from the typed text
 * and hands it to the presenter. Each message the presenter delivers is added to a RecyclerView.
 * In onActivityCreated the adapter is set up before the presenter attaches and starts listening,
 * so incoming messages always have a list to go into. Detaching the presenter when the view is
 * destroyed ends those deliveries.
 */
package com.solreren.doc.ui.fragments.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.chat.Chat
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.utils.Logger
import javax.inject.Inject

class ChatFragment : NewBaseFragment(), ChatMvp {

    @Inject
    internal lateinit var mvpChatPresenter: ChatPresenter<ChatMvp>

    private var mChatRecyclerAdapter: ChatRecyclerAdapter? = null
    /**
     * Login data parsed from the stored LOGIN_DATA JSON; its user id and first name fill each
     * outgoing message.
     */
    private var data: Data? = null

    companion object {
        fun newInstance(): ChatFragment {
            return ChatFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resizes the window for the soft keyboard so the message input stays visible above it.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        data = Gson().fromJson(Pref.getString("LOGIN_DATA", null), Data::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FloatingActionButton>(R.id.fabSendMsg).setOnClickListener {

            val editTextChatMessage = requireView().findViewById<EditText>(R.id.edit_text_message)
            // Only fully empty input is dropped; text made only of spaces is still sent.
            if (editTextChatMessage.text.toString().isEmpty()) return@setOnClickListener

            val chat = Chat().apply {
                // The sender id is the user's id as a string, the same value the adapter compares
                // against to pick the own-message layout.
                this.senderUid = data!!.userdata!!.id.toString()
                sender = data!!.userdata!!.first_name!!
                receiver = "Support"
                receiverUid = "support"
                message = requireView().findViewById<EditText>(R.id.edit_text_message).text.toString()
            }
            // The field is cleared only after its text has been copied into the message.
            requireView().findViewById<EditText>(R.id.edit_text_message).setText(null)

            mvpChatPresenter.onSendMessageClick(chat)
        }


        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener {

            if (fragmentManager != null) {
                requireFragmentManager().popBackStack()
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter must exist before messages arrive, since onGetChatResponse appends to it
        // without a null check.
        init()

        mvpChatPresenter = ChatPresenter()
        mvpChatPresenter.onAttach(this)
        mvpChatPresenter.getMessages()
    }

    override fun onDestroyView() {
        // Detaching stops the Firebase listener, so no message reaches this fragment after its
        // view is gone, when requireView would throw.
        if (::mvpChatPresenter.isInitialized) mvpChatPresenter.onDetach()
        super.onDestroyView()
    }

    private fun init() {
        bindDummyMesg()
    }

    private fun bindDummyMesg() {
        if (mChatRecyclerAdapter == null) {
            mChatRecyclerAdapter = ChatRecyclerAdapter(ArrayList())
            requireView().findViewById<RecyclerView>(R.id.recycler_view_chat)
                .setAdapter(mChatRecyclerAdapter)
        }

        // With 5 items it scrolls to position 4; an empty list is not scrolled.
        if (mChatRecyclerAdapter!!.itemCount != 0)
            requireView().findViewById<RecyclerView>(R.id.recycler_view_chat)
                .smoothScrollToPosition(mChatRecyclerAdapter!!.itemCount - 1)
    }

    override fun onMessageSentResponse(sent: String) {
        Logger.log(sent)
    }

    override fun onGetChatResponse(chat: Chat) {
        mChatRecyclerAdapter!!.add(chat)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_chat)
            .smoothScrollToPosition(mChatRecyclerAdapter!!.itemCount - 1)
    }
}
