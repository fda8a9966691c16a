/*
 * Tests the leaderboard screen against a MixApiServer that is started once for the class and holds
 * two shared mixes, one from kay and one from lou. The single test reopens the screen after each
 * like or unlike. It then reads the row texts and like icons, so each check sees the order the
 * server gives after the previous toggle. The helpers open the screen and wait for its data, fetch
 * a row's view holder by adapter position, and tap a heart and then wait until that row's mix
 * flips its liked flag.
 */
package com.renvoza.edjingscratch.leaderboard;

import com.renvoza.edjingscratch.FreshInstallRunner;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.MixHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import standin.mixapi.MixApiServer;

import static org.junit.Assert.assertEquals;

@RunWith(FreshInstallRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaderboardActivityTest {

    private static MixApiServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = MixHost.serve();
        // Before any like, the test expects First Cut at rank 1 and Second Cut at rank 2.
        MixHost.shareFrom(server, "kay", "First Cut");
        MixHost.shareFrom(server, "lou", "Second Cut");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** J23: the top scratches by rank; a like moves a scratch up and marks it, an unlike undoes it. */
    @Test
    public void likeAndUnlike() throws Exception {
        AppHost host = new AppHost();
        host.launchWithSoundSystem();
        Activity board = open(host);
        // subList(1, 7) skips the first text and takes rank, title and DJ for two rows, for
        // example "1", "First Cut", "DJ kay".
        assertEquals(Arrays.asList("1", "First Cut", "DJ kay", "2", "Second Cut", "DJ lou"), host.texts(board).subList(1, 7));
        // Likes Second Cut, the row at position 1; after reopening, the screen shows it at rank 1.
        like(host, board, 1);

        board = open(host);
        assertEquals(Arrays.asList("1", "Second Cut", "DJ lou", "2", "First Cut", "DJ kay"), host.texts(board).subList(1, 7));
        // Row 0 is now the liked Second Cut, so its like icon shows.
        assertEquals(View.VISIBLE, row(board, 0).mLikeIcon.getVisibility());
        // Tapping the heart of a liked row unlikes it, which restores the first order.
        like(host, board, 0);

        board = open(host);
        assertEquals(Arrays.asList("1", "First Cut", "DJ kay", "2", "Second Cut", "DJ lou"), host.texts(board).subList(1, 7));
        assertEquals(View.GONE, row(board, 1).mLikeIcon.getVisibility());
    }

    private static Activity open(AppHost host) {
        Activity board = host.start(new Intent(host.app(), LeaderboardActivity.class));
        host.until(() -> host.texts(board).contains("Second Cut"));
        return board;
    }

    private static LeaderboardAdapter.StandardViewHolder row(Activity board, int position) {
        return (LeaderboardAdapter.StandardViewHolder) ((RecyclerView) board.findViewById(R.id.activity_leaderboard_list))
                .findViewHolderForAdapterPosition(position);
    }

    /** Taps the heart of a row and waits for the service's answer. */
    private static void like(AppHost host, Activity board, int position) {
        // The flag is read before the click, so the same wait works for both a like and an unlike.
        boolean liked = row(board, position).mRenvozaMix.isLiked();
        row(board, position).mLikeButton.performClick();
        host.until(() -> row(board, position).mRenvozaMix.isLiked() != liked);
    }
}
