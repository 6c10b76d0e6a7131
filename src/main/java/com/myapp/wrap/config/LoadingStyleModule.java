/*
 * Gson target for the loadStyle section of config.json; missing keys stay empty strings.
 */
package com.myapp.wrap.config;

public class LoadingStyleModule {
    public String open = "";
    public String type = "";
    public String color = "";
}
