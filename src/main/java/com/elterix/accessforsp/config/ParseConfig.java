/*
 * Lazy singleton cache of server addresses keyed by ProductConfig field name. fetchConfig fills it
 * on first use through load, and clear empties it so the next fetch reloads. All methods lock the
 * singleton, so a fetch never sees the map while load is filling it.
 */
package com.elterix.accessforsp.config;

import com.evvonix.rechargelibrary.app.DomainLNT;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The server addresses of the configuration in use (ProductConfig), read from its fields by name.
 * The app's server setting (lnt.server), when given, stands for every address's host.
 */
public class ParseConfig {
    private static final ParseConfig INSTANCE = new ParseConfig();
    private final Map<String, String> configs = new HashMap<>();

    public static ParseConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the configuration's fields. */
    public synchronized void load() {
        ProductConfig config = new ProductConfig();
        // Every declared String field counts, static or not; each value must be non-null and have
        // a path after the host, or indexOf and substring throw.
        for (Field field : ProductConfig.class.getDeclaredFields()) {
            if (field.getType() == String.class) {
                field.setAccessible(true);
                try {
                    String url = (String) field.get(config);
                    int path = url.indexOf('/', url.indexOf("//") + 2);
                    // the setting itself: DomainLNT's addresses are fixed when it is first loaded

                    configs.put(field.getName(), System.getProperty(DomainLNT.SETTING, url.substring(0, path)) + url.substring(path));
                } catch (IllegalAccessException e) {
                    // A field that cannot be read even after setAccessible stops loading with an
                    // unchecked error.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public synchronized void clear() {
        configs.clear();
    }

    public synchronized String fetchConfig(String key) {
        // An empty map means not loaded, so load reruns on every fetch if ProductConfig has no
        // String fields.
        if (configs.isEmpty()) {
            load();
        }
        // An unknown key gives null.
        return configs.get(key);
    }
}
