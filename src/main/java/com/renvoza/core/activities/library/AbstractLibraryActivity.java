package com.renvoza.core.activities.library;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import app.listeners.PanelListener;
import app.resources.StringResources;

/**
 * Base of the library screens. A screen opened from the library passes the library's result codes
 * back up: -10 when a track was loaded on a deck (the library closes and the deck screen shows
 * it), -20, -30 and -40 to open that drawer item of the library.
 */
public abstract class AbstractLibraryActivity extends AppCompatActivity {

    /**
     * Page shown by screens with a pager.
     */
    protected int selectedPage;

    /**
     * First visible row of the screen's list, to tell scrolling down from scrolling up.
     */
    protected int lastFirstVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity();
        loadContent();
    }

    /**
     * Sets the layout and the views of the screen.
     */
    protected abstract void initActivity();

    /**
     * Starts the loading of content that needs the views built by initActivity; screens that load
     * while building their views have nothing more to do here.
     */
    protected void loadContent() {
    }

    /**
     * Opens the screen of the intent: from an activity for a result (300), the cover view if one is
     * given flying to the cover of the screen (from Lollipop on); from another context in a new task.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected static void startForResult(Context context, Intent intent, View cover) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (cover == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).startActivityForResult(intent, 300);
        } else {
            Pair<View, String> pictureElement = Pair.create(cover, context.getString(StringResources.picture_transition_name));
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pictureElement);
            ((Activity) context).startActivityForResult(intent, 300, activityOptions.toBundle());
        }
    }

    public void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * A result of the library sent by a screen started from this one is passed back up.
     */
    protected void handleResultCode(int resultCode) {
        finishWithResult(resultCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -10 || resultCode == -20 || resultCode == -30 || resultCode == -40) {
            handleResultCode(resultCode);
        }
    }

    /**
     * Hides the host's panel while the list scrolls down and shows it again when it scrolls up.
     */
    protected void updateFirstVisibleItem(int firstVisibleItem) {
        if (this instanceof PanelListener && lastFirstVisibleItem != firstVisibleItem) {
            if (lastFirstVisibleItem > firstVisibleItem) {
                ((PanelListener) this).onReset();
            } else {
                ((PanelListener) this).onHide();
            }
        }
        lastFirstVisibleItem = firstVisibleItem;
    }

    /**
     * The list stopped scrolling: the host's panel, hidden while the list went down, comes back.
     */
    protected void u0() {
        if (this instanceof PanelListener) {
            ((PanelListener) this).onReset();
        }
    }
}
