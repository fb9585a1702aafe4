package dialogs;

import android.content.DialogInterface;

import info.syvolix.bridge.BridgeActivity;

/**
 * OnCancelListener that finishes the host activity when the dialog is cancelled.
 */
public final class CancelFinishListener implements DialogInterface.OnCancelListener {

    public final BridgeActivity activity;

    public CancelFinishListener(BridgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling by back press or outside touch fires no button listener, so the activity is
        // finished here instead.
        activity.finish();
    }
}
