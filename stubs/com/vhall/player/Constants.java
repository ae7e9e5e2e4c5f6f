/* Stand-in for the live-push SDK (not on any registry here; its camera and streaming server cannot run here). Names a_2, b_2, f, g come from the app's minifier. Only what LivePushPlatformView calls. */
package com.vhall.player;

public final class Constants {
    public enum State {
        START, STOP
    }
}
