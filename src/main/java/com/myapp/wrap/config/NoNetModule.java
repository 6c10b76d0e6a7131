/*
 * Gson target for the noNet section of config.json; a missing key stays an empty string.
 */
package com.myapp.wrap.config;

public class NoNetModule {
    public String open = "";
}
