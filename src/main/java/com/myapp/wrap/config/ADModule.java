/*
 * Gson target for the advertising section of config.json; keys missing from the JSON stay empty
 * strings.
 */
package com.myapp.wrap.config;

public class ADModule {
    public String open = "";
    public String time = "";
    public String action = "";
    public String url = "";
}
