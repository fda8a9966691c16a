/*
 * Provides the shared base for the app's settings screens. It loads the subclass's preference XML,
 * finds each preference by a key held in string resources, and attaches the common click listener
 * to it. Click handling changes loop and seek modes on the two deck controllers, runs reset and
 * cache actions, or checks connectivity before calling the subclass's online hooks. Nested
 * PreferenceScreens open as dialogs that get a toolbar and show/hide animations, and the
 * animations are built once the window has been measured. Observers on the first turntable
 * controller are registered in onResume and removed in onPause, and they add or remove the
 * timecode category.
 */
package app.audio.turntable;


import com.belberio.apps.renvoza.scratch.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.resources.AppSettings;
import app.resources.BoolResources;
import app.resources.StringResources;
import app.dranera.QueueManager;
import app.dranera.TrackManager;
import app.database.PreLoadDatabaseHelper;
import app.util.AppUtils;
import app.util.PopupNavigator;
import app.library.cache.LocalMediaSource;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSExternalAudioObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSTimecodeObserver;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemLoopJumpMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemSeekMode;
import com.belberio.android.sdk.support.SupportEmail;
import com.renvoza.core.activities.settings.CrossfaderSettingsActivity;
import com.renvoza.core.ui.preferences.CrossfaderModePreference;

import java.util.List;

public abstract class BaseSettingsFragment extends PreferenceFragment {

