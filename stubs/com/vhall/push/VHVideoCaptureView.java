/* Stand-in for the live-push SDK (not on any registry here; its camera and streaming server cannot run here). Names a_2, b_2, f, g come from the app's minifier. Only what LivePushPlatformView calls. */
package com.vhall.push;

import android.app.Activity;
import android.view.View;

/** The camera preview; here a plain view. */
public class VHVideoCaptureView extends View {
    public VHVideoCaptureView(Activity activity) {
        super(activity);
    }

    /** Frees the camera preview. */
    public void release() {
    }
}
