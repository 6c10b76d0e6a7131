/*
 * Gson target for the footer section of config.json: colours, showType, and a button list that
 * defaults to empty.
 */
package com.myapp.wrap.config;

import java.util.ArrayList;
import java.util.List;

public class BottomNavModule {
    public String open = "";
    public String color = "";
    public String selectedColor = "";
    public String backgroundColor = "";
    public String showType = "";
    public List<ButtonItem> list = new ArrayList<>();
}
