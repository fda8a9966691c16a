/*
 * Lists the contents of a folder. Directories fill the first positions and audio files follow, and
 * each group is sorted case-insensitively by name. Each row type has its own view type and holder;
 * the holder stores the bound File and forwards clicks to whichever listener the adapter holds at
 * click time. Audio rows read embedded cover art with one shared MediaMetadataRetriever and hand
 * the bytes to Glide. Callers fill the two lists through setDirectories and setFiles and must then
 * notify the adapter themselves.
 */
package app.ui.adapters;


import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A {@link android.widget.ListAdapter} implementation that displays directories first and then
 * audio files, each sorted by name.
 */
public class FileBrowserAdapter extends BaseAdapter {

    private static final String TAG = FileBrowserAdapter.class.getSimpleName();

    private final Context context;
    private final List<File> directories;
    private final List<File> files;

    /**
     * One retriever serves every audio row; bindAudioFile points it at each file in turn.
     */
    private MediaMetadataRetriever retriever;

    private boolean coverArtEnabled;

    private Comparator<File> fileNameComparator;

    private FileClickListener fileListener;
    private FileOverflowListener overflowListener;
    private DirectoryClickListener directoryListener;

    public FileBrowserAdapter(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null.");
        }

        this.context = context;

        this.directories = new ArrayList<>();
        this.files = new ArrayList<>();

        retriever = new MediaMetadataRetriever();

        coverArtEnabled = true;

