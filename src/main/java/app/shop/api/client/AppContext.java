package app.shop.api.client;

import com.telnotix.hamster.model.ServerConfig;

/**
 * What the API client shares across the app; set when the app starts.
 */
public final class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    public ServerConfig serverConfig;

    public static AppContext getInstance() {
        return INSTANCE;
    }
}
