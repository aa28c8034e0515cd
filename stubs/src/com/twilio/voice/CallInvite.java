/*
 * Stand-in for Twilio Voice's CallInvite (com.twilio.voice). The served SDK needs native libraries
 * that do not load here; this plain Java one carries no audio. An incoming call, read from a push
 * message by Voice.handleMessage; it can be accepted once or rejected.
 */
package com.twilio.voice;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class CallInvite implements Parcelable {
    private final String callSid;
    private final String from;
    private boolean answered;

    CallInvite(String callSid, String from) {
        this.callSid = callSid;
        this.from = from;
    }

    public String getCallSid() {
        return callSid;
    }

    public String getFrom() {
        return from;
    }

    /** Connects the call; an invite that was already accepted or rejected fails to connect. */
    public Call accept(Context context, Call.Listener listener) {
        Call call = new Call(listener);
        call.start(answered ? new CallException(31000, "Call invite was already answered") : null, false);
        answered = true;
        return call;
    }

    public void reject(Context context) {
        answered = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callSid);
        dest.writeString(from);
        dest.writeInt(answered ? 1 : 0);
    }

    public static final Creator<CallInvite> CREATOR = new Creator<CallInvite>() {
        @Override
        public CallInvite createFromParcel(Parcel in) {
            CallInvite invite = new CallInvite(in.readString(), in.readString());
            invite.answered = in.readInt() == 1;
            return invite;
        }

        @Override
        public CallInvite[] newArray(int size) {
            return new CallInvite[size];
        }
    };
}
