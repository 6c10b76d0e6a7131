/*
 * Loads the icon font once into a static field.
 */
package com.myapp.utils;

import android.content.Context;
import android.graphics.Typeface;

//图标字体: assets/fonts/iconfont.ttf (打包时提供, 没有时为 null)
public class IconFontUtils {

    public static Typeface iconFont;

    public static void init(Context context) {
        try {
            // createFromAsset throws a RuntimeException when the asset is missing or cannot be
            // read. The field then stays null, so callers must check for null.
            iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
        } catch (RuntimeException e) {
            iconFont = null;
        }
    }
}
