/*
 * Implements TrackAddUtils.TrackAddCallback with empty methods, so restricted or added results
 * cause no reaction.
 */
package com.renvoza.core.viewholders;

import app.mix.encoding.TrackAddUtils;

/**
 * Implementation performing nothing.
 */
class EmptyTrackAddCallback implements TrackAddUtils.TrackAddCallback {

    @Override
    public void onRestricted() {

    }

    @Override
    public void onAdded() {

    }
}
