package com.briritec.beautymakeupstudio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.briritec.beautymakeupstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpeningTest {

    @Test
    public void firstLaunchShowsNotice() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacyLayout).getVisibility());
        splash.findViewById(R.id.getstart).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ChoosePic.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.getSharedPreferences(splash.getPackageName(), 0).getBoolean("privacycheck", false));
    }
}
