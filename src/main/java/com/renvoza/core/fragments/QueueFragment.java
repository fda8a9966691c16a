/*
 * Shows the playback queue as a list the user can reorder by dragging and shorten by swiping. Each
 * move or dismissal is passed on to the QueueManager singleton, which reports changes back through
 * observers that refresh the shared adapter. A list header shows the tracks on two decks, first
 * from TrackManager and then from PlatineReceiver broadcasts. A separate header view holds the
 * dranera button and a nearby switch that starts or stops NearbyManager, and it slides up as the
 * list scrolls when the header is set to scroll. Several steps rely on lifecycle order: onAttach
 * sets the nearby manager and onCreateView builds the switch and receiver before onResume uses
 * them.
 */
package com.renvoza.core.fragments;


import com.renvoza.core.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.AppSettings;
import app.ui.adapters.CurrentListAdapter;
import com.renvoza.core.activities.library.SearchActivity;
import app.dranera.TrackManager;
import app.dranera.QueueManager.QueueObserver;
import app.dranera.QueueManager;
import com.renvoza.core.nearby.NearbyManager;
import com.renvoza.core.nearby.NearbyDialogListener;
import com.renvoza.core.nearby.NearbySettingsDialog;
import com.renvoza.core.nearby.NearbyAnalytics;
import com.renvoza.core.utils.DraneraDialogHelper;
import com.renvoza.core.receivers.PlatineReceiver;
import com.renvoza.core.ui.dialog.QueueDialogFragment;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment.ConfirmationCallback;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.datamodels.Tracks;
import com.nineoldandroids.view.ViewHelper;

/**
 * Also receives list scroll events, nearby settings dialog results and dranera confirmation
 * clicks, each routed by request code.
 */
