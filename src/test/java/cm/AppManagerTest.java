/*
 * Robolectric tests of the app manager page, run against a shadow PackageManager that holds fake
 * apps whose APK files have chosen sizes. Each test opens the page from MainActivity and drives
 * sorting, search, checkboxes and uninstall through the AppScreens helpers. Uninstalls show up as
 * started ACTION_UNINSTALL_PACKAGE intents and are completed by feeding an activity result back.
 * The fragment's static selection is reset before every test because it outlives the activity.
 */
package cm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.MainActivity;
import com.cm.security.anti.master.fragments.AppManagerFragment;

import org.fentavik.ads.services.SmartInterstitialInternalService;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashSet;

import static cm.AppScreens.click;
import static cm.AppScreens.rows;
import static cm.AppScreens.settle;
import static cm.AppScreens.text;
import static cm.AppScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app manager page (page 5), reached from the main screen's app manager icon. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void installApps() throws Exception {
        // These fields are static, so without the reset one test's selection would carry into the
        // next.
        AppManagerFragment.selectedPackages.clear();
        AppManagerFragment.selectedCount = 0;
        // name, package, install time, APK size: the three orders (date, size, name) all differ
        install("zed", "org.example.zed", 3000, 1000, false);
        install("Alpha", "org.example.alpha", 1000, 2000, false);
        install("Mid", "org.example.mid", 2000, 3000, false);
        // left out: system apps and com.android* packages
        install("Platform", "com.android.platform", 4000, 100, false);
        install("System", "org.example.system", 5000, 100, true);
    }

    private void install(String label, String pkg, long installed, int size, boolean system) throws Exception {
        // A file of the wanted length, reached through sourceDir, gives the app its size.
        File apk = folder.newFile(pkg + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength makes the file exactly size bytes long.
            file.setLength(size);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "v" + installed;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        // FLAG_SYSTEM marks an app the page has to leave out.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static MainActivity openAppManager() throws Exception {
        MainActivity main = AppScreens.main();
        // The click helper settles, so the page's list has loaded when this returns.
        click(main, R.id.img_app_manager);
        return main;
    }

    private static String toast() {
        // The toast uses its own layout, so its text is read from textView1 inside that view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString();
    }

    /** Packages of the system uninstall screens started since the last call. */
    private static HashSet<String> uninstalls(Activity activity) {
        HashSet<String> packages = new HashSet<>();
        // Drains every started activity. Each must be an uninstall, and the package comes from its
        // package: URI.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, next.getAction());
            packages.add(next.getData().getSchemeSpecificPart());
        }
        return packages;
    }

    private static void uninstallFinished(Activity activity, String pkg) throws Exception {
        // Simulates the system screen returning RESULT_OK for that package, then waits for the
        // reload it triggers.
        shadowOf(activity).receiveResult(new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + pkg)),
                Activity.RESULT_OK, null);
        settle();
    }

    @Test
    public void listSortSearchSelectAndUninstall() throws Exception {
        MainActivity main = openAppManager();
        // The default order is newest install first.
        assertEquals(Arrays.asList("zed", "Mid", "Alpha"), titles(main));

        click(main, R.id.sort);
        // Each tap on sort moves to the next order and names it in a toast; size comes second.
        assertEquals(Arrays.asList("Mid", "Alpha", "zed"), titles(main));
        assertEquals("Sorted by size", toast());
        click(main, R.id.sort);
        assertEquals(Arrays.asList("Alpha", "Mid", "zed"), titles(main));
        assertEquals("Sorted by name", toast());

        SearchView search = main.findViewById(R.id.search_view);
        // The query matches regardless of case: ZE finds zed.
        search.setQuery("ZE", false);
        assertEquals(Arrays.asList("zed"), titles(main));
        search.setQuery("", false);

        // The list is now in name order, so row 0 is Alpha and row 1 is Mid, which gives the two
        // packages expected below.
        rows(main).get(0).findViewById(R.id.checkbox).performClick();
        rows(main).get(1).findViewById(R.id.checkbox).performClick();
        // The button label carries the selected count.
        assertEquals("Uninstall (2)", text(main, R.id.uninstall));
        click(main, R.id.uninstall);
        assertEquals(new HashSet<>(Arrays.asList("org.example.alpha", "org.example.mid")), uninstalls(main));

        // back from the system screen: the interstitial is shown and the list reloads
        uninstallFinished(main, "org.example.alpha");
        // The interstitial is shown under the AppManager placement; a lastShownTime above 0 proves
        // a show took place.
        assertEquals("AppManager", SmartInterstitialInternalService.instance.interstitialAd.placement);
        assertTrue(SmartInterstitialInternalService.instance.interstitialAd.lastShownTime > 0);
        // The selection is cleared and the list is back in date order.
        assertEquals("Uninstall", text(main, R.id.uninstall));
        assertEquals(Arrays.asList("zed", "Mid", "Alpha"), titles(main));

        // a tap on a row's card uninstalls that app
        rows(main).get(1).performClick();
        assertEquals(new HashSet<>(Arrays.asList("org.example.mid")), uninstalls(main));
    }

    @Test
    public void rowTappedWhileAReloadRunsUninstallsTheAppItShows() throws Exception {
        MainActivity main = openAppManager();
        // The list is now sorted by size: Mid, Alpha, zed.
        click(main, R.id.sort);
        assertEquals(Arrays.asList("Mid", "Alpha", "zed"), titles(main));
        // The first view with the checkbox id is the page-level checkbox, and tapping it starts a
        // reload.
        main.findViewById(R.id.checkbox).performClick();
        // Runs the background load but not its result on the main thread, so the old rows stay on
        // screen.
        AppScreens.awaitTasks();
        // the new list has not reached the screen yet
        rows(main).get(0).performClick();
        // The tap uninstalls Mid, the app its row shows, and not the app at that position in the
        // pending list.
        assertEquals(new HashSet<>(Arrays.asList("org.example.mid")), uninstalls(main));
    }

    @Test
    public void checkboxPreselectsEveryListedAppOncePerLoad() throws Exception {
        MainActivity main = openAppManager();
        // The page-level checkbox selects all three listed apps.
        click(main, R.id.checkbox);
        assertEquals("Uninstall (3)", text(main, R.id.uninstall));
        // In date order, row 0 is zed; unchecking it leaves Alpha and Mid selected.
        rows(main).get(0).findViewById(R.id.checkbox).performClick();
        assertEquals("Uninstall (2)", text(main, R.id.uninstall));
        click(main, R.id.uninstall);
        assertEquals(new HashSet<>(Arrays.asList("org.example.alpha", "org.example.mid")), uninstalls(main));

        // each reload selects every listed app once, not once more
        uninstallFinished(main, "org.example.mid");
        // After the reload the count is 3 again, not 5, because each listed app is selected only
        // once.
        assertEquals("Uninstall (3)", text(main, R.id.uninstall));
        assertEquals(new HashSet<>(Arrays.asList("org.example.zed", "org.example.mid", "org.example.alpha")),
                new HashSet<>(AppManagerFragment.selectedPackages));
        // A size of 3 proves that no package was added twice.
        assertEquals(3, AppManagerFragment.selectedPackages.size());

        // unset: nothing stays selected, and Uninstall only asks for a selection
        click(main, R.id.checkbox);
        // Unchecking clears both the selection and the count shown in the label.
        assertEquals("Uninstall", text(main, R.id.uninstall));
        click(main, R.id.uninstall);
        assertEquals(new HashSet<String>(), uninstalls(main));
        assertEquals("Select an app to uninstall first.", toast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
