/*
 * Checks the settings screen that MainActivity shows. setUp builds a fresh MainActivity, finds its
 * SettingsFragment by tag and opens the default shared preferences, which tests seed and read
 * back. Each test triggers one preference and checks its effect.
 */
package it.orda.pureearthwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceManager;

import it.orda.pureearthwallpapers.receiver.BootReceiver;
import it.orda.pureearthwallpapers.util.Parser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private MainActivity activity;
    private SettingsFragment fragment;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        // Building the activity also copies earthview.json into the files folder, which
        // startCopiesAValidImagesList relies on.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.FRAGMENT_TAG);
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void startCopiesAValidImagesList() throws Exception {
        File file = activity.getFileStreamPath("earthview.json");
        // A malformed copy parses to null, so this line would fail with a NullPointerException
        // rather than a plain assertion.
        assertFalse(Parser.getImagesList(activity, new String(Files.readAllBytes(file.toPath()), "UTF-8")).isEmpty());
    }

    @Test
    public void contributeOpensContributeActivity() {
        // Index 2 of the top-level screen must be the preference that opens ContributeActivity;
        // reordering the screen breaks this test.
        fragment.getPreferenceScreen().getPreference(2).performClick();
        assertEquals(ContributeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void randomSwitchSchedulesAndCancelsTheAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(AlarmManager.class));
        ComponentName boot = new ComponentName(activity, BootReceiver.class);
        PackageManager pm = activity.getPackageManager();

        fragment.findPreference("prefRandom").performClick();
        assertTrue(fragment.findPreference("prefRandomMinute").isEnabled());
        assertTrue(fragment.findPreference("prefWifi").isEnabled());
        // With no interval chosen, the alarm repeats every 1440 minutes: 1440 * 60000 = 86,400,000
        // ms, one day.
        assertEquals(1440 * 60000L, alarms.peekNextScheduledAlarm().interval);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(boot));

        ((ListPreference) fragment.findPreference("prefRandomMinute")).setValue("60");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(60 * 60000L, alarms.peekNextScheduledAlarm().interval);

        // The second click turns random mode off. The dependent options grey out, the alarm is
        // cancelled and BootReceiver is disabled, so a reboot does not re-arm it.
        fragment.findPreference("prefRandom").performClick();
        assertFalse(fragment.findPreference("prefRandomMinute").isEnabled());
        assertFalse(fragment.findPreference("prefWifi").isEnabled());
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
    }

    @Test
    public void clearHistoryStoresAnEmptyHistory() {
        sp.edit().putString("history", "[{\"country\":\"Italy\"}]").apply();
        fragment.findPreference("prefClearHistory").performClick();
        // Clearing stores an empty string rather than removing the key, so getString does not fall
        // back to its null default.
        assertEquals("", sp.getString("history", null));
        assertEquals(activity.getString(R.string.history_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        File cached = new File(activity.getCacheDir(), "image.jpg");
        assertTrue(cached.createNewFile());
        // Seeded with 1234; clearing must write 0, and the -1 default would show if the key were
        // removed.
        sp.edit().putLong("cache", 1234).apply();
        fragment.findPreference("prefClearCache").performClick();
        assertFalse(cached.exists());
        assertEquals(0, sp.getLong("cache", -1));
        assertEquals(activity.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
    }
}
