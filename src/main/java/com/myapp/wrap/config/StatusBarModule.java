/*
 * Gson target for the statusBar section of config.json; missing keys stay empty strings.
 */
package com.myapp.wrap.config;

public class StatusBarModule {
    public String open = "";
    public String type = "";
    public String barStyle = "";
    public String backgroundColor = "";
}
