/*
 * Shows Deezer's recommendations for one music source as three tabbed pages: tracks, playlists and
 * radios. launch puts only the source's id into the intent. onCreate reads that id back, titles
 * the screen and connects the pager to the tab strip. The pager's adapter passes the id and the
 * library paddings to a fragment for each page, and each fragment is left to load its own content.
 */
package com.renvoza.core.activities.library.deezer;


import com.renvoza.core.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.mix.model.MediaSource;

import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.renvoza.core.fragments.streaming.deezer.DeezerRecommendationPlaylistsFragment;
import com.renvoza.core.fragments.streaming.deezer.DeezerRecommendationRadioFragment;
import com.renvoza.core.fragments.streaming.deezer.DeezerRecommendationTracksFragment;

/**
 * Deezer's recommendations for the signed-in user, in three pages: tracks, playlists and radios.
 */
public class RecommendationActivity extends AppCompatActivity {

    private static final String EXTRA_MUSIC_SOURCE_ID = "RecommendationActivity.Extra.EXTRA_MUSIC_SOURCE_ID";

    /**
     * Only the id travels, so the started screen and its fragments must find the source again from
     * that id.
     */
    public static void launch(Activity activity, MediaSource musicSource) {
        Intent intent = new Intent(activity, RecommendationActivity.class);
        intent.putExtra(EXTRA_MUSIC_SOURCE_ID, musicSource.getId());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation);
        if (!getIntent().hasExtra(EXTRA_MUSIC_SOURCE_ID)) {
            // The id is required; the -1 default below is never used once this check has passed.
            throw new IllegalArgumentException("Missing Extras. Please use RecommendationActivity#launch()");
        }
        int sourceId = getIntent().getIntExtra(EXTRA_MUSIC_SOURCE_ID, -1);

        // The action bar can be null, depending on the theme, so the back arrow and the title are
        // only set when there is one.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.recommendations);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.activity_recommendation_pager);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.activity_recommendation_tabs);
        // The adapter uses the activity's child fragment manager, which keeps the pages' fragments
        // alive across page changes.
        pager.setAdapter(new RecommendationPagerAdapter(getSupportFragmentManager(), sourceId));
        tabStrip.setViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class, so it can use the activity's getString and getResources.
     */
    private class RecommendationPagerAdapter extends FragmentPagerAdapter {

        private final int sourceId;

        RecommendationPagerAdapter(FragmentManager fragmentManager, int sourceId) {
            super(fragmentManager);
            this.sourceId = sourceId;
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the cases of getPageTitle and getItem; any other position
            // throws in both.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tracks);
                case 1:
                    return getString(R.string.playlist);
                case 2:
                    return getString(R.string.radios);
                default:
                    throw new IllegalArgumentException("Unsupported position : " + position);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The paddings are read from resources each time a page fragment is created.
            // FragmentPagerAdapter calls getItem only when no fragment for that position exists
            // yet.
            int paddingTop = getResources().getDimensionPixelSize(R.dimen.lib_padding_top);
            int paddingSide = getResources().getDimensionPixelSize(R.dimen.lib_padding_side);
            switch (position) {
                case 0:
                    return DeezerRecommendationTracksFragment.newInstance(sourceId, paddingTop, paddingSide);
                case 1:
                    return DeezerRecommendationPlaylistsFragment.newInstance(sourceId, paddingTop, paddingSide);
                case 2:
                    return DeezerRecommendationRadioFragment.newInstance(sourceId, paddingTop, paddingSide);
                default:
                    throw new IllegalArgumentException("Unsupported position : " + position);
            }
        }
    }
}
