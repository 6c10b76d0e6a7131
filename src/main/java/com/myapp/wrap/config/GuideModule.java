/*
 * Gson target for the guide section of config.json; missing keys stay empty strings.
 */
package com.myapp.wrap.config;

public class GuideModule {
    public String open = "";
    public String color = "";
}
