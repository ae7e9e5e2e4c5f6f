/* Stand-in for Flutter (not on any registry here): only what this app calls. */
package io.flutter.embedding.engine.dart;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's messenger, and the Dart side that talks to it (used by the launcher and the tests, as
 * the app's Dart code would). Objects pass as they are: no byte codec.
 */
public class DartExecutor implements BinaryMessenger {
    private final Context context;
    private final PlatformViewRegistry platformViewRegistry;
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private String initialRoute;

    public DartExecutor(Context context, PlatformViewRegistry platformViewRegistry) {
        this.context = context;
        this.platformViewRegistry = platformViewRegistry;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        platformHandlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback) {
        dispatch(dartHandlers.get(channel), method, arguments, callback != null ? callback : new Reply());
    }

    /** As in Flutter, a channel without a handler answers notImplemented. */
    private static void dispatch(MethodChannel.MethodCallHandler handler, String method, Object arguments, MethodChannel.Result result) {
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** Runs the Dart entry point on the given route. */
    public void executeDartEntrypoint(String route) {
        initialRoute = route;
    }

    // ---- The Dart side ----

    public String getInitialRoute() {
        return initialRoute;
    }

    /** Calls a method on a platform channel; the reply arrives in the returned Reply, now or later. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        dispatch(platformHandlers.get(channel), method, arguments, reply);
        return reply;
    }

    public void listen(String channel, EventChannel.EventSink events) {
        streamHandlers.get(channel).onListen(null, events);
    }

    public void cancel(String channel) {
        streamHandlers.get(channel).onCancel(null);
    }

    /** Answers the methods that native code invokes on this channel; null removes the handler. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    public PlatformView createView(String viewType, int viewId, Object arguments) {
        return platformViewRegistry.create(viewType, context, viewId, arguments);
    }

    public boolean hasHandler(String channel) {
        return platformHandlers.get(channel) != null || streamHandlers.get(channel) != null;
    }

    /** One reply to a method call: a success value, an error or notImplemented. */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }
}
