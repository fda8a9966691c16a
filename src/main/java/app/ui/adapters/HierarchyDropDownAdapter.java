/*
 * Shows a list of File objects by name, as in a folder path drop-down. Row 0 hides its icon and
 * takes its left padding from its right padding; every other row shows the icon with no left
 * padding. Both branches set all four paddings on every bind, because a recycled view may last
 * have shown the other kind of row.
 */
package app.ui.adapters;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;


import java.io.File;

public class HierarchyDropDownAdapter extends ArrayAdapter<File> {

    public HierarchyDropDownAdapter(Context context) {
        // getView below does not use the layout id given here; it inflates the same layout itself.
        super(context, R.layout.row_hierarchy_drop_down);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.row_hierarchy_drop_down, parent, false);

            DropDownViewHolder holder = new DropDownViewHolder(convertView);
            convertView.setTag(holder);
        }

        // The holder kept in the tag saves repeating findViewById on each bind.
        DropDownViewHolder holder = (DropDownViewHolder) convertView.getTag();
        bindView(holder, position);

        return convertView;
    }

    private void bindView(DropDownViewHolder holder, int position) {
        File file = getItem(position);

        holder.nameView.setText(file.getName());

        if (position == 0) {
            holder.iconView.setVisibility(View.GONE);

            holder.nameView.setPadding(holder.nameView.getPaddingRight(),
                    holder.nameView.getPaddingTop(), holder.nameView.getPaddingRight(),
                    holder.nameView.getPaddingBottom());
        } else {
            holder.iconView.setVisibility(View.VISIBLE);

            holder.nameView.setPadding(0, holder.nameView.getPaddingTop(),
                    holder.nameView.getPaddingRight(), holder.nameView.getPaddingBottom());
        }
    }

    private static class DropDownViewHolder {

        public ImageView iconView;
        public TextView nameView;

        public DropDownViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.row_hierarchy_drop_down_icon);
            nameView = (TextView) view.findViewById(R.id.row_hierarchy_drop_down_name);
        }
    }

}
