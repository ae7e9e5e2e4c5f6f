package app.shop.flutter.route;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public final class RouteBuilder {

    /**
     * The route that MainActivity's Flutter engine starts on: "/page?key=value&...", each value
     * URL-encoded.
     */
    public static String build(Context context, String page, Map<String, Object> params) {
        Uri.Builder builder = new Uri.Builder().path("/" + page);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return builder.build().toString();
    }
}
