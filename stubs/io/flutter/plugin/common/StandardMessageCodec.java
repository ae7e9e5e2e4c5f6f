/* Stand-in for Flutter (not on any registry here): only what this app calls. */
package io.flutter.plugin.common;

/** Names the codec of platform-view arguments; the stand-in passes objects as they are. */
public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
