/*
 * Adds the app's plugins to the Flutter engine after the PermissionActivity setup. Every plugin
 * except InvokeChannel is given this activity.
 */
package com.telnotix.flutter.host;

import androidx.annotation.NonNull;

import app.bridge.ImagePickerPlugin;
import app.bridge.InvokeChannel;
import app.bridge.ShopUtilsPlugin;
import app.live.plugin.LivePushPlugin;
import app.permission.PermissionActivity;
import app.web.plugin.WebPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The Flutter host: registers every channel and platform view type of the app on its engine.
 */
public class MainActivity extends PermissionActivity {

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // The superclass call runs first, so its own engine setup is in place before these plugins
        // are added.
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new InvokeChannel());
        flutterEngine.getPlugins().add(new WebPlugin(this));
        flutterEngine.getPlugins().add(new ImagePickerPlugin(this));
        flutterEngine.getPlugins().add(new ShopUtilsPlugin(this));
        // LivePushPlugin registers the live-push platform view type when the engine attaches it.
        flutterEngine.getPlugins().add(new LivePushPlugin(this));
    }
}
