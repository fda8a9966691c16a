/*
 * Base for rows that can be picked in a multi-selection mode. It holds the mode and selected
 * flags, which setSelectionState sets together, and the TrackListener that subclasses report to.
 */
package com.renvoza.core.viewholders;

import app.listeners.TrackListener;

/**
 * Multi selection view holder.
 */
public abstract class MultiSelectionViewHolder {
  protected boolean selectionMode = false;
  protected boolean selected = false;
  protected TrackListener listener;

  /**
   * Constructor.
   *
   * @param listener Listener
   */
  public MultiSelectionViewHolder(TrackListener listener) {
    this.listener = listener;
  }

  public void setSelectionState(boolean selectionMode, boolean selected) {
    this.selectionMode = selectionMode;
    this.selected = selected;
  }
}