public class QueueFragment extends AbstractLibraryFragment implements
    AbsListView.OnScrollListener, NearbyDialogListener, ConfirmationCallback {

  /**
   * Set in onCreate when the header scrolls, so the first onScroll places the header even if the
   * list is not at its top; onScroll clears it after that first placement.
   */
  protected boolean headerInitialized;
  private DynamicListView listView;
  private Resources resources;

  private PlatineReceiver trackReceiver;
  /**
   * Created in onCreate and shared by the menu state, the swipe-undo wrapper and the nearby state;
   * it is registered as a queue observer only while the fragment is resumed.
   */
  CurrentListAdapter adapter;

  /**
   * Both deck rows come from the inflated list headers in setupHeaders; the receiver picks one by
   * deck number.
   */
  View deckAContainer;
  View deckBContainer;
  /**
   * Loaded only when the header scrolls; otherwise both stay 0, and onScroll reads them only in
   * that same case.
   */
  protected float headerMaxScroll;
  protected float queueListPaddingTop;
  private SwitchCompat nearbySwitch;
  private NearbyManager nearbyManager;
  /**
   * Null until onCreateOptionsMenu runs, which is why setClearActionEnabled checks it.
   */
  private Menu optionsMenu;

  private View headerView;
  private QueueObserver queueObserver;

  public static QueueFragment newInstance() {
    QueueFragment fragment = new QueueFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    super.onCreate(savedInstanceState);
    resources = getActivity().getResources();
    adapter = new CurrentListAdapter(getActivity().getApplicationContext());
    // scrollingHeader comes from the superclass and must already be set here, since it decides
    // whether the scroll dimensions are loaded.
    if (scrollingHeader) {
      headerMaxScroll = resources.getDimensionPixelSize(R.dimen.queue_header_max_scroll);
      queueListPaddingTop = resources.getDimensionPixelSize(R.dimen.queue_list_padding_top);
      headerInitialized = true;
    }

    // This listener is added on every creation and removed in onDestroy.
    queueObserver = new QueueObserver() {
      // Not called: the queue reports an emptied queue as cleared.
      public void onSetlistEmptied() {
        setClearActionEnabled(false);
        adapter.refresh();
      }

      @Override
      public boolean onQueueTrackRemoved() {
        adapter.refresh();
        return false;
      }

      @Override
      public boolean onQueueMoved() {
        return false;

      }

      @Override
      public boolean onQueueCleared() {
        // A cleared queue disables the clear action and empties the adapter directly rather than
        // reloading it.
        setClearActionEnabled(false);
        adapter.clear();
        adapter.notifyDataSetChanged();
        return false;
      }

      @Override
      public boolean isTrackObsolete() {
        adapter.refresh();
        return false;
      }
    };
    QueueManager.getInstance().addQueueObserver(queueObserver);
  }

  @Override
  public void onDestroy() {
    // Matches the single registration in onCreate, so each created fragment adds and removes
    // exactly one observer.
    QueueManager.getInstance().removeQueueObserver(queueObserver);
    super.onDestroy();
  }

  /**
   * Change the state of the set list clear action.
   * <p/>
   * The set list clear action will be enabled if the given enabled is {@code true}.
   *
   * @param enabled whether the set list clear action should enable.
   */
  private void setClearActionEnabled(boolean enabled) {
    // Either the menu or the clear item may be absent, and then the call does nothing.
    if (optionsMenu != null) {
      MenuItem clearMenuItem = optionsMenu.findItem(R.id.menu_queue_action_clear);
      if (clearMenuItem != null) {
        clearMenuItem.setEnabled(enabled);
      }
    }
  }


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The limited version inflates its own menu resource; the clear, search and nearby item ids
    // are looked up the same way in both cases.
    if (AppSettings.isLimitedVersion()) {
      inflater.inflate(R.menu.menu_library_queue_limited, menu);
    } else {
      inflater.inflate(R.menu.menu_library_queue, menu);
    }
    // Store the options menu for future use.
    optionsMenu = menu;
    // Set the clear action enabled depending of the number of element on the set list.
    setClearActionEnabled(adapter.getCount() != 0);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();

    // Items are handled here only when the superclass did not consume them. Clear returns true
    // even when the queue is empty. Search and nearby settings fall through to return false.
    // Request code 999 marks settings opened from the menu, which onNearbySettingsValidated treats
    // as a restart.
    if (!super.onOptionsItemSelected(item)) {
      if (itemId == R.id.menu_queue_action_clear) {
        // The confirmation dialog appears only when the queue holds tracks; pressing clear on an
        // empty queue is still reported as handled.
        if (adapter.getCount() > 0) {
          QueueDialogFragment.newInstance().show(getActivity().getFragmentManager(), "dadidaire");
        }
        return true;
      } else if (itemId == R.id.menu_action_search) {
        SearchActivity.start(getActivity());
      } else if (itemId == R.id.menu_queue_nearby_settings) {
        showNearbySettings(999);
      }
    }
    return false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_queue, container, false);

    listView = (DynamicListView) view.findViewById(R.id.view_current_setlist_list_view);

    // The undo adapter wraps the shared adapter. Dismissed positions arrive in reverse sorted
    // order, so removing the highest index first keeps the lower indices valid: for positions [5,
    // 2], removing 5 leaves track 2 where it was.
    com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.SimpleSwipeUndoAdapter undoAdapter =
        new com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.SimpleSwipeUndoAdapter(
            adapter, getActivity(), new OnDismissCallback() {
          @Override
          public void onDismiss(ViewGroup viewGroup, int[] reverseSortedPositions) {
            for (int position : reverseSortedPositions) {
              QueueManager.getInstance().removeQueueTrackAt(position);
            }
          }
        });

    // Header views are added before setAdapter, as older ListView versions require.
    setupHeaders(inflater, container, view);
    listView.setAdapter(undoAdapter);
    listView.enableDragAndDrop();
    listView.enableSimpleSwipeUndo();
    // Dragging starts only from the row's drag button, so touches elsewhere stay free for swiping.
    listView.setDraggableManager(new TouchViewDraggableManager(R.id.row_current_list_drag_button));
    // The visual move is mirrored into QueueManager with the same old and new positions.
    listView.setOnItemMovedListener(new OnItemMovedListener() {
      @Override
      public void onItemMoved(int oldLocation, int newLocation) {
        QueueManager.getInstance().moveQueueTrack(oldLocation, newLocation);
      }
    });
    listView.setEmptyView(view.findViewById(R.id.view_current_setlist_empty_view));
    listView.setOnScrollListener(this);

    AppCompatActivity actionBarActivity = (AppCompatActivity) getActivity();
    actionBarActivity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.action_bar_background)));

    // Built here but registered only between onResume and onPause. Deck number 0 updates deck A
    // and any other number updates deck B. The duration is truncated to an int before formatting,
    // so 187.9 becomes 187.
    trackReceiver = new PlatineReceiver(getActivity()) {
      @Override
      public void onAddTrackToDeck(int deckNum, String title, String artist, String cover,
          double duration, String trackId, boolean canMix, boolean isMessType) {
        View deckRow;
        if (deckNum == 0) {
          deckRow = deckAContainer;
        } else {
          deckRow = deckBContainer;
        }

        bindDeckViews(deckRow, title, artist,
            Tracks.buildReadableDuration((int) duration), cover, deckNum == 0);
      }
    };
    return view;
  }

  private void setupHeaders(LayoutInflater inflater, ViewGroup container, View view) {
    // Opens the dranera dialog when the feature is available. Otherwise it broadcasts a state
    // change and closes the activity with result code -40.
    final View.OnClickListener draneraClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AppSettings.isDraneraAvailable()) {
          showDraneraDialog();
        } else {
          PlatineReceiver.sendDraneraStateChanged(v.getContext(), true);
          // Closes the screen with a result code the caller can read as an dranera request.
          getActivity().setResult(-40);
          getActivity().finish();
        }
      }
    };

    View currentListHeaders =
        inflater.inflate(R.layout.row_current_list_headers, null);
    // With a scrolling header the separate header view holds the dranera button, so the one in the
    // list headers is wired only otherwise.
    if (!scrollingHeader) {
      currentListHeaders.findViewById(R.id.queue_header_dranera)
          .setOnClickListener(draneraClickListener);
    }
    // This header belongs to the fragment layout and always gets the dranera listener; it also
    // holds the nearby switch.
    headerView = view.findViewById(R.id.view_current_setlist_header);
    headerView.findViewById(R.id.queue_header_dranera).setOnClickListener(draneraClickListener);
    nearbySwitch = (SwitchCompat) headerView.findViewById(R.id.queue_header_nearby_switch);
    nearbySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateNearbyState(isChecked);
      }
    });
    deckAContainer =
        currentListHeaders.findViewById(R.id.row_deck_containerA);
    deckBContainer =
        currentListHeaders.findViewById(R.id.row_deck_containerB);
    // Passing false makes the header row unselectable, so list clicks on it are ignored.
    listView.addHeaderView(currentListHeaders, null, false);

    // Tracks 0 and 1 fill the deck rows before any broadcast arrives; a missing track hides its
    // row.
    bindDeckTrack(deckAContainer, TrackManager.getInstance(getActivity()).getTrack(0), true);
    bindDeckTrack(deckBContainer, TrackManager.getInstance(getActivity()).getTrack(1), false);
  }

  /**
   * A null track leaves every field null, which makes bindDeckViews hide the row.
   */
  private void bindDeckTrack(View deckTrackRow, Track deckTrack, boolean isDeckA) {
    String title = null;
    String artist = null;
    String duration = null;
    String cover = null;

    if (deckTrack != null) {
      title = deckTrack.getTrackName();
      artist = deckTrack.getTrackArtist();
      duration = deckTrack.getTrackReadableDuration();
      cover = deckTrack.getCover(0, 0);
    }
    bindDeckViews(deckTrackRow, title, artist, duration, cover, isDeckA);
  }

  final void bindDeckViews(View deckTrackRow, String title, String artist, String duration,
      String cover, boolean isDeckA) {
    TextView titleV;
    TextView artistV;
    TextView durationV;
    ImageView coverV;
    ImageView deckIcon;
    // A row is hidden only when both title and artist are null; if just one is present, the row
    // shows and the other text is empty.
    boolean hidden = title == null && artist == null;
    if (hidden) {
      deckTrackRow.setVisibility(View.GONE);
    } else {
      deckTrackRow.setVisibility(View.VISIBLE);
      int deckIconRes;
      // The A and B rows use different view ids, so the flag chooses both the id set and the deck
      // icon.
      if (isDeckA) {
        titleV = (TextView) deckTrackRow.findViewById(R.id.row_deck_titleA);
        artistV = (TextView) deckTrackRow.findViewById(R.id.row_deck_artistA);
        durationV = (TextView) deckTrackRow.findViewById(R.id.row_deck_durationA);
        coverV = (ImageView) deckTrackRow.findViewById(R.id.row_deck_coverA);
        deckIcon = (ImageView) deckTrackRow.findViewById(R.id.row_deck_pictureA);

        deckIconRes = R.drawable.queue_decka;
      } else {
        titleV = (TextView) deckTrackRow.findViewById(R.id.row_deck_titleB);
        artistV = (TextView) deckTrackRow.findViewById(R.id.row_deck_artistB);
        durationV = (TextView) deckTrackRow.findViewById(R.id.row_deck_durationB);
        coverV = (ImageView) deckTrackRow.findViewById(R.id.row_deck_coverB);
        deckIcon = (ImageView) deckTrackRow.findViewById(R.id.row_deck_pictureB);

        deckIconRes = R.drawable.queue_deckb;
      }

      titleV.setText(title);
      artistV.setText(artist);
      durationV.setText(duration);
      // Glide loads the cover as a bitmap into the image view and shows the default track cover as
      // a placeholder.
      com.bumptech.glide.Glide.with(getActivity().getApplicationContext()).load(cover).asBitmap()
          .placeholder(R.drawable.ic_cover_track).into(coverV);
      deckIcon.setImageResource(deckIconRes);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The adapter observes the queue only while visible; onPause removes it in the same order as
    // the receiver.
    QueueManager.getInstance().addQueueObserver(adapter);
    PlatineReceiver.register(trackReceiver);
    // The manager's state is reapplied on each resume, since it may have changed while paused.
    nearbySwitch.setChecked(nearbyManager.isEnabled());
    updateNearbyState(nearbyManager.isEnabled());
  }

  @Override
  public void onPause() {
    QueueManager.getInstance().removeQueueObserver(adapter);
    PlatineReceiver.unregister(trackReceiver);
    super.onPause();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fetched at attach time so it is available before onCreateView and onResume use it.
    nearbyManager = NearbyManager.getInstance(getActivity().getApplicationContext());
  }

  /**
   * Enabling starts the manager and shows the settings dialog (request 998) only when the show
   * flag is set, then clears the flag. Disabling sets the flag again. So turning off, then on,
   * shows the dialog; a later resume with nearby still on does not.
   */
  private void updateNearbyState(boolean nearbyEnabled) {
    if (nearbyEnabled) {
      nearbyManager.start(getActivity());
      nearbySwitch.setThumbResource(R.drawable.nearby_switch_bt_on);
      if (AppSettings.shouldShowNearbySettings()) {
        showNearbySettings(998);
        AppSettings.setShowNearbySettings(false);
      }
    } else {
      AppSettings.setShowNearbySettings(true);
      nearbyManager.stop();
      nearbySwitch.setThumbResource(R.drawable.nearby_switch_bt_off);
    }

    // The adapter gets the new state and redraws its rows.
    adapter.setNearbyEnabled(nearbyEnabled);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 1001 is the discoverability request. The pending flag is cleared for any result. -1
    // and 0 are Activity.RESULT_OK and RESULT_CANCELED; only OK makes the device discoverable and
    // starts advertising, and any other code logs nothing.
    if (requestCode == 1001) {
      nearbyManager.setRequestingDiscoverable(false);
      if (resultCode == -1) {
        nearbyManager.setDiscoverable(true);
        nearbyManager.startAdvertising();
        NearbyAnalytics.logDiscoverableResult(getActivity(), true);
      } else if (resultCode == 0) {
        NearbyAnalytics.logDiscoverableResult(getActivity(), false);
      }
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // The switch is hidden and unhooked before being dropped, so no check event reaches
    // updateNearbyState after detach.
    nearbySwitch.setVisibility(View.INVISIBLE);
    nearbySwitch.setOnCheckedChangeListener(null);
    nearbySwitch = null;
  }


  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // no op
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // Runs only with a scrolling header, either for the first placement or while the first list
    // row is at the top. The header moves up by alpha times maxScroll, with alpha capped at 1. For
    // example, with padding 200 and max scroll 100: top 150 gives alpha 0.5 and a shift of -50;
    // top 50 gives alpha 1.5, capped to 1, and a shift of -100. Once that row scrolls away, the
    // header keeps its last offset.
    if (scrollingHeader &&
        (headerInitialized || listView.getFirstVisiblePosition() == 0)) {
      if (listView.getChildAt(0) != null) {
        headerInitialized = false;
        float alpha = Math.min(
            (queueListPaddingTop - listView.getChildAt(0).getTop()) / headerMaxScroll, 1);
        ViewHelper.setTranslationY(headerView, -alpha * headerMaxScroll);
      }
    }
  }

  /**
   * Request code 1001 and tag "dranera" identify this dialog; a positive answer comes back through
   * onPositiveClicked.
   */
  final void showDraneraDialog() {
    DraneraDialogHelper.showDialog(getActivity().getApplicationContext(),
        getActivity().getSupportFragmentManager(), 1001, "dranera", this, null);
  }

  @Override
  public void onPositiveClicked(int requestCode, Bundle args) {
    DraneraDialogHelper.unlockFeature(getActivity(), "dranera");
  }

  @Override
  public void onNegativeClicked(int requestCode, Bundle args) {
    // no op
  }

  @Override
  public void onNeutralClicked(int requestCode, Bundle args) {
    // no op
  }

  /**
   * The request code records where the dialog came from: 999 from the menu, 998 from enabling the
   * switch.
   */
  private void showNearbySettings(int requestCode) {
    NearbySettingsDialog nearbySettingsDialog = NearbySettingsDialog.newInstance(requestCode);
    nearbySettingsDialog.setListener(this);
    nearbySettingsDialog.show(getFragmentManager(), "Nearby.Settings.Dialog");
  }

  @Override
  public void onNearbySettingsCanceled(int requestCode) {
    // Canceling the dialog shown on enable turns the switch off, and its listener then stops the
    // manager; canceling the menu dialog changes nothing.
    if (requestCode == 998) {
      nearbySwitch.setChecked(false);
    }
  }

  @Override
  public void onNearbySettingsValidated(int requestCode) {
    // From the menu, the manager restarts only if it is already running. From the enable prompt,
    // it starts only if the switch is still on.
    if (requestCode == 999) {
      if (nearbyManager.isEnabled()) {
        nearbyManager.restart();
      }
    } else if (requestCode == 998 && nearbySwitch.isChecked()) {
      nearbyManager.start(getActivity());
    }
  }

}
