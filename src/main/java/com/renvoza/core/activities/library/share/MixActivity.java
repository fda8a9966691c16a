/*
 * Shows one stored mix so that its title, artist name, tags and cover can be edited, and moves it
 * into sharing as a link or as a file through a list of receiving apps. The static launchers put
 * the mix id, a mode and the server share URL into the intent; onCreate reads them back, loads the
 * mix from the media library, picks one of two layouts and starts in either the base (editing)
 * part or the extended (app list) part. Going from base to extended and back runs two prebuilt
 * animator sets, and the forward set's end values are measured just before it runs. The click
 * listeners are rewired from currentPart at each switch. Edits are written back through saveMix,
 * which clears the mix's server fields when anything changed, and sharing or deleting ends the
 * activity with result code 42.
 */
package com.renvoza.core.activities.library.share;


import com.renvoza.core.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.resources.AppSettings;
import app.resources.Menus;
import app.resources.StringResources;
import app.ui.adapters2.ShareAppAdapter;
import app.logging.LogDispatcher;
import app.util.AppUtils;
import app.util.PopupNavigator;
import app.ui.roundedimage.RoundedImageTransformBuilder;
import app.share.ShareIntents;
import app.share.ShareUtils;
import app.share.picker.CameraCapturer;
import app.share.picker.CoverGalleryPicker;
import app.share.picker.PhotoListener;
import app.share.picker.GalleryPicker;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.renvoza.core.receivers.TrackEditionReceiver;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import app.cache.RenvozaMixSource;
import app.mix.source.MediaLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity that edits and shares a single mix. It also receives picked cover images through
 * PhotoListener and the delete confirmation through ConfirmationCallback. The mode in openFor is
 * fixed for the activity's life, while currentPart changes as the user moves between the edit form
 * and the app list.
 */
public class MixActivity extends AppCompatActivity implements PhotoListener, ConfirmationDialogFragment.ConfirmationCallback {

    /**
     * Request code given to the delete confirmation dialog; onPositiveClicked acts only when this
     * code comes back, so any other dialog shown by this activity (such as the duration popup,
     * which uses 0) is ignored there.
     */
    private static final int REQUEST_CODE_DIALOG_DELETE = 234;

    private static final String POPUP_DELETE_MIX_TAG = "dialog.delete.mix";
    /**
     * Bounds on a mix's duration, checked before either share button proceeds: 5 * 1000 = 5,000 ms
     * and 45 * 60 * 1000 = 2,700,000 ms. The test rejects values strictly below the minimum or
     * strictly above the maximum, so a mix of exactly 5,000 ms or exactly 2,700,000 ms may be
     * shared.
     */
    private static final int RECORDED_MIX_MIN_DURATION_IN_MS = 5 * 1000;
    private static final int RECORDED_MIX_MAX_DURATION_IN_MS = 45 * 60 * 1000;

    // ---------------------------------------------------------------------------------------------
    // region Constant values
    // ---------------------------------------------------------------------------------------------

    private static final int MODE_SAVING = 1;
    /**
     * The four modes a caller may request. MODE_SAVING and MODE_EDITION load the edition layout
     * and start in the base part with editable fields; the two share modes load the share layout
     * and start directly in the extended part with the app list filled. Any other value makes both
     * startActivityFor and readIntent throw.
     */
    private static final int MODE_EDITION = 2;
    private static final int MODE_SHARE_LINK = 3;
    private static final int MODE_SHARE_FILE = 4;

    /**
     * Values for currentPart: the base part shows the edit form, the extended part shows the list
     * of apps to share with. Back presses, listener wiring and both animator listeners branch on
     * this value.
     */
    private static final int MODE_PART_BASE = 1;
    private static final int MODE_PART_EXTENDED = 2;

    /**
     * Kind of share target passed to ShareUtils.getShareTargets when filling the app list: link
     * mode asks for targets of a link, file mode for targets of a file.
     */
    private static final int SHARE_KIND_LINK = 1;
    private static final int SHARE_KIND_FILE = 2;

    /**
     * Request codes handed to the camera, gallery and cover pickers; onActivityResult offers every
     * result to each picker in turn, so these must stay distinct from each other and from the 0
     * used when this activity is started.
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_GALLERY = 200;
    private static final int REQUEST_CODE_COVER_GALLERY = 300;

    /**
     * Full length of each transition, 250 ms. Many animators derive from it: fades last half (125
     * ms), delayed fades start at half, and the separator appears after 0.9 of it (225 ms) for 0.1
     * of it (25 ms).
     */
    private static final long ANIMATION_DURATION_MS = 250;

    /**
     * Local broadcast sent when a mix is kept through the saving flow or handed to a share app;
     * EXTRA_RECORD_SHARED_KIND carries RECORD_SHARED_CUSTOM or RECORD_SHARED_SOCIAL to tell the
     * two apart.
     */
    public static final String INTENT_ACTION_RECORD_SHARED = "MixActivity.INTENT_ACTION_RECORD_SHARED";
    /**
     * Boolean extra put into the result intent, set to true only when the activity was opened in
     * MODE_SAVING and is left with the back button from the base part.
     */
    public static final String EXTRA_OPEN_FOR_SAVING       = "MixActivity.EXTRA_OPEN_FOR_SAVING";

    /**
     * Values of EXTRA_RECORD_SHARED_KIND: RECORD_SHARED_CUSTOM is sent by onBackPressed in saving
     * mode, RECORD_SHARED_SOCIAL by shareOnApp after the mix is handed to an app.
     */
    public static final String EXTRA_RECORD_SHARED_KIND = "MixActivity.EXTRA.RECORD_SHARED_KIND";
    public static final int    RECORD_SHARED_CUSTOM     = 1;
    public static final int    RECORD_SHARED_SOCIAL     = 3;

    /**
     * Intent extra keys written by startActivityFor and read by readIntent: the mix's data id (a
     * non-empty string), the mode int, and the server share URL string.
     */
    public static final String KEY_RENVOZA_MIX_ID = "MixActivity.KEY_RENVOZA_MIX_ID";
    public static final String KEY_OPEN_FOR = "MixActivity.KEY_OPEN_FOR";
    public static final String KEY_SERVER_SHARE_URL = "MixActivity.KEY_SERVER_SHARE_URL";

    // endregion

    // ---------------------------------------------------------------------------------------------
    // region Fields
    // ---------------------------------------------------------------------------------------------

    private RenvozaMix mix;

    /**
     * Picker helpers built in initHelpers with this activity as their listener; each returns true
     * from onActivityResult when it consumed the result, and a picked image arrives in
     * onImageSelected.
     */
    private CameraCapturer cameraCapturer;
    private GalleryPicker  galleryPicker;
    private CoverGalleryPicker coverGalleryPicker;

    /**
     * Share helper holding the app priority table and the listener that finishes the activity
     * after a share; it is attached in initHelpers and detached in onDestroy.
     */
    private ShareUtils shareUtils;

    // endregion

    // ---------------------------------------------------------------------------------------------
    // region Views
    // ---------------------------------------------------------------------------------------------

    private View      toolbar;
    private ImageButton backButton;
    private ImageButton deleteButton;
    private TextView  toolbarTitle;
    private ImageView mixCover;
    private ImageView mixCoverMoreIcon;
    private FrameLayout mixCoverContainer;
    private EditText  mixTitleEditText;
    private TextView  mixTitleTextView;
    private EditText  mixArtistNameEditText;
    private TextView  mixArtistNameTextView;
    private TextView  mixSeparatorTextView;
    private EditText  mixTagsEditText;
    private Button    shareLinkButton;
    private Button    shareFileButton;


    /**
     * Mode read from the intent in readIntent; it decides the layout, the initial part, what back
     * does and which share apps load first.
     */
    protected int     openFor;
    /**
     * List of share targets shown in the extended part; its adapter is replaced by loadShareApps
     * and its clicks are wired only while in the extended part.
     */
    protected ListView appsListView;
    /**
     * Root of the edit form whose measured height, minus the toolbar height, gives the vertical
     * distance the tags, buttons and app list slide in prepareShareAnimations.
     */
    private   View    background;

    // endregion

    // ---------------------------------------------------------------------------------------------
    // region Animations
    // ---------------------------------------------------------------------------------------------

