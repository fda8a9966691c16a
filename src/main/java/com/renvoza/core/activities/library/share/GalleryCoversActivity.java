/*
 * Shows cover URI strings in a full-screen grid and returns the one the user taps to the caller as
 * the result Intent's data. Callers build the launch Intent with createIntent, which packs the
 * list into a string-array extra. onCreate reads that extra back and hands it to the grid's
 * adapter, and a tap passes the string at that grid position to finishWithUri, which ends the
 * activity.
 */
package com.renvoza.core.activities.library.share;


import com.renvoza.core.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.adapters2.GalleryCoverAdapter;

import java.util.List;

public class GalleryCoversActivity extends AppCompatActivity {

    private static final String TAG = GalleryCoversActivity.class.getName();

    private GridView gridView;
    private ImageButton backButton;

    private void initListeners(){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter's items being the strings from the extra, so
                // position n gives the n-th URI passed to createIntent.
                String uri = (String)gridView.getAdapter().getItem(position);
                finishWithUri(uri);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setFullscreen(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void finishWithUri(String uri){
        // A null or empty entry ends the activity with result code 2 and no data, not RESULT_OK,
        // so the caller gets no URI to parse.
        if(uri == null || uri.isEmpty()){
            setResult(2);
            finish();
            return;
        }
        Uri fileUri = Uri.parse(uri);

        Intent resultIntent = new Intent();
        resultIntent.setData(fileUri);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public static Intent createIntent(Context context, List<String> listUriCovers){
        // A null list is rejected before any Intent is built; an empty list is allowed and gives
        // an empty array extra.
        if(listUriCovers == null){
            throw new IllegalArgumentException("listUriCovers can't be null");
        }

        Intent intent = new Intent(context, GalleryCoversActivity.class);
        // toArray fills the pre-sized array, so the extra holds the same strings in list order.
        String[] uriCovers = new String[listUriCovers.size()];
        listUriCovers.toArray(uriCovers);
        intent.putExtra(KEY_URI_COVERS, uriCovers);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullscreen();
        setContentView(R.layout.activity_gallery_covers);

        backButton = (ImageButton) findViewById(R.id.backButton);

        Intent intent = getIntent();
        // getStringArrayExtra gives null when the extra is absent, and that null is passed on to
        // the adapter unchanged.
        String[] uriCovers = intent.getStringArrayExtra(KEY_URI_COVERS);

        Log.d(TAG, "onCreate : "+uriCovers);

        gridView = (GridView) findViewById(R.id.grid);

        gridView.setAdapter(new GalleryCoverAdapter(this, uriCovers));

        initListeners();

    }

    private static final String KEY_URI_COVERS = "GalleryCoversActivity.KEY_URI_COVERS";
}