        // Compares lower-cased names, so "b.mp3" sorts after "A.mp3" because "a.mp3" comes before
        // "b.mp3".
        fileNameComparator = new Comparator<File>() {

            @Override
            public int compare(File file1, File file2) {
                return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
            }
        };
    }

    private void bindAudioFile(AudioFileViewHolder holder, File file) {
        holder.nameView.setText(file.getName());
        holder.file = file;

        String path = file.getAbsolutePath();
        // The name view's tag holds the path whose cover was last loaded into this holder, so
        // rebinding the same file skips the retriever.
        String previousPath = (String) holder.nameView.getTag();

        if (!coverArtEnabled) {
            holder.iconView.setImageResource(R.drawable.ic_cover_track);
        } else if (!path.equals(previousPath)) {
            // The tag is updated before the file is read, so a file that fails below is not read
            // again on the next bind of this row.
            holder.nameView.setTag(path);

            try {
                // setDataSource throws a RuntimeException for a file it cannot open; the catch
                // below handles it.
                retriever.setDataSource(path);

                byte[] coverArt = retriever.getEmbeddedPicture();

                // A file with no embedded art gets the default cover directly, without a Glide
                // request.
                if (coverArt == null) {
                    holder.iconView.setImageResource(R.drawable.ic_cover_track);
                } else {
                    DrawableTypeRequest request = Glide.with(context).load(
                            coverArt);

                    // The default cover stands in while the bytes decode and also if decoding
                    // fails.
                    request.centerCrop();
                    request.dontAnimate();
                    request.placeholder(R.drawable.ic_cover_track);
                    request.error(R.drawable.ic_cover_track);

                    request.into(holder.iconView);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "MediaMetadataRetriever#setDataSource() failed.", e);
                holder.iconView.setImageResource(R.drawable.ic_cover_track);
            }
        }
    }

    private void bindDirectory(DirectoryViewHolder holder, File directory) {
        holder.nameView.setText(directory.getName());
        holder.directory = directory;
    }

    private View getAudioFileView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.row_audio_file, parent, false);

            AudioFileViewHolder holder = new AudioFileViewHolder(this, convertView);
            convertView.setTag(holder);
        }

        // This position is already relative to the files list, because getView subtracted the
        // directory count.
        File file = files.get(position);

        AudioFileViewHolder holder = (AudioFileViewHolder) convertView.getTag();
        bindAudioFile(holder, file);

        return convertView;
    }

    private View getDirectoryView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.row_directory, parent, false);

            DirectoryViewHolder holder = new DirectoryViewHolder(this, convertView);
            convertView.setTag(holder);
        }

        File directory = directories.get(position);

        DirectoryViewHolder holder = (DirectoryViewHolder) convertView.getTag();
        bindDirectory(holder, directory);

        return convertView;
    }

    public boolean isCoverArtEnabled() {
        return coverArtEnabled;
    }

    // CAUTION setFiles() and setDirectories() doesn't call
    // BaseAdapter#notifyDataSetChanged() method
    public void setFiles(List<File> files) {
        // Sorts the caller's own list in place before copying it, so the caller sees the new order
        // as well.
        Collections.sort(files, fileNameComparator);

        // Clearing and then adding keeps the adapter's own list instance, which getItem and
        // getView read.
        this.files.clear();
        this.files.addAll(files);
    }

    // CAUTION see #setFiles(List) method
    public void setDirectories(List<File> directories) {
        Collections.sort(directories, fileNameComparator);

        this.directories.clear();
        this.directories.addAll(directories);
    }

    public void setCoverArtEnabled(boolean enabled) {
        this.coverArtEnabled = enabled;
    }

    public void setFileListener(FileClickListener listener) {
        this.fileListener = listener;
    }

    public void setOverflowListener(FileOverflowListener listener) {
        this.overflowListener = listener;
    }

    public void setDirectoryListener(DirectoryClickListener listener) {
        this.directoryListener = listener;
    }

    @Override
    public int getCount() {
        // Directories and files share one position range; an empty folder gives 0.
        return directories.size() + files.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < directories.size()) {
            return directories.get(position);
        }

        // With 3 directories, position 4 maps to files.get(1).
        position = position - directories.size();
        return files.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the lists are replaced.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is for directories and type 1 for files. Because getViewTypeCount returns 2, the
        // list only recycles a row into a view of the same type, so the holder cast in each view
        // builder matches.
        if (position < directories.size()) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < directories.size()) {
            convertView = getDirectoryView(position, convertView, parent);
        } else {
            position = position - directories.size();
            convertView = getAudioFileView(position, convertView, parent);
        }

        return convertView;
    }

    private static class DirectoryViewHolder implements View.OnClickListener {

        private final FileBrowserAdapter browser;

        public File directory;
        public TextView nameView;

        public DirectoryViewHolder(FileBrowserAdapter browser, View view) {
            this.browser = browser;

            nameView = (TextView) view.findViewById(R.id.row_directory_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click that arrives before a directory listener is set is dropped.
            if (browser.directoryListener != null) {
                browser.directoryListener.onDirectoryClick(directory);
            }
        }
    }

    private static class AudioFileViewHolder implements View.OnClickListener {

        private final FileBrowserAdapter browser;

        public File file;
        public ImageView iconView;
        public TextView nameView;

        public AudioFileViewHolder(FileBrowserAdapter browser, View view) {
            this.browser = browser;

            nameView = (TextView) view.findViewById(R.id.row_audio_file_name);
            iconView = (ImageView) view.findViewById(R.id.row_audio_file_icon);
            view.setOnClickListener(this);
            // When the overflow menu is disabled, its button is hidden and gets no click listener.
            if (AppSettings.isOverflowMenuDisabled()) {
                view.findViewById(R.id.row_audio_file_overflow).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.row_audio_file_overflow).setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // An overflow click with no overflow listener falls through to the file listener, so
            // it acts as a plain row click. A plain row click never reaches the overflow listener.
            if (v.getId() == R.id.row_audio_file_overflow
                    && browser.overflowListener != null) {
                browser.overflowListener.onOverflowClick(file, v);
            } else if (browser.fileListener != null) {
                browser.fileListener.onFileClick(file);
            }
        }
    }

    public interface FileClickListener {

        void onFileClick(File file);
    }

    public interface FileOverflowListener {

        void onOverflowClick(File file, View anchor);
    }

    public interface DirectoryClickListener {

        void onDirectoryClick(File file);
    }
}
