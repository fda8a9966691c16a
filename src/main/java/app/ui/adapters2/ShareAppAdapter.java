/*
 * Lists resolved activities as rows, showing each one's icon and label as loaded through the
 * PackageManager.
 */
package app.ui.adapters2;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.List;

public class ShareAppAdapter extends ArrayAdapter<ResolveInfo> {

    /**
     * The same list given to the ArrayAdapter superclass; getView reads rows from it directly.
     */
    private List<ResolveInfo> resolves;
    private PackageManager packageManager;

    public ShareAppAdapter(Context context, int resourceId, List<ResolveInfo> objects) {
        super(context, resourceId, objects);
        this.resolves = objects;
        // Kept so each bind can resolve icons and labels.
        this.packageManager = context.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_share_app, null);
        }

        // Icon and label are loaded from the PackageManager on every bind, with no caching here.
        ResolveInfo resolveInfo = resolves.get(position);

        ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(resolveInfo.loadIcon(packageManager));
        ((TextView) convertView.findViewById(R.id.name)).setText(resolveInfo.loadLabel(packageManager));

        return convertView;
    }
}
