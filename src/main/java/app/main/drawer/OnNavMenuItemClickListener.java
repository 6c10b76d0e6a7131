/*
 * Receives drawer menu row clicks and long clicks, with the row view and its adapter position.
 */
package app.main.drawer;

import android.view.View;

public interface OnNavMenuItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
