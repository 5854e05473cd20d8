/*
 * Two private URL fields, named like the keys BusinessConfigs requests, for development.
 */
package com.elterix.accessforsp.config;

public class DevConfig {
    private String url_request = "https://test.service.example:8443/service/snb_service";
    private String url_twg_request = "http://test.service.example:8000/transitWalletGateway";
}
