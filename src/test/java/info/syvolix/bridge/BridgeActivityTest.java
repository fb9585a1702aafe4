/*
 * Robolectric tests of the launcher activity. When a handler for its custom URI scheme is
 * installed, the activity should hand off to that handler. Otherwise it should show a localized
 * install prompt, and each way out of that prompt should finish the activity. The helpers build on
 * each other: install registers fake handlers before start or prompt launches the activity, and
 * click drives the dialog and then drains the main looper so the assertions see the result.
 */
package info.syvolix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BridgeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void failUnhandledIntents() {
        // With activity checking on, starting an intent that nothing resolves throws. This proves
        // the code copes when no handler is installed.
        shadowOf(app).checkActivities(true);
    }

    /** Starts the activity that the launcher entry names, from that entry's intent. */
    private void start() throws Exception {
        // Going through the launcher entry means the test follows the manifest rather than naming
        // the activity class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(type, launch).setup().get();
    }

    private AlertDialog prompt() throws Exception {
        start();
        // Returns the most recent dialog the activity showed, or null if it showed none.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void install(String pkg, String scheme) {
        ComponentName handler = new ComponentName(pkg, pkg + ".Handler");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // Registering the component and then a VIEW/DEFAULT filter for the scheme lets a matching
        // intent resolve, so the start no longer throws.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers and finish take effect only once queued main-thread work runs, so the
        // looper is drained before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchesTheGameInTheCompanionApp() throws Exception {
        install("info.syvolix.freedoom", "technozongames");
        start();
        // getNextStartedActivity removes the intent it returns from the queue, so each started
        // intent is checked only once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("technozongames://game/freedoom", started.getDataString());
        assertEquals("info.syvolix.freedoom", started.getPackage());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void promptsToInstallInTheDeviceLanguage() throws Exception {
        String[][] cases = {
            {"uk", "Встановіть Acme Play, щоб запустити гру."},
            {"ru", "Установите Acme Play для запуска игры."},
            {"de", "Install Acme Play to launch this game."},
        };
        for (String[] c : cases) {
            // Each case starts a fresh activity after setting the default locale. The expected
            // strings show that the de locale gets the English message, while the title and both
            // button labels stay the same in every language.
            Locale.setDefault(new Locale(c[0]));
            AlertDialog dialog = prompt();
            assertEquals("Acme Play", shadowOf(dialog).getTitle().toString());
            assertEquals(c[1], shadowOf(dialog).getMessage().toString());
            assertEquals("acmeplay.example", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void websiteButtonOpensTheSiteAndFinishesEvenWithoutABrowser() throws Exception {
        // No browser is registered yet, so opening the site throws. The activity must still
        // finish.
        click(prompt(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        install("org.browser", "https");
        click(prompt(), AlertDialog.BUTTON_POSITIVE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://acmeplay.example/", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okButtonFinishesAndStartsNothing() throws Exception {
        click(prompt(), AlertDialog.BUTTON_NEGATIVE);
        // A null here means the OK button queued no intent at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingThePromptFinishes() throws Exception {
        prompt().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
