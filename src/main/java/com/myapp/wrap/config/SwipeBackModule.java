/*
 * Gson target for the skidBack section of config.json; a missing key stays an empty string.
 */
package com.myapp.wrap.config;

public class SwipeBackModule {
    public String open = "";
}
