/* Stand-in for Flutter (not on any registry here): only what this app calls. */
package io.flutter.embedding.engine.plugins.activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);
}
