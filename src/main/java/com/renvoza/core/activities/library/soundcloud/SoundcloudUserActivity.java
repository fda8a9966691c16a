/*
 * Shows one SoundCloud user's screen from the extras that startForUser packs. onIntent reads the
 * id, name and cover URL back into fields, and onPostInit then reads those fields, so onIntent
 * must run first. onPostInit fills the action bar and the header, attaches a StreamingPagerAdapter
 * for the id to the pager and tab strip, and sets the header offsets used as the lists scroll.
 * headerView, the two offsets and clippingHeader are inherited state shared with
 * HeaderScrollContainer.
 */
package com.renvoza.core.activities.library.soundcloud;


import com.renvoza.core.R;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import app.mix.model.MediaSource;
import app.ui.streamingPager.StreamingPagerAdapter;

import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.belberio.android.sdk.multisource.datamodels.User;

/**
 * A SoundCloud user: a header with the user's picture and name over three pages, the user's
 * tracks, playlists and favourite tracks. The header slides up with the lists until only its tabs
 * remain, and leaves the screen when the list keeps going down.
 */
public class SoundcloudUserActivity extends HeaderScrollContainer {

    private static final String EXTRA_USER_ID = "SoundcloudUserActivity.Extra.EXTRA_USER_ID";
    private static final String EXTRA_USER_NAME = "SoundcloudUserActivity.Extra.EXTRA_USER_NAME";
    private static final String EXTRA_USER_COVER = "SoundcloudUserActivity.Extra.EXTRA_USER_COVER";

    protected String userId;
    protected String userName;
    protected String userCover;

    protected ViewPager pager;
    protected PagerSlidingTabStrip tabStrip;
    protected StreamingPagerAdapter pagerAdapter;

    /**
     * Opens the screen of the user. The pages read the SoundCloud source, the one users come
     * from.
     */
    public static void startForUser(Context context, User user, MediaSource source) {
        Intent intent = new Intent(context, SoundcloudUserActivity.class);
        intent.putExtra(EXTRA_USER_ID, user.getDataId());
        intent.putExtra(EXTRA_USER_NAME, user.getName());
        // The cover is requested square at the big cover size in pixels, so the URL stored in the
        // extra already matches that size.
        int coverSize = context.getResources().getDimensionPixelSize(R.dimen.cover_big);
        intent.putExtra(EXTRA_USER_COVER, user.getCover(coverSize, coverSize));
        startForResult(context, intent, null);
    }

    @Override
    protected void onIntent(Intent intent) {
        // Only the id is checked; an absent name or cover extra leaves that field null.
        if (!intent.hasExtra(EXTRA_USER_ID)) {
            throw new IllegalArgumentException("Missing Extras. Please use SoundcloudUserActivity#startForUser()");
        }
        userId = intent.getStringExtra(EXTRA_USER_ID);
        userName = intent.getStringExtra(EXTRA_USER_NAME);
        userCover = intent.getStringExtra(EXTRA_USER_COVER);
    }

    @Override
    protected void onPostInit() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(userName);
        }

        headerView = findViewById(R.id.activity_soundcloud_user_header);
        ((TextView) findViewById(R.id.activity_soundcloud_user_name)).setText(userName);
        ImageView coverView = (ImageView) findViewById(R.id.activity_soundcloud_user_cover);
        // Loads through the application context, so the request is not bound to this activity's
        // lifecycle; the artist placeholder shows until the image arrives.
        DrawableTypeRequest coverRequest = Glide.with(getApplicationContext()).load(userCover);
        coverRequest.placeholder(R.drawable.ic_cover_artist);
        coverRequest.into(coverView);

        pager = (ViewPager) findViewById(R.id.activity_soundcloud_user_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.activity_soundcloud_user_tabs);
        pagerAdapter = new StreamingPagerAdapter(this, getSupportFragmentManager(), userId);
        pager.setAdapter(pagerAdapter);
        // Keeps every page alive, so switching tabs never rebuilds a page or reloads its list.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabStrip.setViewPager(pager);
        // Given to the strip rather than to the pager, because the strip listens to the pager
        // itself and forwards page changes to this screen.
        tabStrip.setOnPageChangeListener(this);

        // Off screen once scrolled by the whole header, clipped (tabs only) once scrolled by the
        // header above the tabs.
        float headerHeight = getResources().getDimensionPixelSize(R.dimen.activity_soundcloud_user_container_height);
        // Tab height is 48dp converted to pixels for this screen's density, for example 96 at
        // density 2.
        float tabsHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        // Worked example: a 300px header with 96px tabs gives a maximum offset of -300 and a
        // medium offset of -204; both are negative because the header moves up.
        maxHeaderOffset = -headerHeight;
        mediumHeaderOffset = -(headerHeight - tabsHeight);
        // The casts drop any fraction toward zero, so an offset of -204.5 becomes -204.
        clippingHeader = new ClippingHeader((int) maxHeaderOffset, (int) mediumHeaderOffset);
        clippingHeader.addTranslatingView(headerView);
        clippingHeader.setHeaderView(headerView, ContextCompat.getColor(this, R.color.color_primary));
    }
}
