/*
 * Builds a device Music folder of generated WAV tracks, starts the app on its decks and opens the
 * library. The tests then check the tabs, sorting, quick scroll, the album and artist screens,
 * search, the folder screen and track loading. Lists are read through their adapters and reduced
 * to names by names(), which unwraps the adapter item types. shownList() finds the pager page in
 * view, and find() searches a view tree. The library also holds bundled samples, so music() keeps
 * only the generated titles wherever a track list is compared.
 */
package com.renvoza.core.activities.library;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.dranera.QueueManager;
import app.dranera.TrackManager;
import app.library.adapter.AlbumLibraryAdapter;
import app.library.adapter.ExpandableAlbumAdapter;
import app.search.results.library.SearchResultsView;
import app.library.cache.LocalMediaSource;
import app.mix.source.MediaLibrary;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.R;
import com.renvoza.core.models.SampleAdapterTrack;
import com.renvoza.core.viewholders.ArtistLibraryViewHolder;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;
import com.renvoza.edjingscratch.MixHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(FreshInstallRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

    /**
     * Index i in this list sets each track's length, artist and album in library(), so the order
     * matters.
     */
    private static final List<String> TITLES = Arrays.asList(
            "Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "Golf", "Hotel", "India", "Juliet");

    private AppHost host;
    /**
     * The deck screen is kept to check that picking a track returns to this same activity.
     */
    private Activity platine;

    /**
     * The device's Music folder holds the given tracks (title i lasts 11 + i seconds; artists Ann and
     * Bob in turn; albums North and South in turn); the app starts onto the decks, whose vinyl opens
     * the library.
     */
    private Activity library(List<String> titles) {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // The folder may already exist, and the result of mkdirs is not checked.
        music.mkdirs();
        try {
            for (int i = 0; i < titles.size(); i++) {
                // File names are the indices, so track i is i.wav; for example Charlie is 2.wav,
                // 13 s long, by Ann, on North.
                AppHost.wav(music, i + ".wav", titles.get(i), i % 2 == 0 ? "Ann" : "Bob",
                        i % 2 == 0 ? "North" : "South", 11 + i);
            }
        } catch (java.io.IOException e) {
            // The exception is wrapped unchecked, so tests without a throws clause can call
            // library().
            throw new IllegalStateException(e);
        }
        // The host is created only after the files exist, then pointed at the folder.
        host = new AppHost();
        host.music(music.getPath());
        platine = host.openDeckScreen();
        return host.openLibrary(platine);
    }

    /** J14: tracks, samples, artists and albums tabs; sort by duration; the quick scroll; J3: a tap loads the track on the deck. */
    @Test
    public void tabsSortQuickScrollAndPick() {
        Activity library = library(TITLES);
        assertEquals(TITLES, music(names(shownList(library))));

        shadowOf(library).clickMenuItem(R.id.menu_sort_by);
        host.idle(0);
        host.tapText(library.getString(app.resources.StringResources.menu_sort_duration));
        // Lengths run from 11 s for Alpha to 20 s for Juliet, so longest first is TITLES reversed.
        List<String> longestFirst = new ArrayList<>(TITLES);
        java.util.Collections.reverse(longestFirst);
        assertEquals(longestFirst, music(names(shownList(library))));

        ListView list = shownList(library);
        ViewGroup frame = (ViewGroup) list.getParent();
        // The quick scroll belongs to the list's parent frame.
        QuickScroll quickScroll = (QuickScroll) frame.findViewById(R.id.list_fast_scroll_quickscroll);
        assertEquals(View.VISIBLE, quickScroll.getVisibility());
        long now = SystemClock.uptimeMillis();
        // Pressing at the bottom of the scroller shows an indicator with the last item's first
        // letter between spaces, read from the frame's last child.
        quickScroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, quickScroll.getHeight() - 1, 0));
        List<String> all = names(list);
        assertEquals(" " + all.get(all.size() - 1).charAt(0) + " ", find(frame.getChildAt(frame.getChildCount() - 1), TextView.class).getText());
        // Moving to the top padding and lifting ends the scroll, then 100 ms of host time pass.
        quickScroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, quickScroll.getPaddingTop(), 0));
        quickScroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, quickScroll.getPaddingTop(), 0));
        host.idle(100);

        tab("Scratch");
        // These are the bundled samples, in adapter order.
        assertEquals(Arrays.asList("Ahhh Fresh", "Scratch Voice", "Break Beat", "Loop Kick Snare", "Loop Hi-Hat"), names(shownList(library)));
        tab("Artists");
        // Even indices are Ann's and odd ones Bob's; albums alternate North and South the same
        // way.
        assertEquals(Arrays.asList("Ann", "Bob"), names(shownList(library)));
        tab("Albums");
        assertEquals(Arrays.asList("North", "South"), names(shownList(library)));

        tab("Tracks");
        // Clicks the first overflow button found in the list.
        shownList(library).findViewById(R.id.row_track_library_overflow_button).performClick();
        assertEquals(Arrays.asList("Add to the queue", "Add to a playlist"), MixHost.menuTitles(host));
        // The popup is dismissed before the next tap.
        shadowOf(host.app()).getLatestPopupWindow().dismiss();
        host.tapText("Juliet");
        // Picking a track returns to the deck screen kept by library().
        assertEquals(platine, host.follow());
        // Deck 0 now holds the tapped track.
        assertEquals("Juliet", TrackManager.getInstance(platine).getTrack(0).getTrackName());
        assertTrue(host.texts(platine).contains("Juliet"));
    }

    /** J14: with no audio file, the albums tab shows its empty state. */
    @Test
    public void emptyFolderShowsEmptyState() {
        // An empty list, so no WAV file is written.
        Activity library = library(new ArrayList<String>());
        tab("Albums");
        ListView list = shownList(library);
        assertEquals(0, names(list).size());
        // The empty view sits in the list's grandparent.
        assertEquals(View.VISIBLE, ((View) list.getParent().getParent()).findViewById(R.id.layout_empty_view).getVisibility());
    }

    /** J15: an album screen shows its header, lists the album's tracks and adds them all to the queue. */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void albumAddsAllToQueue() throws java.io.IOException {
        // With four tracks, North gets Alpha and Charlie, and South gets Bravo and Delta.
        Activity library = library(TITLES.subList(0, 4));
        tab("Albums");
        host.tapText("North");
        Activity album = host.follow();
        // Header texts are checked in id order against the list.
        assertFadedIn(host, album, Arrays.asList("North", "Ann"),
                R.id.activity_album_clipping_header_album_name, R.id.activity_album_clipping_header_artist_name);
        assertEquals(Arrays.asList("Alpha", "Charlie"), names((ListView) album.findViewById(R.id.activity_album_list_view)));
        shadowOf(album).clickMenuItem(R.id.menu_action_add_all);
        // Confirms the add-all dialog.
        host.tapText(album.getString(android.R.string.ok));
        assertEquals(Arrays.asList("Alpha", "Charlie"), names(QueueManager.getInstance().getQueueTracks()));
    }

    /**
     * J15: an artist screen shows its header, lists the artist's albums and their tracks, and adds them to a new
     * playlist; the unpaid version offers neither "add all" nor the automix there.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void artistListsAlbumsAndAddsToPlaylist() throws java.io.IOException {
        Activity library = library(TITLES.subList(0, 4));
        tab("Artists");
        ListView artists = shownList(library);
        // Rows are matched by the holder kept in their tag, and only Ann's is clicked.
        for (int i = 0; i < artists.getChildCount(); i++) {
            Object row = artists.getChildAt(i).getTag();
            if (row instanceof ArtistLibraryViewHolder && "Ann".contentEquals(((ArtistLibraryViewHolder) row).name.getText())) {
                artists.getChildAt(i).performClick();
            }
        }
        Activity artist = host.follow();
        assertFadedIn(host, artist, Arrays.asList("Ann"), R.id.activity_artist_clipping_header_artist_name);
        assertTrue(host.texts(artist).containsAll(Arrays.asList("Ann", "North", "Alpha")));
        ListView rows = artist.findViewById(R.id.activity_artist_list_view);
        // The adapter's getAllTracks lists Ann's tracks across her albums.
        assertEquals(Arrays.asList("Alpha", "Charlie"), names(((ExpandableAlbumAdapter) rows.getAdapter()).getAllTracks()));
        Menu menu = find(artist.getWindow().getDecorView(), Toolbar.class).getMenu();
        // Both items must be hidden; either one visible fails.
        assertFalse(menu.findItem(R.id.menu_action_add_all).isVisible() || menu.findItem(R.id.menu_action_launch_dranera).isVisible());
        shadowOf(artist).clickMenuItem(R.id.menu_action_add_to_playlist);
        host.tapText("New playlist");
        ((TextView) host.dialog().findViewById(R.id.dialog_edit_text_edit_text)).setText("Ann's");
        host.tapText(artist.getString(android.R.string.ok));
        // Source 0 is taken as the device source, where the new playlist is stored.
        LocalMediaSource local = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
        // The first playlist returned is taken as the new one, since the test created no other.
        Playlist playlist = local.getAllPlaylists(0).getItems().get(0);
        assertEquals("Ann's", playlist.getPlaylistName());
        assertEquals(Arrays.asList("Alpha", "Charlie"), names(local.getTracksForPlaylist(playlist.getDataId(), 0).getItems()));
    }

    /**
     * J16: the search screen shows the tracks and the album a query matches, grouped by source on
     * the page of their kind; a later query replaces them on every page; the "more" of a group of
     * over three lists them all.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void searchGroupsBySourceAndType() {
        // With eight tracks, North holds Alpha, Charlie, Echo and Golf (indices 0, 2, 4 and 6), so
        // its group has four and shows three.
        library(TITLES.subList(0, 8));
        LocalMediaSource device = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
        // A playlist of the first two tracks, named to match the query.
        device.createPlaylist("North set", device.getAllTracks(0).getItems().subList(0, 2));
        host.tap(R.id.menu_action_search);
        Activity search = host.follow();
        // setQuery with submit set to true runs the search.
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("North", true);
        host.idle(0);
        String local = search.getString(app.resources.StringResources.music_source_name_local);
        // The group's title, the source name, comes first, then its first three tracks.
        assertEquals(Arrays.asList(local, "Alpha", "Charlie", "Echo"), names(shownList(search)));
        tab("Albums");
        assertEquals(Arrays.asList(local, "North"), names(shownList(search)));
        tab("Playlists");
        assertEquals("North set", ((TextView) shownList(search).findViewById(R.id.transition_playlist_name)).getText().toString());
        assertEquals("", ((TextView) shownList(search).findViewById(R.id.row_playlist_library_number_of_tracks)).getText().toString());
        // A query that matches nothing, then the first again, each run from the Tracks page: every
        // page, reached by its tab, shows only the last query's results.
        tab("Tracks");
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("zzz", true);
        host.idle(0);
        // The page name is the assertion message, so a failure names the page.
        for (String page : new String[]{"Tracks", "Artists", "Albums", "Playlists"}) {
            tab(page);
            assertEquals(page, Arrays.asList("No result"), shownTexts(search));
        }
        tab("Tracks");
        // The query is resubmitted from the Tracks page, and every other page must drop the zzz
        // results.
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("North", true);
        host.idle(0);
        tab("Artists");
        assertEquals(Arrays.asList("No result"), shownTexts(search));
        tab("Albums");
        // The count of 4 tracks is for indices 0, 2, 4 and 6.
        assertEquals(Arrays.asList(local, "North", "Ann", "4 tracks"), shownTexts(search));
        tab("Playlists");
        assertEquals(Arrays.asList(local, "North set"), shownTexts(search));
        tab("Tracks");
        // More opens the whole group: all four North tracks.
        host.tapText("More");
        ListView detail = find(host.follow().getWindow().getDecorView(), ListView.class);
        assertEquals(Arrays.asList("Alpha", "Charlie", "Echo", "Golf"), names(detail));
    }

    /** J17: the folder screen lists the Music folder; picking a file there loads it on the deck (J3). */
    @Test
    public void folderListsAndLoads() {
        library(TITLES.subList(0, 2));
        host.tap(R.id.menu_library_action_folder);
        Activity folders = host.follow();
        host.tapText("Music");
        // Texts 1 and 2 are the folder's files in name order; text 0 is not checked.
        assertEquals(Arrays.asList("0.wav", "1.wav"), host.texts(folders).subList(1, 3));
        host.tapText("1.wav");
        assertEquals(platine, host.follow());
        // A file picked from the folders screen is named after its file, not its title tag.
        assertEquals("1.wav", TrackManager.getInstance(platine).getTrack(0).getTrackName());
    }

    /**
     * Within a second of the screen's opening, each header view shows its text, faded in whole (the
     * screen is saved under target/screens).
     */
    static void assertFadedIn(AppHost host, Activity screen, List<String> texts, int... ids) throws java.io.IOException {
        // One second of host time passes before the text, visibility and alpha are read.
        host.idle(1000);
        for (int i = 0; i < ids.length; i++) {
            TextView view = screen.findViewById(ids[i]);
            assertEquals(texts.get(i), view.getText().toString());
            assertTrue(view.isShown());
            // The comparison is exact, so a fade still running fails.
            assertEquals(1f, view.getAlpha(), 0f);
        }
        // The screen is saved only after every view has passed.
        host.report(screen);
    }

    private void tab(String title) {
        host.tapText(title);
        // Each tab change is followed by one second of host time, which shownList relies on to
        // find the page in its place.
        host.idle(1000);
    }

    /** The list of the library page shown. */
    private static ListView shownList(Activity library) {
        ViewPager pager = library.findViewById(R.id.fragment_music_source_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is in view when its left edge equals the current index times the pager width;
            // for example, page 2 of a 360 px pager starts at 720.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return find(pager.getChildAt(i), ListView.class);
        }
        throw new AssertionError("No page shown");
    }

    /** The texts that the shown page shows. */
    private static List<String> shownTexts(Activity library) {
        List<String> texts = new ArrayList<>();
        // Texts are collected from the list's parent, so text outside the list, such as the No
        // result message, is included.
        AppHost.collect((View) shownList(library).getParent(), texts);
        return texts;
    }

    /**
     * Reads every adapter item, not just the rows on screen.
     */
    private static List<String> names(ListView list) {
        List<Object> items = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        return names(items);
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            // Wrappers are unwrapped first, so the checks below see the album or track. Items of
            // other types add no name, so the result can be shorter than the input.
            if (item instanceof AlbumLibraryAdapter.AlbumItem) item = ((AlbumLibraryAdapter.AlbumItem) item).getAlbum();
            if (item instanceof SampleAdapterTrack) item = ((SampleAdapterTrack) item).getTrack();
            if (item instanceof SearchResultsView.SearchResultGroup) names.add(((SearchResultsView.SearchResultGroup<?>) item).getTitle());
            if (item instanceof Track) names.add(((Track) item).getTrackName());
            if (item instanceof Album) names.add(((Album) item).getAlbumName());
            if (item instanceof Artist) names.add(((Artist) item).getArtistName());
        }
        return names;
    }

    /** The names that are the generated tracks' (the library also holds the bundled samples). */
    private static List<String> music(List<String> names) {
        // retainAll changes the given list in place and keeps its order.
        names.retainAll(TITLES);
        return names;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The search is depth-first, with the view itself checked first. The loop runs only for
        // view groups and returns the first match, or null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
