/*
 * Shows a camera capture view inside Flutter and drives a live stream pusher from Flutter method
 * calls. The constructor builds the capture view, the source and the configuration, wires them
 * into the pusher and attaches a listener. onMethodCall turns Flutter calls into pusher calls, and
 * dispose releases both the pusher and the view. The listener reports progress back as
 * single-entry maps under the key "event" through the shared EventSinkBuffer, so events raised
 * before Flutter listens are kept and delivered later.
 */
package app.live.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.web.events.EventSinkBuffer;

import com.telnotix.util.AppLog;
import com.vhall.player.Constants;
import com.vhall.push.VHVideoCaptureView;
import com.vhall.push.f;
import com.vhall.push.g;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class LivePushPlatformView implements PlatformView, MethodChannel.MethodCallHandler {
    private VHVideoCaptureView captureView;
    private com.vhall.push.b_2 streamSource;
    /**
     * Kept so the listener's error callback can show a Toast.
     */
    private Context context;
    private com.vhall.lss.push.a_2 pusher;

    /**
     * Carries the start, stop and starting events to Flutter and holds them until a sink is
     * attached.
     */
    private final EventSinkBuffer eventSink;

    public LivePushPlatformView(Context context,Activity activity, int viewId, BinaryMessenger messenger, EventSinkBuffer eventSink) {
        super();
        this.context=context;
        this.eventSink = eventSink;

        // Each instance installs itself as the handler on this fixed channel name, so with several
        // instances the latest one receives the calls.
        MethodChannel methodChannel = new MethodChannel(messenger, "com.telnotix.shopkeeper/live_pusher/methodChannel");
        methodChannel.setMethodCallHandler(this);

        // 设置推流参数
        g pushConfig = new g(2);
        pushConfig.j = 1;
        pushConfig.n = 1;
        pushConfig.i = 1500000;
        pushConfig.h = 15;

        // The capture view is built from the activity, not from context, and it is the object that
        // getView returns.
        captureView = new VHVideoCaptureView(activity);
        streamSource = new f();

        // One pusher per platform view, used by every method call and by dispose.
        pusher = new com.vhall.lss.push.a_2(captureView, streamSource, pushConfig);
        //添加推流监听
        pusher.a(new PushListener());
    }

    @Override
    public View getView() {
        return captureView;
    }

    @SuppressLint("NewApi")
    @Override
    public void onInputConnectionLocked() {
        PlatformView.super.onInputConnectionLocked();
    }

    @SuppressLint("NewApi")
    @Override
    public void onInputConnectionUnlocked() {
        PlatformView.super.onInputConnectionUnlocked();
    }

    @Override
    public void dispose() {
        // The pusher is released here too, in case Flutter never called "release".
        pusher.release();
        captureView.release();
    }

    @SuppressLint("NewApi")
    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
        PlatformView.super.onFlutterViewAttached(flutterView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFlutterViewDetached() {
        PlatformView.super.onFlutterViewDetached();
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        AppLog.log("===call.method===" + methodCall.method);
        switch (methodCall.method) {
            case "push":
                String roomId = methodCall.argument("roomId");
                String accessToken = methodCall.argument("accessToken");

                AppLog.log("===roomId===" + roomId);
                // Only whether a token was given is logged, never its value.
                AppLog.log("===accessToken===" + (accessToken == null ? "null" : "***"));

                // "push" acts as a toggle: a stream in state START is paused; otherwise d() is
                // called when pusher.a() returns true; only when neither holds is a(roomId,
                // accessToken) called with the room and token. Flutter gets "start" in all three
                // cases, so the reply does not tell which branch ran.
                if (pusher.getState() == Constants.State.START) {
                    pusher.pause();
                }else if (pusher.a()){
                    pusher.d();
                }else {
                    pusher.a(roomId, accessToken);
                }
                result.success("start");
                break;
            case "pause":
                // Pausing is only attempted in state START, and the reply is "pause" either way.
                if (pusher.getState() == Constants.State.START) {
                    pusher.pause();
                }
                result.success("pause");
                break;
            case "resume":
                // Calls d() without checking state, unlike "push", which calls it only when a() is
                // true.
                pusher.d();
                result.success("resume");
                break;
            case "release":
                pusher.release();
                result.success("release");
                break;
        }
    }

    /**
     * An inner class, so it can reach context and eventSink of the enclosing view.
     */
    class PushListener implements com.vhall.player.f {

        /**
         * 错误事件回调
         * @param errorCode 错误码
         * @param errorInnerCode 内部错误码
         * @param msg 提示信息
         */
        @Override
        public void a(int errorCode, int errorInnerCode, String msg) {
            // Errors only show a short Toast; nothing is sent to Flutter.
            Toast.makeText(context, "push error,errorCode:" + errorCode + ",innerCode:" + errorInnerCode + ",msg:" + msg, Toast.LENGTH_SHORT).show();
        }

        /**
         * 推流状态回调
         * @param state 推流状态
         */
        @Override
        public void a(Constants.State state) {
            AppLog.log("===onStateChanged===" + state);
            // Only START and STOP reach Flutter, as {"event": "start"} and {"event": "stop"}; any
            // other state is only logged.
            switch (state) {
                case START: {
                    Map<String, String> args = new HashMap<>();
                    args.put("event", "start");
                    eventSink.success(args);
                    break;
                }
                case STOP: {
                    Map<String, String> args = new HashMap<>();
                    args.put("event", "stop");
                    eventSink.success(args);
                    break;
                }
            }
        }

        @Override
        public void a(int i, String s) {
            // Every event is logged, and only code -257 is forwarded.
            AppLog.log("===onEvent===" + s);
            // 通知 Flutter 端推流正在开始
            if(i==-257){
                Map<String, String> args = new HashMap<>();
                args.put("event", "starting");
                eventSink.success(args);
            }
        }
    }
}
