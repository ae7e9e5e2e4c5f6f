/* Stand-in for Flutter (not on any registry here): only what this app calls. */
package io.flutter.plugin.common;

/** The engine's messenger. Channels hand it their handlers; no byte codec: objects pass as they are. */
public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** Native code invoking a method that the Dart side handles. */
    void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback);
}
