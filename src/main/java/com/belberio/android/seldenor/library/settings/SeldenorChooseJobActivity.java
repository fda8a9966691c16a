/*
 * Runs a short pick flow. start puts the mixfader id into the intent, and onCreate builds a list
 * whose rows follow FaderRole.getRoleOrder. A tap either binds the default job at once or opens a
 * deck dialog first. bindJob looks the mixfader up again when binding, so one that went away
 * meanwhile gets a toast instead, and the activity closes either way.
 */
package com.belberio.android.seldenor.library.settings;

import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.bluetooth.Preconditions;
import app.mixer.FaderRole;
import app.seldenor.injection.BaseSeldenorActivity;
import app.seldenor.injection.SeldenorInjector;
import app.seldenor.manager.SeldeNor;
import app.seldenor.manager.SeldeNorManager;

/**
 * Lists the jobs in the order of {@link FaderRole#getRoleOrder()} and binds the mixfader to the one
 * picked; every job but the crossfader also asks for its deck.
 */
public class SeldenorChooseJobActivity extends BaseSeldenorActivity implements AdapterView.OnItemClickListener {

  private static final String EXTRA_SELDENOR_ID = "SeldenorChooseJobActivity.EXTRA_SELDENOR_ID";

  /*package*/ SeldeNorManager manager;

  private String seldeNorId;
  /**
   * Kept parallel to the list rows: row position i is roles[i].
   */
  private int[] roles;

  public static void start(Context context, String seldeNorId) {
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(seldeNorId);

    Intent intent = new Intent(context, SeldenorChooseJobActivity.class);
    intent.putExtra(EXTRA_SELDENOR_ID, seldeNorId);
    context.startActivity(intent);
  }

  @Override
  protected void inject(SeldenorInjector injector) {
    injector.injectChooseJobActivity(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_seldenor_choose_job);

    seldeNorId = getIntent().getStringExtra(EXTRA_SELDENOR_ID);
    roles = FaderRole.getRoleOrder();
    String[] labels = new String[roles.length];
    for (int i = 0; i < roles.length; i++) {
      labels[i] = FaderRole.labelFor(this, roles[i]);
    }

    ListView listView = findViewById(R.id.list_seldenor_jobs);
    listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final int role = roles[position];
    // Role 0 takes no deck, so it binds the default job right away.
    if (role == 0) {
      bindJob(FaderRole.createDefault(this));
      return;
    }

    // The dialog's which index is 0 for the first item and 1 for the second, and it is passed to
    // FaderRole as the deck.
    CharSequence[] decks = {getString(R.string.deck_a), getString(R.string.deck_b)};
    new AlertDialog.Builder(this)
        .setTitle(R.string.settings_dialog_choose_deck_for_seldenor)
        .setItems(decks, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // role is final so the anonymous listener can capture it. Dismissing the dialog
            // without a choice binds nothing and leaves the activity open.
            bindJob(new FaderRole(role, which, SeldenorChooseJobActivity.this));
          }
        })
        .show();
  }

  private void bindJob(FaderRole job) {
    // seldeNorId is null when the intent lacked the extra. Both that case and an id the manager no
    // longer knows lead to the toast.
    SeldeNor seldeNor = seldeNorId == null ? null : manager.findSeldeNorById(seldeNorId);
    if (seldeNor == null) {
      Toast.makeText(this, R.string.settings_seldenor_disconnected_during_job_update, Toast.LENGTH_SHORT).show();
    } else {
      manager.bindSeldeNor(seldeNor, job);
    }
    // Finishes whether or not the bind happened, returning to the screen that started it.
    finish();
  }
}
