/* Stand-in for Flutter (not on any registry here): only what this app calls. */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();

    default void onFlutterViewAttached(View flutterView) {
        d_2.$default$onFlutterViewAttached(this, flutterView);
    }

    default void onFlutterViewDetached() {
        d_2.$default$onFlutterViewDetached(this);
    }

    default void onInputConnectionLocked() {
        d_2.$default$onInputConnectionLocked(this);
    }

    default void onInputConnectionUnlocked() {
        d_2.$default$onInputConnectionUnlocked(this);
    }
}