    private AnimatorSet shareAnimatorSet;
    /**
     * Forward and back animators that need measured values; they are built once in initAnimations,
     * and prepareShareAnimations overwrites the values of each pair before every forward run so
     * the back run returns from exactly where the forward run ended.
     */
    private AnimatorSet backAnimatorSet;
    private ObjectAnimator coverScaleAnimator;
    private ObjectAnimator coverTranslationYAnimator;
    private ObjectAnimator coverTranslationXAnimator;
    private ObjectAnimator titleEditTranslationYAnimator;
    private ObjectAnimator titleTextTranslationYAnimator;
    private ObjectAnimator titleEditTranslationXAnimator;
    private ObjectAnimator titleTextTranslationXAnimator;
    private ObjectAnimator artistTextColorAnimator;
    private ObjectAnimator separatorTranslationXAnimator;
    private ObjectAnimator artistEditTranslationYAnimator;
    private ObjectAnimator artistTextTranslationYAnimator;
    private ObjectAnimator artistEditTranslationXAnimator;
    private ObjectAnimator artistTextTranslationXAnimator;
    private ObjectAnimator appsListTranslationYAnimator;
    private ObjectAnimator tagsTranslationYAnimator;
    private ObjectAnimator linkButtonTranslationYAnimator;
    private ObjectAnimator fileButtonTranslationYAnimator;
    private ObjectAnimator coverScaleBackAnimator;
    private ObjectAnimator coverTranslationYBackAnimator;
    private ObjectAnimator coverTranslationXBackAnimator;
    private ObjectAnimator titleEditTranslationYBackAnimator;
    private ObjectAnimator titleTextTranslationYBackAnimator;
    private ObjectAnimator titleEditTranslationXBackAnimator;
    private ObjectAnimator titleTextTranslationXBackAnimator;
    private ObjectAnimator separatorTranslationXBackAnimator;
    private ObjectAnimator artistEditTranslationYBackAnimator;
    private ObjectAnimator artistTextTranslationYBackAnimator;
    private ObjectAnimator artistEditTranslationXBackAnimator;
    private ObjectAnimator artistTextTranslationXBackAnimator;

    /**
     * Reverse of artistTextColorAnimator; prepareShareAnimations sets it from the dark share color
     * back to the artist text color read just before the forward run.
     */
    private ObjectAnimator artistTextColorBackAnimator;
    private ObjectAnimator appsListTranslationYBackAnimator;
    private ObjectAnimator tagsTranslationYBackAnimator;
    private ObjectAnimator linkButtonTranslationYBackAnimator;
    private ObjectAnimator fileButtonTranslationYBackAnimator;

    // endregion

    // ---------------------------------------------------------------------------------------------
    // region Attributes
    // ---------------------------------------------------------------------------------------------

    private int currentPart;

    // endregion

    // ---------------------------------------------------------------------------------------------
    // region Class methods
    // ---------------------------------------------------------------------------------------------

    protected static void startActivityFor(Activity activity, RenvozaMix renvozaMix, int flow) {
        // Validates arguments before building the intent, so a bad call fails at the caller
        // instead of inside the new activity's onCreate.
        if (activity == null) {
            throw new IllegalArgumentException("activity can't be null");
        }

        if (renvozaMix == null) {
            throw new IllegalArgumentException("renvozaMix can't be null");
        }

        // The same four modes are checked again by readIntent, which also rejects the 0 default of
        // a missing extra.
        if (flow != MODE_SAVING && flow != MODE_EDITION && flow != MODE_SHARE_FILE && flow != MODE_SHARE_LINK) {
            throw new IllegalArgumentException("use startActivityForEditing() or startActivityForSharingFile() or startActivityForSharingLink()");
        }

        // Only the id, the mode and the share URL travel in the intent; the new activity reloads
        // the full mix by id from the media library in readIntent.
        Intent intent = new Intent(activity, MixActivity.class);
        intent.putExtra(KEY_RENVOZA_MIX_ID, renvozaMix.getDataId());
        intent.putExtra(KEY_OPEN_FOR, flow);
        intent.putExtra(KEY_SERVER_SHARE_URL, renvozaMix.getServerShareUrl());
        // Started for result with request code 0; the activity reports back with result code 42
        // when it finishes through back, share or delete.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Opens the edit form (base part) for an existing mix; leaving by back saves it and shows a
     * short confirmation toast.
     */
    public static void startActivityForEditing(Activity activity, RenvozaMix renvozaMix) {
        startActivityFor(activity, renvozaMix, MODE_EDITION);
    }

    /**
     * Opens directly on the app list filled with file share targets; no duration check is made on
     * this path.
     */
    public static void startActivityForSharingFile(Activity activity, RenvozaMix renvozaMix) {
        startActivityFor(activity, renvozaMix, MODE_SHARE_FILE);
    }

    /**
     * Link sharing needs the network, so without a connection the no-internet dialog is shown and
     * the activity is not started at all.
     */
    public static void startActivityForSharingLink(FragmentActivity fragment, RenvozaMix renvozaMix) {
        if (!AppUtils.isNetworkConnected(fragment)) {
            PopupNavigator.showNoInternetDialog(fragment, fragment.getSupportFragmentManager());
        } else {
            startActivityFor(fragment, renvozaMix, MODE_SHARE_LINK);
        }
    }

    // endregion

    // ---------------------------------------------------------------------------------------------
    // region Lifecycle
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: readIntent must run first because openFor picks the layout and
        // currentPart, views must be looked up before initContent fills them, and initAnimations
        // needs those views as animator targets.
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed on entry, so the edit fields do not grab it as soon as
        // the form appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // readIntent throws IllegalArgumentException on a bad mode or id and initHelpers attaches
        // shareUtils, both before any layout exists.
        readIntent();
        initHelpers();

        // No default branch is needed because readIntent has already rejected every other value of
        // openFor.
        switch (openFor) {
            case MODE_SAVING:
            case MODE_EDITION:
                setContentView(R.layout.activity_share_mix_edition);
                break;

            case MODE_SHARE_LINK:
            case MODE_SHARE_FILE:
                setContentView(R.layout.activity_share_mix_share);
                break;
        }

        backButton = (ImageButton) findViewById(R.id.backButton);
        deleteButton = (ImageButton) findViewById(R.id.deleteButton);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        mixCover = (ImageView) findViewById(R.id.mixCover);
        mixCoverMoreIcon = (ImageView) findViewById(R.id.mixCoverMoreIcon);
        mixCoverContainer = (FrameLayout) findViewById(R.id.container_mix_cover);
        shareLinkButton = (Button) findViewById(R.id.shareLinkButton);
        shareFileButton = (Button) findViewById(R.id.shareFileButton);
        toolbar = findViewById(R.id.toolbar);
        mixTitleEditText = (EditText) findViewById(R.id.mixTitleEditText);
        mixTitleTextView = (TextView) findViewById(R.id.mixTitleTextView);
        mixArtistNameEditText = (EditText) findViewById(R.id.mixArtistNameEditText);
        mixArtistNameTextView = (TextView) findViewById(R.id.mixArtistNameTextView);
        mixSeparatorTextView = (TextView) findViewById(R.id.mixSeparatorTextView);
        mixTagsEditText = (EditText) findViewById(R.id.mixTagsEditText);
        appsListView = (ListView) findViewById(R.id.listviewApps);
        background = findViewById(R.id.background);

        // setUpListeners uses the currentPart set by readIntent, so share modes start with the app
        // list wired and edit modes with the form wired.
        initContent();
        setUpListeners(currentPart);
        initAnimations();
    }

    /**
     * Cancelling the delete confirmation leaves the mix and the screen as they are.
     */
    @Override
    public void onNegativeClicked(int requestCode, Bundle extras) {
        // nothing to do
    }

    @Override
    public void onNeutralClicked(int requestCode, Bundle extras) {
        // nothing to do
    }

    /**
     * Confirming the delete dialog removes the mix from the library and closes the activity
     * through finishMix(false).
     */
    @Override
    public void onPositiveClicked(int requestCode, Bundle extras) {
        switch (requestCode) {
            case REQUEST_CODE_DIALOG_DELETE:
                finishMix(false);
                break;
        }
    }

    /**
     * Each picker is asked in turn and the first that recognises its request code handles the
     * result; only results none of them claim reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (cameraCapturer.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (galleryPicker.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (coverGalleryPicker.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In edit modes a back press from the app list first returns to the form with the reverse
     * animation; a back press from the form saves and leaves. In share modes back always leaves
     * without saving.
     */
    @Override
    public void onBackPressed() {
        if (openFor == MODE_SAVING || openFor == MODE_EDITION) {
            // currentPart is set to base before the back animation starts, so displayTitle's end
            // listener rewires the form's listeners for the right part.
            if (currentPart == MODE_PART_EXTENDED) {
                currentPart = MODE_PART_BASE;
                startBackAnimation();
            } else {
                // Passing null keeps the current cover; title, artist name and tags are taken from
                // the edit fields.
                saveMix(null);

                Intent intent = new Intent();
                if (openFor == MODE_SAVING) {
                    intent.putExtra(EXTRA_OPEN_FOR_SAVING, true);
                    sendRecordSharedBroadcast(RECORD_SHARED_CUSTOM);
                } else if (openFor == MODE_EDITION) {
                    Toast.makeText(this, StringResources.popup_mix_library_save_modification, Toast.LENGTH_SHORT).show();
                }
                // Result code 42 with the intent built above, which holds EXTRA_OPEN_FOR_SAVING
                // only in saving mode.
                setResult(42, intent);
                super.onBackPressed();
            }
        } else {
            // Share modes leave with result code 42 and no result data.
            setResult(42);
            super.onBackPressed();
        }
    }

