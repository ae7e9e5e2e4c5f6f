/* Stand-in for Flutter (not on any registry here): only what this app calls. */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.ArrayList;
import java.util.List;

/** A plain engine: the messenger with its Dart side, the platform views and the plug-ins added to it. */
public class FlutterEngine {
    private final DartExecutor dartExecutor;
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final List<FlutterPlugin> plugins = new ArrayList<>();

    public FlutterEngine(Context context) {
        dartExecutor = new DartExecutor(context, platformViewRegistry);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    /** The plug-ins that configureFlutterEngine adds; FlutterActivity attaches them. */
    public List<FlutterPlugin> getPlugins() {
        return plugins;
    }
}
