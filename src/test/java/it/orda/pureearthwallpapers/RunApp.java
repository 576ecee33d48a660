/*
 * Asserts nothing. It builds MainActivity through its full lifecycle, finds the SettingsFragment
 * by tag and prints the title followed by the preference tree, one preference per line.
 */
package it.orda.pureearthwallpapers;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (mvn test -Dtest=RunApp): builds the launcher activity as Android would and
 * prints what the settings screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.FRAGMENT_TAG);
        System.out.println("== " + activity.getTitle());
        print(fragment.getPreferenceScreen(), "");
    }

    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // Switches show on or off; other preferences show their summary, and a null summary
            // prints nothing after the title.
            Object state = preference instanceof TwoStatePreference
                    ? (((TwoStatePreference) preference).isChecked() ? "on" : "off") : preference.getSummary();
            // "(disabled)" is added only for non-group preferences; a group's own enabled state is
            // never shown.
            System.out.println(indent + preference.getTitle() + (state == null ? "" : ": " + state)
                    + (preference.isEnabled() || preference instanceof PreferenceGroup ? "" : " (disabled)"));
            // Each group recurses with two more spaces, so nesting shows as indentation.
            if (preference instanceof PreferenceGroup)
                print((PreferenceGroup) preference, indent + "  ");
        }
    }
}
