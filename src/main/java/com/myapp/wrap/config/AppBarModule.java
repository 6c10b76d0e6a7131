package com.myapp.wrap.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson target for the header section of config.json; the left and right button lists start empty
 * rather than null.
 */
public class AppBarModule {
    public String open = "";
    public String title = "";
    public String backgroundColor = "";
    public String color = "";
    public List<ButtonItem> left = new ArrayList<>();
    public List<ButtonItem> right = new ArrayList<>();
}
