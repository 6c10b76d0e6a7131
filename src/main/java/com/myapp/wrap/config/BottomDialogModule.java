/*
 * Gson target for the bottomBar section of config.json; the list of buttons defaults to empty.
 */
package com.myapp.wrap.config;

import java.util.ArrayList;
import java.util.List;

public class BottomDialogModule {
    public String open = "";
    public String backgroundColor = "";
    public String color = "";
    public List<ButtonItem> list = new ArrayList<>();
}
