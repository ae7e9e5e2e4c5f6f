/* Stand-in for the live-push SDK (not on any registry here; its camera and streaming server cannot run here). Names a_2, b_2, f, g come from the app's minifier. Only what LivePushPlatformView calls. */
package com.vhall.lss.push;

import android.text.TextUtils;

import com.vhall.player.Constants;
import com.vhall.player.f;
import com.vhall.push.VHVideoCaptureView;
import com.vhall.push.b_2;
import com.vhall.push.g;

/** The pusher. It keeps the push state and reports it to its listener; no stream leaves this machine. */
public class a_2 {
    /** The event reported when a push is starting. */
    public static final int EVENT_STARTING = -257;
    public static final int ERROR_PARAM = -1;

    private f listener;
    private Constants.State state = Constants.State.STOP;
    private boolean paused;

    public a_2(VHVideoCaptureView captureView, b_2 source, g settings) {
    }

    public void a(f listener) {
        this.listener = listener;
    }

    /** Starts pushing to the room with the access token. */
    public void a(String roomId, String accessToken) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(accessToken)) {
            listener.a(ERROR_PARAM, 0, "room id and access token are required");
            return;
        }
        listener.a(EVENT_STARTING, "starting");
        paused = false;
        setState(Constants.State.START);
    }

    /** True when a paused push can resume. */
    public boolean a() {
        return paused;
    }

    public void pause() {
        if (state == Constants.State.START) {
            paused = true;
            setState(Constants.State.STOP);
        }
    }

    /** Resumes a paused push. */
    public void d() {
        if (paused) {
            paused = false;
            setState(Constants.State.START);
        }
    }

    public void release() {
        paused = false;
        setState(Constants.State.STOP);
    }

    public Constants.State getState() {
        return state;
    }

    private void setState(Constants.State newState) {
        state = newState;
        listener.a(newState);
    }
}