    /**
     * Detaches this activity from shareUtils so the helper stops referring to it after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareUtils.detachActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // endregion

    // ---------------------------------------------------------------------------------------------
    // region CoverPickerListener implementation
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onImageSelected(Uri uri) {
        // A picked image from the camera, gallery or cover picker is saved to the mix at once and
        // then shown.
        updateCover(uri);
    }

    // endregion

    // ---------------------------------------------------------------------------------------------
    // region Initialization
    // ---------------------------------------------------------------------------------------------

    private void readIntent() {
        // Reads and checks every intent extra; each failure throws IllegalArgumentException before
        // any view exists.
        Intent i = getIntent();

        // A missing mode extra gives 0, which the check below rejects.
        openFor = i.getIntExtra(KEY_OPEN_FOR, 0);

        if (openFor != MODE_SAVING && openFor != MODE_EDITION && openFor != MODE_SHARE_FILE && openFor != MODE_SHARE_LINK) {
            throw new IllegalArgumentException("use MixActivity.startActivityFor(Activity, String)");
        }

        String renvozaMixId = i.getStringExtra(KEY_RENVOZA_MIX_ID);

        if (renvozaMixId == null || renvozaMixId.isEmpty()) {
            throw new IllegalArgumentException("use MixActivity.startActivityFor(Activity, String)");
        }

        // The mix is loaded by id from the source returned by getSource(1), the same source used
        // later to save and delete it.
        RenvozaMixSource renvozaMixSource = (RenvozaMixSource) MediaLibrary.getInstance()
                                                                        .getSource(1);

        // Takes the first item of the lookup result; the id check below makes sure it really is
        // the requested mix.
        List<?> tracks = renvozaMixSource.getTrackForId(renvozaMixId)
                                        .getItems();
        mix = (RenvozaMix) tracks.get(0);

        if (mix == null) {
            throw new IllegalArgumentException("use MixActivity.startActivityFor(Activity, String)");
        }

        // Rejects a lookup that returned a different mix than the id in the intent.
        if (!renvozaMixId.equals(mix.getDataId())) {
            throw new IllegalArgumentException("use MixActivity.startActivityFor(Activity, String)");
        }
        // The share url is not stored with the mix; it comes with the intent and holds while the
        // mix keeps its server id.
        if (mix.getServerMixId() != null) {
            mix.setServerShareUrl(i.getStringExtra(KEY_SERVER_SHARE_URL));
        }

        // Edit modes open on the form, share modes on the app list.
        switch (openFor) {
            case MODE_SAVING:
            case MODE_EDITION:
                currentPart = MODE_PART_BASE;
                break;

            case MODE_SHARE_LINK:
            case MODE_SHARE_FILE:
                currentPart = MODE_PART_EXTENDED;
                break;
        }
    }

    /**
     * Builds the three image pickers and the share helper; all three pickers use the same folder
     * name and the same listener, so any of them ends in onImageSelected.
     */
    private void initHelpers() {
        CameraCapturer.CameraCapturerBuilder cameraCaptureBuilder = new CameraCapturer.CameraCapturerBuilder();
        cameraCaptureBuilder.with(this);
        cameraCaptureBuilder.setRequestCode(REQUEST_CODE_CAMERA);
        cameraCaptureBuilder.setFolderName("my_record_covers");
        cameraCaptureBuilder.setCoverListener(this);
        cameraCapturer = cameraCaptureBuilder.build();

        GalleryPicker.GalleryPickerBuilder galleryPickerBuilder = new GalleryPicker.GalleryPickerBuilder();
        galleryPickerBuilder.with(this);
        galleryPickerBuilder.setRequestCode(REQUEST_CODE_GALLERY);
        galleryPickerBuilder.setFolderName("my_record_covers");
        galleryPickerBuilder.setListener(this);
        galleryPicker = galleryPickerBuilder.build();

        CoverGalleryPicker.CoverGalleryPickerBuilder coverGalleryPickerBuilder = new CoverGalleryPicker.CoverGalleryPickerBuilder();
        coverGalleryPickerBuilder.with(this);
        coverGalleryPickerBuilder.setRequestCode(REQUEST_CODE_COVER_GALLERY);
        coverGalleryPickerBuilder.setFolderName("my_record_covers");
        coverGalleryPickerBuilder.setListener(this);
        coverGalleryPicker = coverGalleryPickerBuilder.build();

        ShareUtils.ShareUtilsBuilder shareUtilsBuilder = new ShareUtils.ShareUtilsBuilder();
        shareUtilsBuilder.setContext(this);
        // Package names mapped to weights for ShareUtils; larger numbers are given to the first
        // entries, and the last three share the weight 100.
        shareUtilsBuilder.addPriority("com.facebook.katana",         1000);
        shareUtilsBuilder.addPriority("com.facebook.orca",             900);
        shareUtilsBuilder.addPriority("com.google.android.apps.plus",  800);
        shareUtilsBuilder.addPriority("com.twitter.android",           700);
        shareUtilsBuilder.addPriority("com.whatsapp",                  600);
        shareUtilsBuilder.addPriority("com.google.android.gm",         500);
        shareUtilsBuilder.addPriority("com.google.android.talk",       400);
        shareUtilsBuilder.addPriority("jp.naver.line.android",         300);
        shareUtilsBuilder.addPriority("com.vkontakte.android",         200);
        shareUtilsBuilder.addPriority("com.google.android.apps.docs",  100);
        shareUtilsBuilder.addPriority("com.dropbox.android",           100);
        shareUtilsBuilder.addPriority("com.soundcloud.android",        100);
        // After a share goes through, the mix is saved and the activity finishes with result code
        // 42.
        shareUtilsBuilder.setListener(new ShareUtils.ShareListener() {

            @Override
            public void onShared(String packageName) {
                finishMix(true);
            }

        });
        shareUtils = shareUtilsBuilder.build();
        shareUtils.attachActivity(this);
    }

