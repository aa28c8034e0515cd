/*
 * Stand-in for the Freshchat SDK's conversation screen (com.freshchat.consumer.sdk),
 * which no registry serves. Built in code: the stored conversation (agent messages on the left,
 * the user's on the right) and a field to send a new message. Showing it marks the incoming
 * messages read. It must be declared in the manifest.
 */
package com.freshchat.consumer.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows every locally stored message as a coloured row, newest scrolled into view. Send stores the
 * text through Freshchat.sendMessage and redraws. Unlike the SDK's screen, nothing reaches an
 * agent and no reply ever arrives.
 */
public class ConversationDetailActivity extends Activity {
    private LinearLayout list;
    private ScrollView scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = dp(12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout input = new LinearLayout(this);
        input.setOrientation(LinearLayout.HORIZONTAL);
        input.setPadding(pad, pad, pad, pad);
        EditText field = new EditText(this);
        input.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(this);
        send.setText("Send");
        input.addView(send);
        root.addView(input);

        send.setOnClickListener(v -> {
            String text = field.getText().toString().trim();
            if (!text.isEmpty()) {
                Freshchat.sendMessage(this, new FreshchatMessage().setMessage(text));
                field.setText("");
                showMessages();
            }
        });
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Freshchat.getInstance(this).markAllRead();
        showMessages();
    }

    private void showMessages() {
        list.removeAllViews();
        for (Freshchat.Message m : Freshchat.getInstance(this).getMessages()) {
            TextView tv = new TextView(this);
            tv.setText(m.text);
            tv.setTextColor(Color.BLACK);
            tv.setPadding(dp(10), dp(6), dp(10), dp(6));
            tv.setBackgroundColor(m.incoming ? Color.parseColor("#EEEEEE") : Color.parseColor("#D6E9FF"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = m.incoming ? Gravity.START : Gravity.END;
            lp.topMargin = dp(6);
            list.addView(tv, lp);
        }
        scroll.post(() -> scroll.fullScroll(ScrollView.FOCUS_DOWN));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
