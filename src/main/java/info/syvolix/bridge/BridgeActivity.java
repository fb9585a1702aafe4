package info.syvolix.bridge;

import dialogs.ActionClickListener;
import dialogs.CancelFinishListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.Locale;

/**
 * Launcher activity that forwards to the game inside the companion app via a
 * deep link, and shows an install prompt when that fails.
 */
public final class BridgeActivity extends Activity {

    public static final int ACTION_OPEN_WEBSITE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Try to launch via game-specific deep link.
            ApplicationInfo app = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting
            // NullPointerException is caught below and shows the prompt.
            String game = app.metaData.getString("game");

            // setPackage limits the link to the companion app, so if it is absent startActivity
            // throws instead of offering another handler.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("technozongames://game/" + game))
                    .setPackage("info.syvolix.freedoom")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Reached only when the launch succeeded; finishing keeps this activity out of the
            // back stack.
            finish();

        } catch (Exception e) {
            // Launch failed — show an install prompt in the device language.
            String lang = Locale.getDefault().getLanguage();
            String message;
            // Matches the two-letter code from getLanguage; any other language falls back to
            // English.
            if (lang.equals("uk")) {
                message = "Встановіть Acme Play, щоб запустити гру.";
            } else if (lang.equals("ru")) {
                message = "Установите Acme Play для запуска игры.";
            } else {
                message = "Install Acme Play to launch this game.";
            }

            new AlertDialog.Builder(this)
                    .setTitle("Acme Play")
                    .setMessage(message)
                    // Both buttons share the same ActionClickListener class.
                    .setPositiveButton("acmeplay.example", new ActionClickListener(this, ACTION_OPEN_WEBSITE))
                    .setNegativeButton("OK",             new ActionClickListener(this, 1))
                    .setOnCancelListener(new CancelFinishListener(this))
                    .show();
        }
    }
}