    /**
     * Wires the controls of the given part. The base part gets the cover, share and delete
     * handlers; the extended part removes them (edit modes only) and wires the app list; the back
     * button is wired in both parts and calls onBackPressed.
     */
    private void setUpListeners(int part) {
        if (part == MODE_PART_BASE) {
            mixCover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds the list for the "covers" menu entry from the mix's tracks: tracks
                    // without a cover URI are skipped, so three tracks with one missing cover give
                    // a list of two.
                    List<String> coversUris = new ArrayList<String>();
                    if (mix != null) {
                        List<Music> musics = mix.getListMusics();
                        for (Music music : musics) {
                            String coverUri = music.getCoverUri();
                            if (coverUri != null) {
                                coversUris.add(coverUri);
                            }
                        }
                    }
                    showCoverMenu(v, coversUris);
                }
            });

            shareLinkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saves before the checks, so edits made in the form are kept even when the
                    // duration popup or the no-internet dialog stops the share.
                    saveMix(null);
                    long duration = mix.getDuration();
                    // Example: 4,000 ms fails the minimum and shows the popup; 60,000 ms passes
                    // and reaches the network check.
                    if (duration < RECORDED_MIX_MIN_DURATION_IN_MS || duration > RECORDED_MIX_MAX_DURATION_IN_MS) {
                        showDurationRestrictionPopup();
                    } else if (!AppUtils.isNetworkConnected(MixActivity.this)) {
                        PopupNavigator.showNoInternetDialog(getApplicationContext(), getSupportFragmentManager());
                    } else {
                        // The keyboard is hidden before the transition so it does not cover the
                        // app list sliding in.
                        hideKeyboard();
                        shareLink();
                    }
                }
            });

            shareFileButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveMix(null);
                    long duration = mix.getDuration();
                    if (duration < RECORDED_MIX_MIN_DURATION_IN_MS || duration > RECORDED_MIX_MAX_DURATION_IN_MS) {
                        showDurationRestrictionPopup();
                    } else {
                        hideKeyboard();
                        shareFile();
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Asks for confirmation with the delete request code; the actual delete
                    // happens in onPositiveClicked.
                    ConfirmationDialogFragment popup = ConfirmationDialogFragment.newInstance(REQUEST_CODE_DIALOG_DELETE,
                            StringResources.mix_source_dialog_delete_title, android.R.string.ok,
                            android.R.string.cancel, null);
                    popup.show(getSupportFragmentManager(), POPUP_DELETE_MIX_TAG);
                }
            });
        } else if (part == MODE_PART_EXTENDED) {
            // In the extended part the cover no longer opens the picker menu, and in edit modes
            // the form buttons stop responding while the form is faded out.
            mixCover.setOnClickListener(null);
            if (openFor == MODE_SAVING || openFor == MODE_EDITION) {
                shareLinkButton.setOnClickListener(null);
                shareFileButton.setOnClickListener(null);
                deleteButton.setOnClickListener(null);
            }
            // Shares with the app at the clicked row, taking it from the adapter that
            // loadShareApps installed.
            appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ShareAppAdapter listAdapter = (ShareAppAdapter) appsListView.getAdapter();
                    ResolveInfo site = listAdapter.getItem(position);

                    shareOnApp(site);
                }
            });
        }
        // Wired in both parts; onBackPressed then decides from openFor and currentPart whether to
        // animate back or leave.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // endregion

    // ---------------------------------------------------------------------------------------------
    // region Private methods
    // ---------------------------------------------------------------------------------------------

    // Setter for the "coverScale" property animators.
    protected void setCoverScale(float value) {
        // Called by ObjectAnimator for the "coverScale" property; the cover and its overlay icon
        // are scaled together so the icon stays aligned with the shrinking cover.
        mixCover.setScaleX(value);
        mixCover.setScaleY(value);

        mixCoverMoreIcon.setScaleX(value);
        mixCoverMoreIcon.setScaleY(value);
    }

    // Setter for the "customAlpha" property animators.
    protected void setCustomAlpha(float alpha) {
        // Called by ObjectAnimator for the "customAlpha" property; fades the delete button and the
        // cover overlay icon together as the cover moves.
        deleteButton.setAlpha(alpha);
        mixCoverMoreIcon.setAlpha(alpha);
    }

    private void initContent() {
        // Runs fullscreen while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The cover size is used to request the cover image, and the cover radius dimension is
        // used as the corner radius of the rounded transformation.
        int tempCoverSize = getResources().getDimensionPixelSize(R.dimen.activity_share_mix_cover_size);
        int tempPadding = getResources().getDimensionPixelSize(R.dimen.activity_share_mix_cover_radius);

        RoundedImageTransformBuilder roundedImageTransformBuilder = new RoundedImageTransformBuilder();
        roundedImageTransformBuilder.setContext(this);
        roundedImageTransformBuilder.setCornerRadius2(tempPadding);
        roundedImageTransformBuilder.setScaleType2(ImageView.ScaleType.FIT_CENTER);
        BitmapTransformation transformation = roundedImageTransformBuilder.createTransformation();

        // The image loads through Glide with rounded corners and the default track cover shown
        // until it arrives.
        String coverUri = mix.getCover(tempCoverSize, tempCoverSize);
        DrawableTypeRequest drawableTypeRequest = Glide.with(getApplicationContext())
                                                      .load(coverUri);
        drawableTypeRequest.transform(transformation);
        drawableTypeRequest.placeholder(R.drawable.ic_cover_track);
        drawableTypeRequest.into(mixCover);

        // Edit modes fill the editable fields. A saved artist name equal to the unknown-artist
        // text is cleared so the field shows empty; saveMix writes that text back when the field
        // is left empty, so the pair round-trips.
        if (openFor == MODE_SAVING || openFor == MODE_EDITION) {
            String trackName = mix.getTrackName();

            String djName = ShareIntents.getDjName(getApplicationContext());
            if (djName != null && djName.equals(getString(StringResources.share_mix_unknown_artist))) {
                djName = null;
            }

            setTextOrFallback(mixTitleEditText, trackName, null);
            setTextOrFallback(mixArtistNameEditText, djName, null);
            setTextOrFallback(mixTagsEditText, mix.getTags(), null);
        } else {
            // Share modes show read-only text with the unknown title and unknown artist strings
            // when a value is null or empty.
            String trackName = mix.getTrackName();

            String artistName = ShareIntents.getDjName(getApplicationContext());

            setTextOrFallback(mixTitleTextView, trackName, getString(StringResources.share_mix_unknown_title));
            setTextOrFallback(mixArtistNameTextView, artistName, getString(StringResources.share_mix_unknown_artist));
        }

        // Share modes start in the extended part, so the list must be filled now; edit modes fill
        // it later in goToSharePart.
        if (openFor == MODE_SHARE_LINK) {
            loadShareApps(SHARE_KIND_LINK);
        } else if (openFor == MODE_SHARE_FILE) {
            loadShareApps(SHARE_KIND_FILE);
        }
    }

    /**
     * Shows the text if it is non-empty, otherwise the substitution if it is non-null, otherwise
     * clears the view; returns true when something was shown. Example: ("", "Unknown") shows
     * "Unknown" and returns true; (null, null) clears the view and returns false.
     */
    private boolean setTextOrFallback(TextView textView, String text, String substitutionText) {
        boolean stop = false;
        if (text != null && !text.isEmpty()) {
            textView.setText(text);
            stop = true;
        } else if (substitutionText != null) {
            textView.setText(substitutionText);
            stop = true;
        } else {
            textView.setText(null);
        }

        return stop;
    }

    /**
     * Saves first, so the new cover URI is stored (and server fields cleared if it differs) before
     * the image is loaded into the view with the same rounded style as initContent.
     */
    private void updateCover(Uri coverUri) {
        saveMix(coverUri);
        RoundedImageTransformBuilder roundedImageTransformBuilder = new RoundedImageTransformBuilder();
        roundedImageTransformBuilder.setContext(this);
        roundedImageTransformBuilder.setCornerRadius2(getResources().getDimensionPixelSize(R.dimen.activity_share_mix_cover_radius));
        roundedImageTransformBuilder.setScaleType2(ImageView.ScaleType.FIT_CENTER);
        BitmapTransformation transformation = roundedImageTransformBuilder.createTransformation();

        DrawableTypeRequest drawableTypeRequest = Glide.with(getApplicationContext())
                                                      .load(coverUri);
        drawableTypeRequest.transform(transformation);
        drawableTypeRequest.placeholder(R.drawable.ic_cover_track);
        drawableTypeRequest.into(mixCover);
    }

    /**
     * Copies the edit fields into the plain text views that take their place in the toolbar line
     * and measures them; measure(0, 0) asks for unconstrained size, which prepareShareAnimations
     * reads as the title and separator widths.
     */
    private void prepareShareViews() {
        String title = mixTitleEditText.getText().toString();
        mixTitleTextView.setPadding(mixTitleEditText.getPaddingLeft(), 0, 0, 0);
        mixTitleTextView.setText(title);
        mixTitleTextView.setVisibility(View.VISIBLE);
        mixTitleTextView.measure(0, 0);

        String artistName = mixArtistNameEditText.getText().toString();
        mixArtistNameTextView.setPadding(mixArtistNameEditText.getPaddingLeft(), 0, 0, 0);
        mixArtistNameTextView.setText(artistName);
        mixArtistNameTextView.setVisibility(View.VISIBLE);
        mixArtistNameTextView.measure(0, 0);

        appsListView.setVisibility(View.VISIBLE);
        appsListView.measure(0, 0);

        // Clearing focus keeps the fields from holding the cursor while they fade out.
        mixTitleEditText.clearFocus();
        mixArtistNameEditText.clearFocus();
        mixTagsEditText.clearFocus();

        // When a field is empty, the placeholder goes into the separator text so the toolbar line
        // still reads "title - artist".
        StringBuilder stringBuilder = new StringBuilder();
        // Example: an empty title with artist "DJ X" gives the unknown-title string followed by "
        // - ", while both fields filled give just " - ".
        if (title.isEmpty()) {
            stringBuilder.append(getString(StringResources.share_mix_unknown_title));
        }
        stringBuilder.append(" - ");
        if (artistName.isEmpty()) {
            stringBuilder.append(getString(StringResources.share_mix_unknown_artist));
        }
        mixSeparatorTextView.setText(stringBuilder.toString());
        // Uses the title field's left padding so the separator text lines up with the title and
        // artist texts.
        mixSeparatorTextView.setPadding(mixTitleEditText.getPaddingLeft(), 0, 0, 0);
        mixSeparatorTextView.setVisibility(View.VISIBLE);
        mixSeparatorTextView.measure(0, 0);
    }

    /**
     * Run at the end of the back animation; the separator is only made invisible, keeping its
     * place in the layout, while the other share views are removed from layout.
     */
    private void hideShareViews() {
        mixTitleTextView.setVisibility(View.GONE);
        mixArtistNameTextView.setVisibility(View.GONE);
        appsListView.setVisibility(View.GONE);
        mixSeparatorTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process get it.
     */
    private void sendRecordSharedBroadcast(int recordSharedSource) {
        Intent intent = new Intent(INTENT_ACTION_RECORD_SHARED);
        intent.putExtra(EXTRA_RECORD_SHARED_KIND, recordSharedSource);
        LocalBroadcastManager.getInstance(MixActivity.this)
                             .sendBroadcast(intent);
    }

    /**
     * Picks subject and body strings by AppSettings.isScratchApp, then hands the mix to the chosen
     * app.
     */
    private void shareOnApp(ResolveInfo site) {
        Resources resources = getResources();
        String subject = "";
        String body = "";

        if (AppSettings.isScratchApp()) {
            subject = resources.getString(StringResources.share_new_scratch_subject);
            body = resources.getString(StringResources.share_new_scratch_body);
        } else {
            subject = resources.getString(StringResources.share_new_mix_subject);
            body = resources.getString(StringResources.share_new_mix_body);
        }

        // The broadcast is sent right after shareMix returns; finishing the activity happens
        // separately through the ShareListener set in initHelpers.
        shareUtils.shareMix(site, subject, body, mix);
        sendRecordSharedBroadcast(RECORD_SHARED_SOCIAL);
    }

    /**
     * Both share paths switch to the app list with the matching target kind and log a short tag
     * naming the kind.
     */
    private void shareFile() {
        goToSharePart(SHARE_KIND_FILE);
        LogDispatcher.logWarning("mp3");
    }

    private void shareLink() {
        goToSharePart(SHARE_KIND_LINK);
        LogDispatcher.logWarning("url");
    }

    /**
     * Computes the end values of every moving animator from current measurements, so it must run
     * after prepareShareViews and before startShareAnimation.
     */
    private void prepareShareAnimations() {
        prepareShareViews();

        int containerHeight = toolbar.getMeasuredHeight();

        int coverHeight = mixCover.getMeasuredHeight();
        // Scales the cover to three quarters of the toolbar height. Example: toolbar 160 px, cover
        // 320 px gives 120 / 320 = 0.375.
        float coverScale = ((containerHeight * 0.75f) / coverHeight);
        int diffHeight = containerHeight - coverHeight;
        View coverParentView = (View) mixCover.getParent();
        // Scaling shrinks around the view centre, so the cover's left edge moves right by (1 -
        // scale) * size / 2, and that is subtracted to land the edge on the row margin; the height
        // is used for this width. With 0.375 and 320 px that is 100 px.
        int coverOffsetX = (int) (getResources().getDimensionPixelSize(R.dimen.activity_share_row_items_margin_left) - mixCover.getLeft() - (1.0f - coverScale) * coverHeight * 0.5f);
        // Moves the cover onto the toolbar and centres it vertically; with toolbar 160 px and
        // cover 320 px, diffHeight is -160, so the offset gains -80.
        int coverOffsetY = (int) (toolbar.getTop() - coverParentView.getTop() + diffHeight * 0.5f);

        coverScaleAnimator.setFloatValues(1f, coverScale);
        coverScaleBackAnimator.setFloatValues(coverScale, 1f);

        coverTranslationYAnimator.setFloatValues(0, coverOffsetY);
        coverTranslationXAnimator.setFloatValues(0, coverOffsetX);

        coverTranslationYBackAnimator.setFloatValues(coverOffsetY, 0);
        coverTranslationXBackAnimator.setFloatValues(coverOffsetX, 0);

        // Puts the title right after the scaled cover and centres it vertically in the toolbar;
        // the edit field and the text view move together so the cross-fade shows no jump.
        int titleWidth = mixTitleTextView.getMeasuredWidth();
        int titleEditHeight = mixTitleEditText.getMeasuredHeight();
        int titleOffsetY = (int) (toolbar.getTop() - mixTitleEditText.getTop() + (containerHeight - titleEditHeight) * 0.5f);
        int titleOffsetX = (int) (coverOffsetX + coverHeight * coverScale + mixTitleEditText.getLeft());

        // The separator follows the title's measured width, and the artist name follows both the
        // title and the separator widths on the same line.
        int separatorOffsetX = titleOffsetX + mixTitleEditText.getLeft() + titleWidth;
        int separatorWidth = mixSeparatorTextView.getMeasuredWidth();
        int artistNameEditHeight = mixArtistNameEditText.getMeasuredHeight();
        int artistNameOffsetY = (int) (toolbar.getTop() - mixArtistNameEditText.getTop() + (containerHeight - artistNameEditHeight) * 0.5f);
        int artistNameOffsetX = titleOffsetX + titleWidth + separatorWidth;

        titleEditTranslationYAnimator.setFloatValues(0, titleOffsetY);
        titleEditTranslationXAnimator.setFloatValues(0, titleOffsetX);

        titleEditTranslationYBackAnimator.setFloatValues(titleOffsetY, 0);
        titleEditTranslationXBackAnimator.setFloatValues(titleOffsetX, 0);

        titleTextTranslationYAnimator.setFloatValues(0, titleOffsetY);
        titleTextTranslationXAnimator.setFloatValues(0, titleOffsetX);

        titleTextTranslationYBackAnimator.setFloatValues(titleOffsetY, 0);
        titleTextTranslationXBackAnimator.setFloatValues(titleOffsetX, 0);

        artistEditTranslationYAnimator.setFloatValues(0, artistNameOffsetY);
        artistEditTranslationXAnimator.setFloatValues(0, artistNameOffsetX);

        artistEditTranslationYBackAnimator.setFloatValues(artistNameOffsetY, 0);
        artistEditTranslationXBackAnimator.setFloatValues(artistNameOffsetX, 0);

        artistTextTranslationYAnimator.setFloatValues(0, artistNameOffsetY);
        artistTextTranslationXAnimator.setFloatValues(0, artistNameOffsetX);

        artistTextTranslationYBackAnimator.setFloatValues(artistNameOffsetY, 0);
        artistTextTranslationXBackAnimator.setFloatValues(artistNameOffsetX, 0);

        // The artist text fades from its current colour to the dark share colour going forward and
        // back again on return.
        Integer darkColor = Integer.valueOf(ContextCompat.getColor(this, R.color.share_mix_text_dark));
        Integer lightColor = mixArtistNameTextView.getCurrentTextColor();

        artistTextColorAnimator.setIntValues(lightColor, darkColor);
        artistTextColorBackAnimator.setIntValues(darkColor, lightColor);

        separatorTranslationXAnimator.setFloatValues(0, separatorOffsetX);
        separatorTranslationXBackAnimator.setFloatValues(separatorOffsetX, 0);

        // Distance between the form and the toolbar; the tags field and both buttons slide up by
        // it while the app list slides up from that far below.
        int diffTitleHeight = background.getMeasuredHeight() - toolbar.getMeasuredHeight();

        tagsTranslationYAnimator.setFloatValues(0, -diffTitleHeight);
        tagsTranslationYBackAnimator.setFloatValues(-diffTitleHeight, 0);

        linkButtonTranslationYAnimator.setFloatValues(0, -diffTitleHeight);
        linkButtonTranslationYBackAnimator.setFloatValues(-diffTitleHeight, 0);

        fileButtonTranslationYAnimator.setFloatValues(0, -diffTitleHeight);
        fileButtonTranslationYBackAnimator.setFloatValues(-diffTitleHeight, 0);

        // The app list starts diffTitleHeight lower and rises to its layout position, which is the
        // reverse of the form views.
        appsListTranslationYAnimator.setFloatValues(diffTitleHeight, 0);
        appsListTranslationYBackAnimator.setFloatValues(0, diffTitleHeight);
    }

    /**
     * currentPart must be set before the animation starts because taintTitle's start listener
     * rewires listeners from it, and the list is filled before prepareShareViews measures it.
     */
    private void goToSharePart(int shareKind) {
        currentPart = MODE_PART_EXTENDED;

        loadShareApps(shareKind);
        prepareShareAnimations();
        startShareAnimation();
    }

    /**
     * Offers camera, gallery and the mix's own covers; the camera entry is removed when no camera
     * is present.
     */
    private void showCoverMenu(View anchor, List<String> coversUrisInMix) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenuInflater().inflate(Menus.menu_share_mix_cover, popupMenu.getMenu());

        boolean cameraAvailable = cameraCapturer.hasCamera();
        if (!cameraAvailable) {
            popupMenu.getMenu().removeItem(R.id.share_mix_menu_action_camera);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.share_mix_menu_action_camera) {
                    cameraCapturer.launchCamera(MixActivity.this);
                    return true;
                }
                else if (menuItem.getItemId() == R.id.share_mix_menu_action_gallery) {
                    galleryPicker.launchGallery(MixActivity.this);
                    return true;
                }
                else if (menuItem.getItemId() == R.id.share_mix_menu_action_covers) {
                    // Passes the cover URIs gathered from the mix's tracks when the cover was
                    // tapped.
                    coverGalleryPicker.launchCovers(MixActivity.this, coversUrisInMix);
                    return true;
                }
                // Any other menu item is not handled here.
                return false;
            }
        });
        popupMenu.show();
    }

    private void startShareAnimation() {
        shareAnimatorSet.start();
    }

    private void startBackAnimation() {
        backAnimatorSet.start();
    }

    /**
     * Writes the form values and an optional new cover into the mix, then stores it. Any change in
     * title, artist name, tags or cover marks it as edited, which clears the server id and the
     * share, mix and cover URLs.
     */
    private void saveMix(Uri coverUri) {
        String mixName = mix.getTrackName();

        String currentDjName = ShareIntents.getDjName(getApplicationContext());
        String currentTags = mix.getTags();
        String currentCover = mix.getCover(0, 0);

        boolean isEdited = false;

        if (mixTitleEditText != null) {
            // An empty title is stored as the unknown-title string; comparing with the old name
            // then decides whether the title was edited.
            String title = mixTitleEditText.getText().toString().isEmpty() ? getString(StringResources.share_mix_unknown_title) : mixTitleEditText.getText().toString();
            mix.setName(title);
            isEdited = !title.equals(mixName);
        }
        if (mixArtistNameEditText != null) {
            String djName = mixArtistNameEditText.getText().toString();

            // An empty artist name is stored as the unknown-artist text; the name is saved through
            // ShareIntents, not on the mix.
            if (djName == null || djName.isEmpty()) {
                djName = getString(StringResources.share_mix_unknown_artist);
            }

            ShareIntents.saveDjName(getApplicationContext(), djName);

            isEdited     = isEdited || !djName.equals(currentDjName);
        }
        if (mixTagsEditText != null) {
            // An empty tags field becomes null; otherwise formatTags normalises it before storing
            // and comparing.
            String tags = formatTags(mixTagsEditText.getText().toString().isEmpty() ? null : mixTagsEditText.getText().toString());
            mix.setTags(tags);

            // Null-aware change check: null to "house" or "house" to null counts as edited, null
            // to null does not, and "house" to "deep" counts through equals.
            isEdited     = isEdited || (  tags == null && currentTags != null)
                                    || (  tags != null && currentTags == null)
                                    || (  tags != null && !tags.equals(currentTags));
        }
        // The cover is only changed when a URI is given; saves from the form pass null and keep
        // the current cover.
        if (coverUri != null) {
            String cover = coverUri.toString();
            mix.setCoverUri(cover);

            isEdited     = isEdited || !cover.equals(currentCover);
        }

        // After this, readIntent no longer restores a share URL from the intent for this mix,
        // since that needs a server id.
        if (isEdited) {
            mix.setServerMixId(null);
            mix.setServerShareUrl(null);
            mix.setServerMixUrl(null);
            mix.setServerCoverUrl(null);
        }

        // Stores the mix in the same source it was loaded from and sends the edited title, album,
        // artist and cover to TrackEditionReceiver.
        RenvozaMixSource renvozaMixSource = (RenvozaMixSource) MediaLibrary.getInstance()
                                                                        .getSource(1);
        renvozaMixSource.saveMix(mix);
        renvozaMixSource.getTopTracks(0);
        TrackEditionReceiver.sendTrackEdited(this, mix.getDataId(), mix.getTrackName(), mix.getTrackAlbum(), mix.getTrackArtist(), mix.getCover(0, 0));
    }

    /**
     * Keeps only runs of ASCII letters, digits and hyphens, joined by single spaces. Example:
     * "#house, deep-tech!!" gives "house deep-tech". Input with no such run, such as "!!!", gives
     * an empty string; null or empty input is returned unchanged.
     */
    private String formatTags(String tags) {
        String formattedTags = tags;

        if (tags != null && !tags.isEmpty()) {
            StringBuilder tagsBuilder = new StringBuilder();
            Pattern p = Pattern.compile("[a-zA-Z0-9\\-]+");

            Matcher m = p.matcher(tags);
            while (m.find()) {
                tagsBuilder.append(m.group());
                tagsBuilder.append(' ');
            }

            // Drops the space appended after the last tag.
            if (tagsBuilder.length() > 0) {
                tagsBuilder.deleteCharAt(tagsBuilder.length() - 1);
            }

            formattedTags = tagsBuilder.toString();
        }

        return formattedTags;
    }

    /**
     * A shared mix is saved before leaving; otherwise the mix is deleted by its data id parsed as
     * a long, which throws NumberFormatException for a non-numeric id. Both paths then finish with
     * result code 42.
     */
    private void finishMix(boolean isShared) {
        if (isShared) {
            saveMix(null);
        } else {
            RenvozaMixSource renvozaMixSource = (RenvozaMixSource) MediaLibrary.getInstance()
                                                                            .getSource(1);

            renvozaMixSource.deleteMix(Long.parseLong(mix.getDataId()));
            renvozaMixSource.getTopTracks(0);
        }
        setResult(42);
        finish();
    }

    /**
     * Information popup with request code 0 and an empty tag, so onPositiveClicked does nothing
     * for it.
     */
    private void showDurationRestrictionPopup() {
        ConfirmationDialogFragment popup = ConfirmationDialogFragment.newInformationInstance(
                0, StringResources.share_mix_popup_restriction_title, android.R.string.ok,
                getString(StringResources.share_mix_popup_restriction_text));
        popup.show(getSupportFragmentManager(), "");
    }

    /**
     * Replaces the adapter on each call, so switching between link and file targets shows only the
     * current kind.
     */
    private void loadShareApps(int shareKind) {
        List<ResolveInfo> shareTargets = shareUtils.getShareTargets(shareKind, this);
        ShareAppAdapter shareAppAdapter = new ShareAppAdapter(this, R.layout.row_share_app, shareTargets);
        appsListView.setAdapter(shareAppAdapter);
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager;
        View focusedView = getCurrentFocus();
        if(focusedView != null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Builds every animator once. The measured ones are created with 0 to 0 values that
     * prepareShareAnimations overwrites, and the two animator sets run everything for each
     * direction together.
     */
    private void initAnimations() {
        ObjectAnimator taintTitle = ObjectAnimator.ofFloat(toolbarTitle, "alpha", 1f, 0f);
        taintTitle.setDuration(ANIMATION_DURATION_MS);
        taintTitle.addListener(new AnimatorListenerAdapter() {

            // Rewires listeners as the forward run starts, so the form controls stop responding
            // and the app list accepts clicks during the transition.
            @Override
            public void onAnimationStart(Animator animation) {
                setUpListeners(currentPart);
            }
        });

        ObjectAnimator displayTitle = ObjectAnimator.ofFloat(toolbarTitle, "alpha", 0f, 1f);
        displayTitle.setDuration(ANIMATION_DURATION_MS);
        displayTitle.addListener(new AnimatorListenerAdapter() {

            // Waits for the back run to end before hiding the share views and wiring the form
            // again, so the text views stay visible while they move back.
            @Override
            public void onAnimationEnd(Animator animation) {
                hideShareViews();
                setUpListeners(currentPart);
            }
        });

        AccelerateDecelerateInterpolator inAndOutInterpolator = new AccelerateDecelerateInterpolator();

        // Targets the activity itself; ObjectAnimator reaches setCoverScale by the property name,
        // so renaming that method breaks the animation.
        coverScaleAnimator = ObjectAnimator.ofFloat(MixActivity.this, "coverScale", 0f, 0f);
        coverScaleAnimator.setDuration(ANIMATION_DURATION_MS);
        coverScaleAnimator.setInterpolator(inAndOutInterpolator);

        coverScaleBackAnimator = ObjectAnimator.ofFloat(MixActivity.this, "coverScale", 0f, 0f);
        coverScaleBackAnimator.setDuration(ANIMATION_DURATION_MS);
        coverScaleBackAnimator.setInterpolator(inAndOutInterpolator);

        coverTranslationXAnimator = ObjectAnimator.ofFloat(mixCoverContainer, "translationX", 0f, 0f);
        coverTranslationXAnimator.setDuration(ANIMATION_DURATION_MS);
        coverTranslationXAnimator.setInterpolator(inAndOutInterpolator);

        coverTranslationXBackAnimator = ObjectAnimator.ofFloat(mixCoverContainer, "translationX", 0f, 0f);
        coverTranslationXBackAnimator.setDuration(ANIMATION_DURATION_MS);
        coverTranslationXBackAnimator.setInterpolator(inAndOutInterpolator);

        coverTranslationYAnimator = ObjectAnimator.ofFloat(mixCoverContainer, "translationY", 0f, 0f);
        coverTranslationYAnimator.setDuration(ANIMATION_DURATION_MS);
        coverTranslationYAnimator.setInterpolator(inAndOutInterpolator);

        coverTranslationYBackAnimator = ObjectAnimator.ofFloat(mixCoverContainer, "translationY", 0f, 0f);
        coverTranslationYBackAnimator.setDuration(ANIMATION_DURATION_MS);
        coverTranslationYBackAnimator.setInterpolator(inAndOutInterpolator);

        // Drives setCustomAlpha by property name like coverScale; it runs for the full duration
        // alongside the cover move.
        ObjectAnimator translateAndFadeCover = ObjectAnimator.ofFloat(MixActivity.this, "customAlpha", 1f, 0f);
        translateAndFadeCover.setDuration(ANIMATION_DURATION_MS);
        translateAndFadeCover.setInterpolator(inAndOutInterpolator);

        ObjectAnimator fadeAndTranslateCover = ObjectAnimator.ofFloat(MixActivity.this, "customAlpha", 0f, 1f);
        fadeAndTranslateCover.setDuration(ANIMATION_DURATION_MS);
        fadeAndTranslateCover.setInterpolator(inAndOutInterpolator);

        // Cross-fade timing: the edit fields fade out in the first 125 ms going forward, and fade
        // back in from 125 ms to 250 ms on return, while the text views take over their place.
        ObjectAnimator fadeOutTitleEdit = ObjectAnimator.ofFloat(mixTitleEditText, "alpha", 1f, 0f);
        fadeOutTitleEdit.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        fadeOutTitleEdit.setInterpolator(inAndOutInterpolator);

        ObjectAnimator fadeInTitleEdit = ObjectAnimator.ofFloat(mixTitleEditText, "alpha", 0f, 1f);
        fadeInTitleEdit.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        fadeInTitleEdit.setInterpolator(inAndOutInterpolator);
        fadeInTitleEdit.setStartDelay((long) (ANIMATION_DURATION_MS * 0.5f));

        titleEditTranslationYAnimator = ObjectAnimator.ofFloat(mixTitleEditText, "translationY", 0f, 0f);
        titleEditTranslationYAnimator.setDuration(ANIMATION_DURATION_MS);
        titleEditTranslationYAnimator.setInterpolator(inAndOutInterpolator);

        titleEditTranslationXAnimator = ObjectAnimator.ofFloat(mixTitleEditText, "translationX", 0f, 0f);
        titleEditTranslationXAnimator.setDuration(ANIMATION_DURATION_MS);
        titleEditTranslationXAnimator.setInterpolator(inAndOutInterpolator);

        titleEditTranslationYBackAnimator = ObjectAnimator.ofFloat(mixTitleEditText, "translationY", 0f, 0f);
        titleEditTranslationYBackAnimator.setDuration(ANIMATION_DURATION_MS);
        titleEditTranslationYBackAnimator.setInterpolator(inAndOutInterpolator);

        titleEditTranslationXBackAnimator = ObjectAnimator.ofFloat(mixTitleEditText, "translationX", 0f, 0f);
        titleEditTranslationXBackAnimator.setDuration(ANIMATION_DURATION_MS);
        titleEditTranslationXBackAnimator.setInterpolator(inAndOutInterpolator);

        titleTextTranslationYAnimator = ObjectAnimator.ofFloat(mixTitleTextView, "translationY", 0f, 0f);
        titleTextTranslationYAnimator.setDuration(ANIMATION_DURATION_MS);
        titleTextTranslationYAnimator.setInterpolator(inAndOutInterpolator);

        titleTextTranslationXAnimator = ObjectAnimator.ofFloat(mixTitleTextView, "translationX", 0f, 0f);
        titleTextTranslationXAnimator.setDuration(ANIMATION_DURATION_MS);
        titleTextTranslationXAnimator.setInterpolator(inAndOutInterpolator);

        titleTextTranslationYBackAnimator = ObjectAnimator.ofFloat(mixTitleTextView, "translationY", 0f, 0f);
        titleTextTranslationYBackAnimator.setDuration(ANIMATION_DURATION_MS);
        titleTextTranslationYBackAnimator.setInterpolator(inAndOutInterpolator);

        titleTextTranslationXBackAnimator = ObjectAnimator.ofFloat(mixTitleTextView, "translationX", 0f, 0f);
        titleTextTranslationXBackAnimator.setDuration(ANIMATION_DURATION_MS);
        titleTextTranslationXBackAnimator.setInterpolator(inAndOutInterpolator);

        ObjectAnimator fadeOutArtistNameEdit = ObjectAnimator.ofFloat(mixArtistNameEditText, "alpha", 1f, 0f);
        fadeOutArtistNameEdit.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        fadeOutArtistNameEdit.setInterpolator(inAndOutInterpolator);

        ObjectAnimator fadeInArtistNameEdit = ObjectAnimator.ofFloat(mixArtistNameEditText, "alpha", 0f, 1f);
        fadeInArtistNameEdit.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        fadeInArtistNameEdit.setInterpolator(inAndOutInterpolator);
        fadeInArtistNameEdit.setStartDelay((long) (ANIMATION_DURATION_MS * 0.5f));

        artistEditTranslationYAnimator = ObjectAnimator.ofFloat(mixArtistNameEditText, "translationY", 0f, 0f);
        artistEditTranslationYAnimator.setDuration(ANIMATION_DURATION_MS);
        artistEditTranslationYAnimator.setInterpolator(inAndOutInterpolator);

        artistEditTranslationXAnimator = ObjectAnimator.ofFloat(mixArtistNameEditText, "translationX", 0f, 0f);
        artistEditTranslationXAnimator.setDuration(ANIMATION_DURATION_MS);
        artistEditTranslationXAnimator.setInterpolator(inAndOutInterpolator);

        artistEditTranslationYBackAnimator = ObjectAnimator.ofFloat(mixArtistNameEditText, "translationY", 0f, 0f);
        artistEditTranslationYBackAnimator.setDuration(ANIMATION_DURATION_MS);
        artistEditTranslationYBackAnimator.setInterpolator(inAndOutInterpolator);

        artistEditTranslationXBackAnimator = ObjectAnimator.ofFloat(mixArtistNameEditText, "translationX", 0f, 0f);
        artistEditTranslationXBackAnimator.setDuration(ANIMATION_DURATION_MS);
        artistEditTranslationXBackAnimator.setInterpolator(inAndOutInterpolator);

        artistTextTranslationYAnimator = ObjectAnimator.ofFloat(mixArtistNameTextView, "translationY", 0f, 0f);
        artistTextTranslationYAnimator.setDuration(ANIMATION_DURATION_MS);
        artistTextTranslationYAnimator.setInterpolator(inAndOutInterpolator);

        artistTextTranslationXAnimator = ObjectAnimator.ofFloat(mixArtistNameTextView, "translationX", 0f, 0f);
        artistTextTranslationXAnimator.setDuration(ANIMATION_DURATION_MS);
        artistTextTranslationXAnimator.setInterpolator(inAndOutInterpolator);

        artistTextTranslationYBackAnimator = ObjectAnimator.ofFloat(mixArtistNameTextView, "translationY", 0f, 0f);
        artistTextTranslationYBackAnimator.setDuration(ANIMATION_DURATION_MS);
        artistTextTranslationYBackAnimator.setInterpolator(inAndOutInterpolator);

        artistTextTranslationXBackAnimator = ObjectAnimator.ofFloat(mixArtistNameTextView, "translationX", 0f, 0f);
        artistTextTranslationXBackAnimator.setDuration(ANIMATION_DURATION_MS);
        artistTextTranslationXBackAnimator.setInterpolator(inAndOutInterpolator);

        Integer darkColor = Integer.valueOf(ContextCompat.getColor(this, R.color.share_mix_text_dark));
        ArgbEvaluator evaluator = new ArgbEvaluator();
        // ArgbEvaluator blends each colour channel separately; both values here are replaced in
        // prepareShareAnimations, and the forward change starts after 125 ms.
        artistTextColorAnimator = ObjectAnimator.ofObject(mixArtistNameTextView, "textColor", evaluator, darkColor, darkColor);
        artistTextColorAnimator.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        artistTextColorAnimator.setInterpolator(inAndOutInterpolator);
        artistTextColorAnimator.setStartDelay((long) (ANIMATION_DURATION_MS * 0.5f));

        artistTextColorBackAnimator = ObjectAnimator.ofObject(mixArtistNameTextView, "textColor", evaluator, darkColor, darkColor);
        artistTextColorBackAnimator.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        artistTextColorBackAnimator.setInterpolator(inAndOutInterpolator);

        separatorTranslationXAnimator = ObjectAnimator.ofFloat(mixSeparatorTextView, "translationX", 0f, 0f);
        // The separator jumps into place in 10 ms, while it is still transparent from the previous
        // back run.
        separatorTranslationXAnimator.setDuration(10);
        separatorTranslationXAnimator.setInterpolator(inAndOutInterpolator);

        separatorTranslationXBackAnimator = ObjectAnimator.ofFloat(mixSeparatorTextView, "translationX", 0f, 0f);
        separatorTranslationXBackAnimator.setDuration(10);
        separatorTranslationXBackAnimator.setInterpolator(inAndOutInterpolator);
        // On return the separator jumps back only after 225 ms, once hideSeparator has already
        // made it transparent.
        separatorTranslationXBackAnimator.setStartDelay((long) (ANIMATION_DURATION_MS * 0.9f));

        ObjectAnimator displaySeparator = ObjectAnimator.ofFloat(mixSeparatorTextView, "alpha", 0f, 1f);
        displaySeparator.setDuration((long) (ANIMATION_DURATION_MS * 0.1f));
        displaySeparator.setInterpolator(inAndOutInterpolator);
        // The separator appears in the last 25 ms, when the title and artist are nearly in their
        // toolbar positions.
        displaySeparator.setStartDelay((long) (ANIMATION_DURATION_MS * 0.9f));

        // On return the separator fades out in the first 25 ms, before the title and artist move
        // away from it.
        ObjectAnimator hideSeparator = ObjectAnimator.ofFloat(mixSeparatorTextView, "alpha", 1f, 0f);
        hideSeparator.setDuration((long) (ANIMATION_DURATION_MS * 0.1f));
        hideSeparator.setInterpolator(inAndOutInterpolator);

        ObjectAnimator fadeOutTagsEdit = ObjectAnimator.ofFloat(mixTagsEditText, "alpha", 1f, 0f);
        fadeOutTagsEdit.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        fadeOutTagsEdit.setInterpolator(inAndOutInterpolator);

        ObjectAnimator fadeInTagsEdit = ObjectAnimator.ofFloat(mixTagsEditText, "alpha", 0f, 1f);
        fadeInTagsEdit.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        fadeInTagsEdit.setInterpolator(inAndOutInterpolator);
        fadeInTagsEdit.setStartDelay((long) (ANIMATION_DURATION_MS * 0.5f));

        tagsTranslationYAnimator = ObjectAnimator.ofFloat(mixTagsEditText, "translationY", 0f, 0f);
        tagsTranslationYAnimator.setDuration(ANIMATION_DURATION_MS);
        tagsTranslationYAnimator.setInterpolator(inAndOutInterpolator);

        tagsTranslationYBackAnimator = ObjectAnimator.ofFloat(mixTagsEditText, "translationY", 0f, 0f);
        tagsTranslationYBackAnimator.setDuration(ANIMATION_DURATION_MS);
        tagsTranslationYBackAnimator.setInterpolator(inAndOutInterpolator);

        // The share buttons fade like the edit fields: out in the first half going forward, in
        // during the second half on return.
        ObjectAnimator fadeOutFileButton = ObjectAnimator.ofFloat(shareFileButton, "alpha", 1f, 0f);
        fadeOutFileButton.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        fadeOutFileButton.setInterpolator(inAndOutInterpolator);

        ObjectAnimator fadeOutLinkButton = ObjectAnimator.ofFloat(shareLinkButton, "alpha", 1f, 0f);
        fadeOutLinkButton.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        fadeOutLinkButton.setInterpolator(inAndOutInterpolator);

        ObjectAnimator fadeInFileButton = ObjectAnimator.ofFloat(shareFileButton, "alpha", 0f, 1f);
        fadeInFileButton.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        fadeInFileButton.setInterpolator(inAndOutInterpolator);
        fadeInFileButton.setStartDelay((long) (ANIMATION_DURATION_MS * 0.5f));

        ObjectAnimator fadeInLinkButton = ObjectAnimator.ofFloat(shareLinkButton, "alpha", 0f, 1f);
        fadeInLinkButton.setDuration((long) (ANIMATION_DURATION_MS * 0.5f));
        fadeInLinkButton.setInterpolator(inAndOutInterpolator);
        fadeInLinkButton.setStartDelay((long) (ANIMATION_DURATION_MS * 0.5f));

        linkButtonTranslationYAnimator = ObjectAnimator.ofFloat(shareLinkButton, "translationY", 0f, 0f);
        linkButtonTranslationYAnimator.setDuration(ANIMATION_DURATION_MS);
        linkButtonTranslationYAnimator.setInterpolator(inAndOutInterpolator);

        linkButtonTranslationYBackAnimator = ObjectAnimator.ofFloat(shareLinkButton, "translationY", 0f, 0f);
        linkButtonTranslationYBackAnimator.setDuration(ANIMATION_DURATION_MS);
        linkButtonTranslationYBackAnimator.setInterpolator(inAndOutInterpolator);

        fileButtonTranslationYAnimator = ObjectAnimator.ofFloat(shareFileButton, "translationY", 0f, 0f);
        fileButtonTranslationYAnimator.setDuration(ANIMATION_DURATION_MS);
        fileButtonTranslationYAnimator.setInterpolator(inAndOutInterpolator);

        fileButtonTranslationYBackAnimator = ObjectAnimator.ofFloat(shareFileButton, "translationY", 0f, 0f);
        fileButtonTranslationYBackAnimator.setDuration(ANIMATION_DURATION_MS);
        fileButtonTranslationYBackAnimator.setInterpolator(inAndOutInterpolator);

        appsListTranslationYAnimator = ObjectAnimator.ofFloat(appsListView, "translationY", 0f, 0f);
        appsListTranslationYAnimator.setDuration(ANIMATION_DURATION_MS);
        appsListTranslationYAnimator.setInterpolator(inAndOutInterpolator);

        appsListTranslationYBackAnimator = ObjectAnimator.ofFloat(appsListView, "translationY", 0f, 0f);
        appsListTranslationYBackAnimator.setDuration(ANIMATION_DURATION_MS);
        appsListTranslationYBackAnimator.setInterpolator(inAndOutInterpolator);

        // Forward set: every animator starts together, and the start delays above set the order
        // within the 250 ms.
        shareAnimatorSet = new AnimatorSet();
        shareAnimatorSet.playTogether(taintTitle,
                       coverScaleAnimator,
                       coverTranslationYAnimator,
                       coverTranslationXAnimator,
                       translateAndFadeCover,
                       fadeOutTitleEdit,
                       titleEditTranslationYAnimator,
                       titleTextTranslationYAnimator,
                       titleEditTranslationXAnimator,
                       titleTextTranslationXAnimator,
                       artistTextColorAnimator,
                       separatorTranslationXAnimator,
                       fadeOutArtistNameEdit,
                       artistEditTranslationYAnimator,
                       artistTextTranslationYAnimator,
                       artistEditTranslationXAnimator,
                       artistTextTranslationXAnimator,
                       displaySeparator,
                       fadeOutTagsEdit,
                       fadeOutFileButton,
                       fadeOutLinkButton,
                       appsListTranslationYAnimator,
                       tagsTranslationYAnimator,
                       linkButtonTranslationYAnimator,
                       fileButtonTranslationYAnimator);

        // Back set: mirrors the forward set with the back animators, and displayTitle's end
        // listener closes the extended part.
        backAnimatorSet = new AnimatorSet();
        backAnimatorSet.playTogether(displayTitle,
                       coverScaleBackAnimator,
                       coverTranslationYBackAnimator,
                       coverTranslationXBackAnimator,
                       fadeAndTranslateCover,
                       fadeInTitleEdit,
                       titleEditTranslationYBackAnimator,
                       titleTextTranslationYBackAnimator,
                       titleEditTranslationXBackAnimator,
                       titleTextTranslationXBackAnimator,
                       separatorTranslationXBackAnimator,
                       hideSeparator,
                       fadeInArtistNameEdit,
                       artistEditTranslationYBackAnimator,
                       artistTextTranslationYBackAnimator,
                       artistEditTranslationXBackAnimator,
                       artistTextTranslationXBackAnimator,
                       artistTextColorBackAnimator,
                       fadeInTagsEdit,
                       fadeInFileButton,
                       fadeInLinkButton,
                       appsListTranslationYBackAnimator,
                       tagsTranslationYBackAnimator,
                       linkButtonTranslationYBackAnimator,
                       fileButtonTranslationYBackAnimator);
    }

    // endregion
}
