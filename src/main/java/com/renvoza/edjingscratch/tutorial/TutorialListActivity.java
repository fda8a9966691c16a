/*
 * Shows tutorial cards in one column on phones or two on tablets, loading them through
 * TutorialRepository when the network is connected. Without a connection, a dialog that cannot be
 * cancelled appears, and confirming it closes the activity. A successful load appends the entries,
 * hides the loader and marks tutorials as seen in the repository; a failure only shows a toast.
 * Tapping a card first requests permissions if they are missing; otherwise it opens the video
 * player for that tutorial's id.
 */
package com.renvoza.edjingscratch.tutorial;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util2.PermissionUtils;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;

import java.util.List;

import retrofit.RetrofitError;

public class TutorialListActivity extends AppCompatActivity implements TutorialAdapter.OnTutorialClickListener,
    ConfirmationDialogFragment.ConfirmationCallback {

  private TutorialAdapter tutorialAdapter;
  private Resources resources;
  private boolean tablet;
  private ProgressBar loader;
  private TutorialRepository.TutorialCallback fetchCallback;

  private RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // On tablets, even positions are the left column, with full spacing on the outer left and
      // half on the inner right. Two neighbours' inner halves add up to one full gap; the first
      // row gets full top spacing and the rest half.
      int spacing = resources.getDimensionPixelSize(R.dimen.tuto_card_margin);
      int position = parent.getChildAdapterPosition(view);

      if (tablet) {
        int halfSpacing = spacing / 2;

        if (position % 2 == 0) {
          outRect.left = spacing;
          outRect.right = halfSpacing;
        } else {
          outRect.left = halfSpacing;
          outRect.right = spacing;
        }

        if (position == 0 || position == 1) {
          outRect.top = spacing;
        } else {
          outRect.top = halfSpacing;
        }

        // Example: with 5 items, only position 4 gets full bottom spacing.
        int lastItem = parent.getAdapter().getItemCount();
        if (position == lastItem - 1 || position == lastItem) {
          outRect.bottom = spacing;
        } else {
          outRect.bottom = halfSpacing;
        }
      } else {
        // On phones, each card gets full side and bottom margins and only the first card a top
        // margin, so the gap between cards is one spacing.
        outRect.left = spacing;
        outRect.right = spacing;
        if (position == 0) {
          outRect.top = spacing;
        }
        outRect.bottom = spacing;
      }
    }
  };

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutorial);

    // Created before setupRecycler, which may start the load right away.
    fetchCallback = new TutorialRepository.TutorialCallback() {
      @Override
      public void onSuccess (List<Tutorial> tutorialList) {
        tutorialAdapter.addTutorials(tutorialList);
        tutorialAdapter.notifyDataSetChanged();
        loader.setVisibility(View.GONE);
        // Tutorials are marked seen only after a successful load.
        TutorialRepository tutorialRepository = TutorialRepository.getInstance(
            getApplicationContext());
        tutorialRepository.markSeen();
      }

      @Override
      public void onFailure (RetrofitError exception) {
        Toast.makeText(TutorialListActivity.this, "Tutorials could not be retrieved, try again later", Toast.LENGTH_LONG).show();
      }
    };

    resources = getResources();
    // setupRecycler reads the same resource for the span count, so the columns and the spacing
    // agree.
    tablet = resources.getBoolean(R.bool.isTablet);

    setupToolbar();
    setupRecycler();
  }

  @Override
  protected void onDestroy () {
    super.onDestroy();
    fetchCallback.cancel();
  }

  private void loadTutorials () {
    loader.setVisibility(View.VISIBLE);
    TutorialRepository tutorialRepository = TutorialRepository.getInstance(getApplicationContext());
    tutorialRepository.loadTutorials(fetchCallback);
  }

  private void setupRecycler () {
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    loader = (ProgressBar) findViewById(R.id.recycler_loader);

    int spanCount = resources.getBoolean(R.bool.isTablet) ? 2 : 1;
    tutorialAdapter = new TutorialAdapter(this);
    tutorialAdapter.setListener(this);

    // Tells RecyclerView that adapter changes do not resize the list itself.
    recyclerView.setHasFixedSize(true);
    recyclerView.addItemDecoration(spacingDecoration);
    recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
    recyclerView.setAdapter(tutorialAdapter);

    // A load is tried only when connected; otherwise only the dialog is shown.
    if (AppUtils.isNetworkConnected(this)) {
      loadTutorials();
    } else {
      showNoInternetDialog();
    }
  }

  private void setupToolbar () {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  private void showNoInternetDialog () {
    DialogFragment dialog = ConfirmationDialogFragment.newInstance(0,
        R.string.error_no_internet_connection_title, android.R.string.ok,
        getResources().getString(R.string.error_no_internet_connection_message), false);
    dialog.setCancelable(false);
    dialog.show(getSupportFragmentManager(), "");
  }

  @Override
  public void onTutorialClick (Tutorial tutorial) {
    // Without the permissions, the tap only sends the request; the user must tap again after
    // granting to open the video.
    if (!PermissionUtils.hasPermissions(this)) {
      PermissionUtils.requestPermissions(this);
    } else {
      TutorialVideoActivity.launch(this, tutorial.getId());
    }
  }

  @Override
  public void onNegativeClicked (int dialogId, Bundle data) {
  }

  @Override
  public void onNeutralClicked (int dialogId, Bundle data) {
  }

  @Override
  public void onPositiveClicked (int dialogId, Bundle data) {
    // Any positive click finishes the activity; the no-internet dialog is the only dialog shown
    // here.
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow closes this activity.
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
