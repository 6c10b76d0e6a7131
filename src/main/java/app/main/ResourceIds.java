/*
 * Holds 24 int constants. Each one copies the R.id value of the same name: five bottom navigation
 * buttons, five icons, five labels, seven long-press buttons and two share buttons. Code can find
 * these ids through this one class by field name, so it does not have to touch R directly. A view
 * id that is added or renamed in the layouts needs a matching field here.
 */
package app.main;

import com.dcloud.webapp.R;

//按名称反射查找的资源 id
public class ResourceIds {
    public static final int bottom_nav_btn1 = R.id.bottom_nav_btn1;
    public static final int bottom_nav_btn2 = R.id.bottom_nav_btn2;
    public static final int bottom_nav_btn3 = R.id.bottom_nav_btn3;
    public static final int bottom_nav_btn4 = R.id.bottom_nav_btn4;
    public static final int bottom_nav_btn5 = R.id.bottom_nav_btn5;
    public static final int bottom_nav_icon1 = R.id.bottom_nav_icon1;
    public static final int bottom_nav_icon2 = R.id.bottom_nav_icon2;
    public static final int bottom_nav_icon3 = R.id.bottom_nav_icon3;
    public static final int bottom_nav_icon4 = R.id.bottom_nav_icon4;
    public static final int bottom_nav_icon5 = R.id.bottom_nav_icon5;
    public static final int bottom_nav_txt1 = R.id.bottom_nav_txt1;
    public static final int bottom_nav_txt2 = R.id.bottom_nav_txt2;
    public static final int bottom_nav_txt3 = R.id.bottom_nav_txt3;
    public static final int bottom_nav_txt4 = R.id.bottom_nav_txt4;
    public static final int bottom_nav_txt5 = R.id.bottom_nav_txt5;
    public static final int longpress_btn_1 = R.id.longpress_btn_1;
    public static final int longpress_btn_2 = R.id.longpress_btn_2;
    public static final int longpress_btn_3 = R.id.longpress_btn_3;
    public static final int longpress_btn_4 = R.id.longpress_btn_4;
    public static final int longpress_btn_5 = R.id.longpress_btn_5;
    public static final int longpress_btn_6 = R.id.longpress_btn_6;
    public static final int longpress_btn_7 = R.id.longpress_btn_7;
    public static final int bottom_wxshare_btn_1 = R.id.bottom_wxshare_btn_1;
    public static final int bottom_wxshare_btn_2 = R.id.bottom_wxshare_btn_2;
}
