/*
 * Robolectric tests for the opening screens: SplashActivity on a first and a later launch,
 * MainMenu's enter button and its back-press promo dialog, and the ChoosePic ad banner when no ad
 * arrives. The splash screen's choice depends on the boolean privacycheck in the shared
 * preferences file named after the package, so laterLaunch must write it before the activity is
 * built. Work that the screens post to the main looper only runs when a test idles the shadow
 * looper, so idle calls come before the dialog and intent checks.
 */
package com.briritec.beautymakeupstudio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.briritec.beautymakeupstudio.R;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OpeningTest {

    @Test
    public void firstLaunchShowsNotice() {
        // setup() drives the activity through create, start and resume, so the layout is inflated
        // and shown before the first assertion.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacyLayout).getVisibility());
        splash.findViewById(R.id.getstart).performClick();
        // Reading the next started activity removes it from the shadow's queue, so each intent can
        // be checked only once.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ChoosePic.class.getName(), next.getComponent().getClassName());
        // Accepting the notice stores privacycheck as true; mode 0 is Context.MODE_PRIVATE, the
        // same file that laterLaunch writes to.
        assertTrue(splash.getSharedPreferences(splash.getPackageName(), 0).getBoolean("privacycheck", false));
    }

    private static SplashActivity laterLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is in place when SplashActivity reads it
        // during setup and hides the notice.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("privacycheck", true).commit();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    // The wait sleeps on a real thread, then posts to the main looper.
    private static Intent waitForNextStart(Activity activity, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        Intent next = null;
        // Polls every 50 ms of wall-clock time and idles the main looper each round so the posted
        // start can run; a limit of 10000 ms allows about 200 rounds, and null comes back if
        // nothing was started by the deadline.
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void laterLaunchOpensMainMenuAfterWait() throws InterruptedException {
        long start = System.currentTimeMillis();
        SplashActivity splash = laterLaunch();
        assertEquals(View.GONE, splash.findViewById(R.id.privacyLayout).getVisibility());
        Intent next = waitForNextStart(splash, 10000);
        // start is taken before the activity is built, so this checks that at least 3000 ms of
        // real time passed between launch and the start of MainMenu.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainMenuEntersAndBackOffersPromo() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.imgbtnEnter).performClick();
        assertEquals(ChoosePic.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // A fresh MainMenu keeps the back-press check apart from the activity that the enter click
        // started.
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.onBackPressed();
        // Idling runs whatever the back press posted, so the promo dialog is the latest dialog
        // when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        GridView grid = promo.findViewById(R.id.grid);
        // Clicks position 1 with id 1, the grid's second item, which opens its store listing
        // through a market: URI while the menu stays open.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.weddingframes", store.getDataString());
        assertFalse(menu.isFinishing());
        // The exit button closes the promo and also finishes MainMenu.
        promo.findViewById(R.id.exitBtn).performClick();
        assertFalse(promo.isShowing());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void adsStayHiddenWithoutFill() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        ChoosePic pic = Robolectric.buildActivity(ChoosePic.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout banner = pic.findViewById(R.id.rootViewGroup);
        // The banner's first child is the AdView; because no ad loads in the test, the whole row
        // stays GONE.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        pic.showAdWithMessage("Loading");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // ShadowDialog holds no dialog from this test, so showAdWithMessage showed none, even
        // after three seconds of looper time with no ad ready.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
