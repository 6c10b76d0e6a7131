/*
 * Gson target for the exit section of config.json; every key defaults to an empty string.
 */
package com.myapp.wrap.config;

public class BackBtnModule {
    public String open = "";
    public String back = "";
    public String type = "";
    public String exitConfirm = "";
    public String stat = "";
    public String clearCookie = "";
}
