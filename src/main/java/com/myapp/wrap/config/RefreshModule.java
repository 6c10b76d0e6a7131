/*
 * Gson target for the fresh section of config.json; a missing key stays an empty string.
 */
package com.myapp.wrap.config;

public class RefreshModule {
    public String open = "";
}
