package app.shop.api.client;

import com.telnotix.hamster.model.ApiResponse;

public interface ApiListener {

    /**
     * Called on the main thread with the server's answer to api.
     */
    void onApiResponse(String api, String requestTag, ApiResponse response);
}
