package app.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnotix.util.AppLog;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;

/**
 * Channel used by native code to ask the Flutter side to reload its data.
 */
public class InvokeChannel implements FlutterPlugin {

    /**
     * Only the most recent channel is kept. A later register or onAttachedToEngine replaces the
     * earlier one, and sends go through whichever was set last, until its engine detaches.
     */
    public static final String CHANNEL_NAME = "com.telnotix.shopkeeper/invoke";
	
	private static MethodChannel channel;
	private MethodChannel attachedChannel;
	
	public static void register(PluginRegistry.Registrar registrar) {
		channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
	}
	
	public static void sendDataRefresh() {
		// Until either registration path has run, or after its engine detaches, this does nothing
		// and the refresh is dropped.
		if(channel != null){
			AppLog.verbose("===sendVoid2===");
			// The reply handlers only log. Whatever Flutter answers does not change any native
			// state.
			channel.invokeMethod("FlutterDataRefresh", new HashMap(), new MethodChannel.Result() {
				@Override
				public void success(@Nullable Object result) {
					AppLog.verbose("===send-success===" + result);
				}
				
				@Override
				public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
					AppLog.verbose("===send-error===" + errorCode);
				}
				
				@Override
				public void notImplemented() {
					AppLog.verbose("===send-notImplemented===");
				}
			});
		}
	}

	@Override
	public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
		channel = attachedChannel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
	}

	@Override
	public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
		if (channel == attachedChannel) {
			channel = null;
		}

	}

	public static void sendUserInfoReload() {
		if(channel != null){
			// Same as sendDataRefresh, but every reply is ignored.
			channel.invokeMethod("FlutterUserInfoReload", new HashMap(), new MethodChannel.Result() {
				@Override
				public void success(@Nullable Object result) {
				}

				@Override
				public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
				}

				@Override
				public void notImplemented() {
				}
			});
		}
	}
}
