/*
 * Process-wide singleton that pairs setup with teardown of ParseConfig: initRequest loads it and
 * releaseRequest clears it, so loading must happen before anything reads that configuration.
 */
package com.elterix.accessforsp.util;

import android.content.Context;

import com.elterix.accessforsp.config.ParseConfig;

/**
 * The server requests' configuration: set up before the services are bound, dropped on release.
 */
public class ConfigUtil {
    private static final ConfigUtil INSTANCE = new ConfigUtil();

    public static ConfigUtil getInstance() {
        return INSTANCE;
    }

    public void initRequest(Context context) {
        ParseConfig.getInstance().load();
    }

    public void releaseRequest() {
        ParseConfig.getInstance().clear();
    }
}
