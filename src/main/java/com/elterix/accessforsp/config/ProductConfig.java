/*
 * Two private URL fields, named like the keys BusinessConfigs requests, for production.
 */
package com.elterix.accessforsp.config;

public class ProductConfig {
    private String url_request = "https://rtsm.service.example/service/snb_service";
    private String url_twg_request = "https://rtsm.service.example/service/snb_service";
}
