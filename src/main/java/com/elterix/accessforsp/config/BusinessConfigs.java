/*
 * Returns server URLs looked up by key through ParseConfig; SDKSeService's init uses url_request.
 */
package com.elterix.accessforsp.config;

public class BusinessConfigs {
    public static String fetchServer(){
        return ParseConfig.getInstance().fetchConfig("url_request");
    }

    public static String fetchTwgServer(){
        return ParseConfig.getInstance().fetchConfig("url_twg_request");
    }
}
