/*
 * Base RecyclerView adapter for menus built from a ButtonItem list. Each row shows an optional
 * tinted icon, a label and a divider. Subclasses choose what clicks and long clicks do through two
 * abstract callbacks, which get the row's current adapter position.
 */
package app.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dcloud.webapp.R;
import com.myapp.wrap.config.ButtonItem;

import java.util.List;

//菜单列表: 图标 + 文字, 分隔线颜色
public abstract class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.Holder> {

    public Context context;
    public List<ButtonItem> items;
    /**
     * One tint used for both the icon and the label text.
     */
    public int color;
    public int lineColor;

    public MenuListAdapter(Context context, List<ButtonItem> items, int color, int lineColor) {
        this.context = context;
        this.items = items;
        this.color = color;
        this.lineColor = lineColor;
    }

    /**
     * The position comes from getAdapterPosition at click time. During a pending layout change it
     * can be RecyclerView.NO_POSITION (-1).
     */
    public abstract void onItemClick(View view, int position);

    public abstract void onItemLongClick(View view, int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ButtonItem item = items.get(position);
        // Looks up the icon name as a drawable in this package; getIdentifier returns 0 when it is
        // missing. An empty name skips the lookup. For example, "ic_home" resolves only if
        // R.drawable.ic_home exists.
        int icon = item.icon.isEmpty() ? 0 : context.getResources().getIdentifier(item.icon, "drawable", context.getPackageName());
        // Recycled rows may have shown an icon before, so visibility is reset on both branches.
        holder.icon.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
        if (icon != 0) {
            holder.icon.setImageResource(icon);
            holder.icon.setColorFilter(color);
        }
        holder.label.setText(item.label);
        holder.label.setTextColor(color);
        holder.line.setBackgroundColor(lineColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when clicked rather than when bound, so the index stays right
                // after items move.
                onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClick(v, holder.getAdapterPosition());
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public View line;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.menu_item_icon);
            label = view.findViewById(R.id.menu_item_label);
            line = view.findViewById(R.id.menu_item_line);
        }
    }
}
