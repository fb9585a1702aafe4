package dialogs;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import info.syvolix.bridge.BridgeActivity;

/**
 * Single class implementing DialogInterface.OnClickListener for both dialog buttons:
 * ACTION_OPEN_WEBSITE opens the web page and then finishes, any other action just finishes.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final BridgeActivity activity;

    public ActionClickListener(BridgeActivity activity, int action) {
        this.action   = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index passed as which is ignored; behaviour depends only on the action fixed
        // at construction.
        if (action == BridgeActivity.ACTION_OPEN_WEBSITE) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://acmeplay.example/")));
            } catch (ActivityNotFoundException e) {
                // No browser available; just close.
            }
            // Runs whether or not a browser opened, so the activity never stays behind after the
            // prompt.
            activity.finish();
        } else {
            activity.finish();
        }
    }
}
