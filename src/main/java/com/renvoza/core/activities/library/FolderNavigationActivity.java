package com.renvoza.core.activities.library;

import com.renvoza.core.R;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import app.mix.encoding.TrackAddUtils;
import app.ui.adapters.FileBrowserAdapter;
import app.ui.adapters.HierarchyDropDownAdapter;

import com.renvoza.core.models.FakeLocalTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Folder browsing of the device storage: the folders and audio files of a folder, with the path
 * from the storage root in the toolbar's drop-down to go back up. Picking a file loads it on a
 * deck like a library track.
 */
public class FolderNavigationActivity extends AbstractLibraryActivity implements
        FileBrowserAdapter.DirectoryClickListener, FileBrowserAdapter.FileClickListener,
        AdapterView.OnItemSelectedListener {

    private static final String TAG = FolderNavigationActivity.class.getSimpleName();
    private static final List<String> AUDIO_EXTENSIONS =
            Arrays.asList("mp3", "wav", "m4a", "aac", "ogg", "flac", "aif", "aiff");

    private File rootDirectory;
    private File currentDirectory;
    private FileBrowserAdapter browserAdapter;
    private HierarchyDropDownAdapter hierarchyAdapter;
    private Spinner hierarchySpinner;

    @Override
    protected void initActivity() {
        setContentView(R.layout.activity_folder_navigation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_folder_navigation_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        hierarchyAdapter = new HierarchyDropDownAdapter(this);
        hierarchySpinner = (Spinner) findViewById(R.id.activity_folder_navigation_hierarchy);
        hierarchySpinner.setAdapter(hierarchyAdapter);
        hierarchySpinner.setOnItemSelectedListener(this);

        browserAdapter = new FileBrowserAdapter(this);
        browserAdapter.setDirectoryListener(this);
        browserAdapter.setFileListener(this);
        ListView listView = (ListView) findViewById(R.id.activity_folder_navigation_list);
        listView.setEmptyView(findViewById(R.id.activity_folder_navigation_empty));
        listView.setAdapter(browserAdapter);

        rootDirectory = Environment.getExternalStorageDirectory();
    }

    @Override
    protected void loadContent() {
        showDirectory(rootDirectory);
    }

    private void showDirectory(File directory) {
        currentDirectory = directory;

        List<File> directories = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isHidden()) {
                    continue;
                }
                if (child.isDirectory()) {
                    directories.add(child);
                } else if (isAudioFile(child)) {
                    files.add(child);
                }
            }
        }
        browserAdapter.setDirectories(directories);
        browserAdapter.setFiles(files);
        browserAdapter.notifyDataSetChanged();

        // The drop-down lists the path from the root down to this folder, which is selected
        hierarchyAdapter.clear();
        List<File> path = new ArrayList<>();
        for (File f = directory; f != null; f = f.equals(rootDirectory) ? null : f.getParentFile()) {
            path.add(0, f);
        }
        hierarchyAdapter.addAll(path);
        hierarchyAdapter.notifyDataSetChanged();
        hierarchySpinner.setSelection(path.size() - 1, false);
    }

    private static boolean isAudioFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    @Override
    public void onDirectoryClick(File file) {
        showDirectory(file);
    }

    /**
     * The file is read for its tags and loaded like a library track.
     */
    @Override
    public void onFileClick(File file) {
        String title = file.getName();
        String artist = null;
        String album = null;
        String duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) != null) {
                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            }
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot read the tags of " + file, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, "Cannot release the retriever", e);
            }
        }
        FakeLocalTrack track = new FakeLocalTrack(Uri.fromFile(file).toString(), title, artist, album, duration);
        TrackAddUtils.addTrackWithDownloadCheck(this, track);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        File selected = hierarchyAdapter.getItem(position);
        if (selected != null && !selected.equals(currentDirectory)) {
            showDirectory(selected);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onBackPressed() {
        if (currentDirectory != null && !currentDirectory.equals(rootDirectory)
                && currentDirectory.getParentFile() != null) {
            showDirectory(currentDirectory.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
