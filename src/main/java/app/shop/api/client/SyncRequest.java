/*
 * Sends form-encoded POST requests to the API server address read from the application when the
 * object is built. Each request runs on its own new thread, and the parsed response is handed to
 * every registered listener on the main thread. requestUserInfo sends the encoded sid to
 * USER_INFO, and post writes the body and reads the whole reply as JSON. A listener added after a
 * result was delivered does not get that result.
 */
package app.shop.api.client;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ecmoban.android.shopkeeper.zshsflm.TelnoTixApplication;
import com.telnotix.hamster.model.ApiResponse;
import com.telnotix.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Asks the shop's API server off the main thread and tells the listeners on the main thread. A
 * request that fails gives them a response with succeed 0 and the failure.
 */
public class SyncRequest {

    public static final String USER_INFO = "v2/store/user/userinfo";

    private final String apiUrl;
    private final List<ApiListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so listener calls happen on the main thread whichever thread did
     * the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SyncRequest(Context context) {
        // The address is read once; a later change of the saved setting does not affect this
        // instance.
        apiUrl = ((TelnoTixApplication) context.getApplicationContext()).getApiUrl();
    }

    public void addListener(ApiListener listener) {
        listeners.add(listener);
    }

    /**
     * The user of the session sid.
     */
    public void requestUserInfo(String sid) {
        new Thread(() -> {
            // Uri.encode escapes the sid so characters such as & or = can't split the form body.
            ApiResponse response = post(USER_INFO, "sid=" + Uri.encode(sid));
            mainHandler.post(() -> {
                for (ApiListener listener : listeners) {
                    // The sid is passed as the request tag, so a listener can tell which session
                    // the answer belongs to.
                    listener.onApiResponse(USER_INFO, sid, response);
                }
            });
        }).start();
    }

    private ApiResponse post(String api, String form) {
        try {
            // The base address ends in "/", so the api path is appended as is, e.g. base +
            // "v2/store/user/userinfo".
            HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + api).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The delimiter \A matches only at the start of input, so next() returns the whole
                // body as one token.
                return ApiResponse.fromJson(new JSONObject(scanner.useDelimiter("\\A").next()));
            }
        } catch (IOException | JSONException e) {
            AppLog.debug("===" + api + "===" + e);
            // Network and JSON failures become a response with succeed 0 and the exception text,
            // so listeners still get an answer.
            return new ApiResponse(0, e.toString(), null);
        }
    }
}
