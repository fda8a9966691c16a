package app.ui.adapters;

import com.belberio.android.sdk.multisource.datamodels.User;

/**
 * Quick-scroll adapter over users.
 */
public class UserAdapter extends QuickScrollArrayAdapter<User> {


    protected UserAdapter() {
        // Built with no context and resource 0.
        super(null, 0);

    }
}
