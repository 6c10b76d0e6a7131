/*
 * Connects dropdown menu rows to an OnDownMenuItemClickListener. It forwards both the click and
 * long-click callbacks from MenuListAdapter with the view and position unchanged.
 */
package app.main.dropdown;

import android.content.Context;
import android.view.View;

import com.myapp.wrap.config.ButtonItem;

import java.util.List;

import app.main.MenuListAdapter;

public class DownMenuAdapter extends MenuListAdapter {

    /**
     * Can be null. Until it is set, clicks and long clicks are ignored.
     */
    public OnDownMenuItemClickListener listener;

    public DownMenuAdapter(Context context, List<ButtonItem> items, int color, int lineColor) {
        super(context, items, color, lineColor);
    }

    public void setOnItemClickListener(OnDownMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (listener != null) {
            listener.onItemLongClick(view, position);
        }
    }
}
