/* Stand-in for Flutter (not on any registry here): only what this app calls. */
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    /** Like Flutter's: false when the type already has a factory. */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** The Dart side's request for a view of a registered type. */
    public PlatformView create(String viewTypeId, Context context, int viewId, Object args) {
        return factories.get(viewTypeId).create(context, viewId, args);
    }
}
