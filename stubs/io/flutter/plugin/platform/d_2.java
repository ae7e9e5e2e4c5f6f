/* Stand-in for Flutter (not on any registry here): only what this app calls. */
package io.flutter.plugin.platform;

import android.view.View;

/** The desugared companions of PlatformView's default methods, which do nothing. */
public final class d_2 {
    public static void $default$onFlutterViewAttached(PlatformView view, View flutterView) {
    }

    public static void $default$onFlutterViewDetached(PlatformView view) {
    }

    public static void $default$onInputConnectionLocked(PlatformView view) {
    }

    public static void $default$onInputConnectionUnlocked(PlatformView view) {
    }
}
