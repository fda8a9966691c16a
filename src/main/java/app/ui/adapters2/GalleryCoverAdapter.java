/*
 * Shows an array of cover URL strings as rows. Each row's cover image is loaded with Glide, using
 * rounded corners and a track placeholder.
 */
package app.ui.adapters2;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.ui.roundedimage.RoundedImageTransformBuilder;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GalleryCoverAdapter extends BaseAdapter {

    private Context context;
    /**
     * One entry per row; entries may be null.
     */
    private String[] covers;

    public GalleryCoverAdapter(Context context, String[] covers) {
        this.context = context;
        this.covers = covers;

    }

    @Override
    public int getCount() {
        return covers.length;
    }

    @Override
    public Object getItem(int position) {
        return covers[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated with a null parent, so the row root gets its layout parameters only when
            // the list adds it.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_gallery_cover, null);
        }

        ImageView cover = (ImageView) convertView.findViewById(R.id.cover);

        // A new rounded-corner transformation is built on each getView call, with the radius taken
        // from a dimension resource and FIT_CENTER scaling.
        RoundedImageTransformBuilder transformBuilder = new RoundedImageTransformBuilder();
        transformBuilder.setContext(context);
        transformBuilder.setCornerRadius2(context.getResources().getDimensionPixelSize(R.dimen.activity_gallery_covers_cover_radius));
        transformBuilder.setScaleType2(ImageView.ScaleType.FIT_CENTER);

        BitmapTransformation trackTransformation = transformBuilder.createTransformation();

        Uri coverUri = null;
        String coverUrlString = (String) getItem(position);
        // A null entry leaves coverUri null, and that null is passed on to Glide.
        if (coverUrlString != null) {
            coverUri = Uri.parse(coverUrlString);
        }

        // Glide gets the application context, so loads follow the application's lifetime rather
        // than an activity's. For a recycled row, into replaces the request already bound to the
        // same ImageView.
        DrawableTypeRequest requestBuilder = Glide.with(context.getApplicationContext()).load(coverUri);
        requestBuilder.transform(trackTransformation);
        requestBuilder.placeholder(R.drawable.ic_cover_track);
        requestBuilder.into(cover);

        return convertView;
    }
}
