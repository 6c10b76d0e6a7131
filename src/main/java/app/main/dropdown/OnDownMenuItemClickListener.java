/*
 * Receives dropdown menu row clicks and long clicks, with the row view and its adapter position.
 */
package app.main.dropdown;

import android.view.View;

public interface OnDownMenuItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
