/*
 * Gson target for the drawer section of config.json; showIcon and the button list sit beside the
 * colours.
 */
package com.myapp.wrap.config;

import java.util.ArrayList;
import java.util.List;

public class NavMenuModule {
    public String open = "";
    public String backgroundColor = "";
    public String color = "";
    public String lineColor = "";
    public String showIcon = "";
    public List<ButtonItem> list = new ArrayList<>();
}
