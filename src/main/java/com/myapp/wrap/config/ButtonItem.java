/*
 * One button entry in the header left/right lists and in the footer, drawer, dropdownBar and
 * bottomBar lists.
 */
package com.myapp.wrap.config;

public class ButtonItem {
    public String action = "";
    public String icon = "";
    public String label = "";
    public String url = "";
}