    /**
     * Holds exactly two entries: the first controller of deck id 0 and the first controller of
     * deck id 1, both filled in onCreate.
     */
    protected SSDefaultDeckController[] deckControllers;
    /**
     * Only element 0 is used, to register and remove the timecode and external-audio observers.
     */
    protected List<SSTurntableInterface> turntableControllers;
    protected Resources resources;
    /**
     * This reference is attached to each preference during onCreate, so it has to be assigned
     * before onCreate reads it; assigning it later does not reach the preferences.
     */
    protected Preference.OnPreferenceClickListener clickListener;
    protected CrossfaderModePreference crossfaderPreference;
    protected Preference sendSupportMailPreference;
    protected Preference aboutPreference;
    protected Preference facebookPreference;
    protected Preference shareAppPreference;
    protected Preference helpPreference;
    protected Preference removeDataPreference;
    protected Preference resetSettingsPreference;
    protected Preference refreshLibPreference;
    protected Preference cguPreference;
    protected CheckBoxPreference seekOnBeatPreference;
    protected CheckBoxPreference loopOnBeatPreference;
    protected SwitchPreference timecodeActivatePreference;
    protected PreferenceCategory timecodePreferenceCategory;
    protected PreferenceScreen audioDevicePreferenceScreen;
    protected ListPreference timecodeDeckPreference;
    protected ListPreference timecodeVinylTypePreference;
    /**
     * The dialog of the nested PreferenceScreen currently shown; the hide animation's end callback
     * dismisses it and sets this back to null.
     */
    private Dialog dialog;
    /**
     * Stops repeated back-key presses from restarting the hide animation while it is running; it
     * is cleared when the animation ends.
     */
    private boolean dismissing;
    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;
    /**
     * Shows the timecode category when the state becomes true and removes it when false; returning
     * false leaves the event to other observers of the controller.
     */
    private final SSTimecodeObserver timecodeObserver = new SSTimecodeObserver() {
        @Override
        public boolean onTimecodeStateChanged(boolean b) {
            if (b) {
                addTimecodePreference();
            } else {
                removeTimecodePreference();
            }
            return false;
        }
    };
    /**
     * Uses the same add/remove rule as the timecode observer, driven by the external-audio state
     * flag.
     */
    private final SSExternalAudioObserver externalAudioObserver = new SSExternalAudioObserver() {
        @Override
        public boolean onExternalAudioStateChanged(boolean networkConnected) {

            if (networkConnected) {
                addTimecodePreference();
            } else {
                removeTimecodePreference();
            }

            return false;
        }
    };
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the hide animation carries this listener, so the dialog is dismissed only after
            // it has visibly slid or shrunk out.
            if (dialog != null) {
                dismissing = false;
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Needs the measured decor height, so onCreate calls it from a one-shot global layout
     * listener. Example: a 1920 px tall portrait window gives 1920 / 16 = 120 px of slide, and a
     * 1080 px landscape window gives 1080 / 8 = 135 px.
     */
    private void prepareAnimations() {

        if (!isAdded()) {
            // bail if the fragment is not attached
            return;
        }

        Configuration config = getResources().getConfiguration();
        int paneSlideRatio = 16;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // smaller slide ratio for landscape
            paneSlideRatio = 8;
        }

        int decorHeight = getActivity().getWindow().getDecorView().getMeasuredHeight();

        int dismissPixels = decorHeight / paneSlideRatio;

        // Before Lollipop the pane scales from 65% about its centre over 250 ms; from Lollipop on
        // it slides vertically by dismissPixels over 150 ms. Both versions also fade.
        boolean scale = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

        Animation inAnimation = scale ? new ScaleAnimation(0.65f, 1.0f, 0.65f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new TranslateAnimation(0, 0, dismissPixels, 0);
        Animation alphaIn = new AlphaAnimation(0.0f, 1.0f);
        showAnimation = new AnimationSet(true);
        showAnimation.addAnimation(inAnimation);
        showAnimation.addAnimation(alphaIn);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(scale ? 250 : 150);

        Animation outAnimation = scale ? new ScaleAnimation(1f, 0.65f, 1f, 0.65f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new TranslateAnimation(0, 0, 0, dismissPixels);
        Animation alphaOut = new AlphaAnimation(1f, 0f);
        hideAnimation = new AnimationSet(true);
        hideAnimation.addAnimation(outAnimation);
        hideAnimation.addAnimation(alphaOut);
        hideAnimation.setInterpolator(new DecelerateInterpolator());
        hideAnimation.setDuration(scale ? 250 : 150);
        // Only the hide set gets the listener, because only the hide must end in a dismiss.
        hideAnimation.setAnimationListener(animationListener);
    }

    private void showScreenDialog(PreferenceScreen preferenceParam) {

        // The dialog is stored even when no list view is found; in that case no toolbar or
        // animations are added.
        dialog = preferenceParam.getDialog();

        View listView = dialog != null ? dialog.findViewById(android.R.id.list) : null;
        if (listView != null) {
            final ViewGroup container = (ViewGroup) listView.getParent();
            final LinearLayout toolbarContainer = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.settings_toolbar, container, false);
            Toolbar toolbar = (Toolbar) toolbarContainer.findViewById(R.id.toolbar);
            // Index 0 puts the toolbar above the list inside the list's own parent.
            container.addView(toolbarContainer, 0);
            toolbar.setTitle(preferenceParam.getTitle());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only starts the animation; the listener closes the dialog when the animation
                    // ends.
                    container.startAnimation(hideAnimation);
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Acting only on the non-DOWN event means one press triggers one hide, and
                        // the dismissing flag blocks a second start while the first is running.
                        if (event.getAction() != KeyEvent.ACTION_DOWN && !dismissing) {
                            dismissing = true;
                            container.startAnimation(hideAnimation);
                        }
                        // Both down and up events of the back key are consumed, so the dialog
                        // never closes without the hide animation.
                        return true;
                    }

                    return false;
                }
            });

            container.startAnimation(showAnimation);

            // On API 24 and up, when the parent is a FrameLayout the toolbar overlays the list.
            // The list therefore gets a top margin equal to the theme's action bar height, or 0 if
            // that attribute cannot be resolved.
            if (Build.VERSION.SDK_INT >= 24 && container instanceof FrameLayout) {
                TypedValue typedValue = new TypedValue();
                int actionBarSize;
                Resources.Theme theme = getActivity().getTheme();
                if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                    actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
                } else {
                    actionBarSize = 0;
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
                params.setMargins(params.leftMargin, actionBarSize, params.rightMargin, params.bottomMargin);
                listView.setLayoutParams(params);
            }
        }
    }

    protected void openAudioDeviceSettings() {
        // The cast requires the host activity to be an AppCompatActivity so its support fragment
        // manager can be used.
        PopupNavigator.showNoInternetDialog(getActivity(), ((AppCompatActivity) getActivity()).getSupportFragmentManager());
    }

    protected void addTimecodePreference() {
        // Called from both observers; it places the timecode category back under the audio-device
        // screen.
        audioDevicePreferenceScreen.addPreference(timecodePreferenceCategory);
    }

    public void refreshCrossfaderPreference() {
        //notifies the state of the Crossfaderpreference changed.
        crossfaderPreference.setCurveImage(crossfaderPreference.getView(null, null));
        PreferenceScreen ps = (PreferenceScreen) findPreference(getResources().getString(StringResources.prefScreenAudioSettings));
        ListAdapter listAdapter = ps.getRootAdapter();
        ((BaseAdapter) listAdapter).notifyDataSetChanged();
    }

    protected void openCrossfaderSettings() {
        Intent crossfaderActivityIntent = new Intent(getActivity(), CrossfaderSettingsActivity.class);
        // The activity, not the fragment, starts the request, so the result with code 42 arrives
        // in the activity's onActivityResult.
        getActivity().startActivityForResult(crossfaderActivityIntent, 42);
    }

    protected void showConfirmationDialog(final int type) {
        // Type 0 asks to delete data; any other value asks to reset settings.
        String message = getResources().getString(type == 0 ? StringResources.settings_confirmation_delete_data : StringResources.settings_confirmation_reset);
        new AlertDialog.Builder(getActivity()).setMessage(message)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleting data runs resetAllData, which itself ends with
                        // onResetConfirmed; resetting only calls onResetConfirmed. The negative
                        // button has no listener and simply closes the dialog.
                        if (type == 0) {
                            resetAllData();
                        } else {
                            onResetConfirmed();
                        }
                    }
                }).show();
    }

    protected void removeTimecodePreference() {
        audioDevicePreferenceScreen.removePreference(timecodePreferenceCategory);
    }

    protected void setLoopOnBeat(boolean checked) {
        // Both decks always receive the same loop-jump mode.
        if (checked) {
            deckControllers[0].setLoopJumpMode(SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM);
            deckControllers[1].setLoopJumpMode(SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM);
        } else {
            deckControllers[0].setLoopJumpMode(SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD);
            deckControllers[1].setLoopJumpMode(SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before every findPreference below. Each lookup and cast assumes the XML defines
        // that key with a matching preference type.
        addPreferencesFromResource(getPreferencesResource());

        //initialise the deckcontrollers
        deckControllers = new SSDefaultDeckController[2];
        // Takes only the first controller for each deck id.
        deckControllers[0] = (SSDefaultDeckController) (SSInterface.getInstance().getDeckControllersForId(0).get(0));
        deckControllers[1] = (SSDefaultDeckController) (SSInterface.getInstance().getDeckControllersForId(1).get(0));

        resources = getResources();
        turntableControllers = SSInterface.getInstance().getTurntableControllers();

        //initialise preferences
        {
            //initialise crossfader preference
            crossfaderPreference = (CrossfaderModePreference) findPreference(
                    resources.getString(StringResources.prefKeyCrossfaderCurves));

            //initialise send support mail preference
            sendSupportMailPreference = findPreference(
                    resources.getString(StringResources.prefKeySendSupportMail));
            // The listener is attached as it is at this point, so a null value leaves these clicks
            // without a handler.
            sendSupportMailPreference.setOnPreferenceClickListener(clickListener);

            //initialise about preference
            aboutPreference = findPreference(
                    resources.getString(StringResources.prefKeyAbout));
            aboutPreference.setOnPreferenceClickListener(clickListener);

            //initialise facebook preference
            facebookPreference = findPreference(
                    resources.getString(StringResources.prefKeyFacebook));
            facebookPreference.setOnPreferenceClickListener(clickListener);

            //initialise share app preference
            shareAppPreference = findPreference(
                    resources.getString(StringResources.prefKeyShareApp));
            shareAppPreference.setOnPreferenceClickListener(clickListener);

            //initialise help preference
            helpPreference = findPreference(
                    resources.getString(StringResources.prefKeyHelp));
            helpPreference.setOnPreferenceClickListener(clickListener);

            //initialise remove data preference
            removeDataPreference = findPreference(
                    resources.getString(StringResources.prefKeyRemoveData));
            removeDataPreference.setOnPreferenceClickListener(clickListener);

            //initialise reset settings preference
            resetSettingsPreference = findPreference(
                    resources.getString(StringResources.prefKeyResetSettings));
            resetSettingsPreference.setOnPreferenceClickListener(clickListener);

            loopOnBeatPreference = (CheckBoxPreference) findPreference(
                    resources.getString(StringResources.prefKeyLoopOnBeat));
            loopOnBeatPreference.setOnPreferenceClickListener(clickListener);

            cguPreference = findPreference(resources.getString(StringResources.prefKeyCgu));
            cguPreference.setOnPreferenceClickListener(clickListener);

            //initialise seek on beat
            {
                //seek on beat
                seekOnBeatPreference = (CheckBoxPreference) findPreference(
                        resources.getString(StringResources.prefKeySeekOnBeat));
                seekOnBeatPreference.setOnPreferenceClickListener(clickListener);
            }

            //initialise library refresh button
            refreshLibPreference = findPreference(
                    resources.getString(StringResources.prefKeyRefreshLib));
            refreshLibPreference.setOnPreferenceClickListener(clickListener);
            //initialise crossfader
            crossfaderPreference.setOnPreferenceClickListener(clickListener);
        }

        //initialise timecode preferences
        timecodeActivatePreference = (SwitchPreference) findPreference(resources.getString(StringResources.prefKeyTimecodeActivate));
        timecodePreferenceCategory = (PreferenceCategory) findPreference(resources.getString(StringResources.prefKeyTimecodeCategory));
        audioDevicePreferenceScreen = (PreferenceScreen) findPreference(resources.getString(StringResources.prefKeyAudioDevice));
        timecodeDeckPreference = (ListPreference) findPreference(resources.getString(StringResources.prefKeyTimecodeDeck));
        // The deck is stored as an int under a literal key with a default of 0. ListPreference
        // holds string values, so it is converted before setValue, and the summary shows the
        // matching entry.
        int timecodeDeck = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("TimecodePreferences.Key.TIMECODE_DECK", 0);
        timecodeDeckPreference.setValue(String.valueOf(timecodeDeck));
        timecodeDeckPreference.setSummary(timecodeDeckPreference.getEntry());

        timecodeVinylTypePreference = (ListPreference) findPreference(resources.getString(StringResources.prefKeyTimecodeVinylType));
        int vinylType = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("TimecodePreferences.Key.TIMECODE_VINYL_TYPE", 1);
        timecodeVinylTypePreference.setValue(String.valueOf(vinylType));
        // Vinyl types are 1-based, with a default of 1, while entries are 0-based. The stored
        // value must therefore lie between 1 and the number of entries; for example, 1 selects
        // entries[0].
        timecodeVinylTypePreference.setSummary(timecodeVinylTypePreference.getEntries()[vinylType - 1]);

        View decorView = getActivity().getWindow().getDecorView();
        // The listener removes itself on its first call, so prepareAnimations runs once, after the
        // decor view has a measured height.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older method name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                prepareAnimations();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        Resources res = getResources();

        //if it's a tablet, then we add horizontal padding around the list view
        if (view != null && res.getBoolean(BoolResources.isTablet)) {
            ListView lv = (ListView) view.findViewById(android.R.id.list);
            ViewGroup parent = (ViewGroup) lv.getParent();

            int horizontalPadding = res.getDimensionPixelOffset(R.dimen.paddingSettings);
            parent.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }

        return view;
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so the category changes only while the
        // fragment is in the foreground.
        turntableControllers.get(0).removeTimecodeObserver(timecodeObserver);
        turntableControllers.get(0).removeExternalAudioObserver(externalAudioObserver);
        super.onPause();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        super.onPreferenceTreeClick(preferenceScreen, preference);
        // showScreenDialog expects the nested screen's dialog to exist already; if getDialog
        // returns null, nothing is decorated.
        if (preference instanceof PreferenceScreen) {
            showScreenDialog((PreferenceScreen) preference);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        turntableControllers.get(0).addTimecodeObserver(timecodeObserver);
        turntableControllers.get(0).addExternalAudioObserver(externalAudioObserver);
    }

    // Returns 0 when handled locally, 1 when a network connection is needed but missing, 2 otherwise.
    protected int handlePreferenceClick(Preference preference) {
        // Local actions are checked first and return 0 before connectivity is queried, so they
        // work offline.
        if (preference == removeDataPreference) {
            showConfirmationDialog(0);
            return 0;
        }

        if (preference == loopOnBeatPreference) {
            setLoopOnBeat(loopOnBeatPreference.isChecked());
            return 0;
        }
        if (preference == seekOnBeatPreference) {
            setSeekOnBeat(seekOnBeatPreference.isChecked());
            return 0;
        }

        if (preference == crossfaderPreference) {
            // open the crossfader settings screen.
            openCrossfaderSettings();
            return 0;
        }

        if (preference == resetSettingsPreference) {
            // confirmation is done here
            showConfirmationDialog(1);
            return 0;
        }

        if (preference == refreshLibPreference) {
            clearCachedData();
            return 0;
        }

        // Connectivity is read once here for all the online branches that follow. Each of them
        // returns 1 without running its action when offline.
        boolean networkConnected = AppUtils.isNetworkConnected(getActivity());

        if (preference == sendSupportMailPreference) {
            if (!networkConnected) {
                return 1;
            }

            sendSupportMail();
            return 2;
        }

        if (preference == aboutPreference) {
            if (!networkConnected) {
                return 1;
            }

            openAbout();
            return 2;
        }

        if (preference == facebookPreference) {
            if (!networkConnected) {
                return 1;
            }

            openFacebook();
            return 2;
        }

        if (preference == shareAppPreference) {
            if (!networkConnected) {
                return 1;
            }

            sendFeedbackEmail();
            return 2;
        }

        if (preference == cguPreference) {
            if (!networkConnected) {
                return 1;
            }

            openCgu();
            return 2;
        }

        if (preference == helpPreference) {
            if (!networkConnected) {
                return 1;
            }

            openHelp();
            return 2;
        }

        // An unmatched preference returns 2, the same code as a completed online action.
        return 2;

    }

    protected void sendSupportMail() {
        final Activity activity = getActivity();
        // The builder is keyed by the subclass's support app key and gets the library's default
        // categories for this activity.
        SupportEmail.SupportEmailBuilder builder = SupportEmail.builder(getSupportAppKey());
        builder.addDefaultCategories(activity);
        builder.send(activity);
    }

    protected void clearCachedData() {
        AppSettings appSettings = AppSettings.getInstance();
        // Music source 0 is treated as the local library. When it is absent nothing is refreshed.
        LocalMediaSource mediaSource = (LocalMediaSource) appSettings.getMusicSource(0);
        if (mediaSource != null) {
            mediaSource.refresh(null);
        }
    }

    protected void resetAllData() {
        // Order: reset BPMs, clear preload data, broadcast DATA_RESET so listeners can react,
        // clear the queue, and finally let the subclass reset its settings.
        TrackManager.getInstance(getActivity()).resetBpms();
        PreLoadDatabaseHelper.getInstance2().clearPreLoadData();

        //notifies that the data was reset
        Intent intent = new Intent("Build_Key.DATA_RESET");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        QueueManager.getInstance().clearQueue();

        onResetConfirmed();
    }

    protected void setSeekOnBeat(boolean checked) {
        // Both decks always receive the same seek mode.
        if (checked) {
            deckControllers[0].setSeekMode(SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_BEATSCALED);
            deckControllers[1].setSeekMode(SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_BEATSCALED);
        } else {
            deckControllers[0].setSeekMode(SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD);
            deckControllers[1].setSeekMode(SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD);
        }

    }

    protected void sendFeedbackEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");

        // setType replaces the earlier value, so the intent goes out as message/rfc822, which the
        // chooser offers to email-capable apps.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject());
        i.putExtra(Intent.EXTRA_TEXT, getEmailBody());
        startActivity(Intent.createChooser(i, resources.getString(StringResources.email_app_chooser)));
    }

    /**
     * The returned XML must contain every key looked up in onCreate.
     */
    protected abstract int getPreferencesResource();

    protected abstract void openAbout();

    protected abstract String getSupportAppKey();

    protected abstract String getEmailSubject();

    protected abstract String getEmailBody();

    protected abstract void openHelp();

    protected abstract void openCgu();

    protected abstract void openFacebook();

    /**
     * Called after a settings-reset confirmation, and also as the last step of resetAllData.
     */
    protected abstract void onResetConfirmed();
}
