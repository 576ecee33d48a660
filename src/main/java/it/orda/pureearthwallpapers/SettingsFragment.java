/*
 * Shows the preferences from R.xml.pref and keeps the random-wallpaper settings consistent. The
 * interval list and the Wi-Fi switch are enabled only while prefRandom is on. Changes to
 * prefRandom or prefRandomMinute cancel the PureEarthReceiver alarm and schedule it again. Two
 * clickable entries clear the stored history and the cache directories. The change listener is
 * registered in onResume and removed in onPause, so changes are handled only while this fragment
 * is resumed.
 */
package it.orda.pureearthwallpapers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.widget.Toast;

import it.orda.pureearthwallpapers.receiver.PureEarthReceiver;

import java.io.File;

public class SettingsFragment extends PreferenceFragmentCompat
		implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String FRAGMENT_TAG = "PREF_FRAGMENT";
	private SharedPreferences sp;
	/**
	 * One receiver instance is used for every cancel and set call made by this fragment.
	 */
	PureEarthReceiver alarm = new PureEarthReceiver();
	@Override
	public void onCreatePreferences(Bundle bundle, String rootKey) {
		setPreferencesFromResource(R.xml.pref, rootKey);

		// sp is the preference screen's store; the click handlers below write to it.
		sp = getPreferenceScreen().getSharedPreferences();
		SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat) findPreference("prefRandom");
		switchPreferenceCompat.setChecked(sp.getBoolean("prefRandom", false));
		ListPreference listPreference = (ListPreference) findPreference("prefRandomMinute");
		// Both dependent controls start enabled or disabled to match prefRandom, which defaults to
		// false.
		listPreference.setEnabled(sp.getBoolean("prefRandom", false));

		SwitchPreferenceCompat switchPreferenceCompatWifi = (SwitchPreferenceCompat) findPreference("prefWifi");
		switchPreferenceCompatWifi.setEnabled(sp.getBoolean("prefRandom", false));
		Preference preferenceClearHistory = findPreference("prefClearHistory");


		preferenceClearHistory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {

				SharedPreferences.Editor editor = sp.edit();
				// Clearing stores an empty string under history rather than removing the key.
				editor.putString("history", "");
				editor.apply();

				Toast.makeText(getActivity(), getString(R.string.history_cleared),
						Toast.LENGTH_LONG).show();
				return true;
			}
		});

		Preference preferenceClearCache = findPreference("prefClearCache");


		preferenceClearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Any exception while deleting is swallowed, so the counter reset and the toast
				// below still happen.
				try {
					File dir = getActivity().getCacheDir();
					if (dir != null && dir.isDirectory()) {
						// deleteDir also deletes the cache directory itself after emptying it.
						deleteDir(dir);
					}
					dir = getActivity().getExternalCacheDir();
					if (dir != null && dir.isDirectory()) {
						deleteDir(dir);
					}
				} catch (Exception e) {}


				SharedPreferences.Editor editor = sp.edit();

				// Resets the stored cache counter to 0 after the directories are cleared.
				editor.putLong("cache", 0);
				editor.apply();

				Toast.makeText(getActivity(), getString(R.string.cache_cleared),
						Toast.LENGTH_LONG).show();
				return true;
			}
		});

	}

	@Override
	public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String key) {
		if (key.equals("prefRandom")) {
			ListPreference listPreference = (ListPreference) findPreference("prefRandomMinute");
			listPreference.setEnabled(sharedPreferences.getBoolean(key, false));
			SwitchPreferenceCompat switchPreferenceCompatWifi = (SwitchPreferenceCompat) findPreference("prefWifi");
			switchPreferenceCompatWifi.setEnabled(sp.getBoolean("prefRandom", false));
			// Cancels first and sets the alarm only when the switch is now on, so turning it off
			// leaves no alarm scheduled.
			alarm.cancelAlarm(getContext());
			if (sharedPreferences.getBoolean(key, false)) {
				alarm.setAlarm(getContext());
			}
		}
		if (key.equals("prefRandomMinute")) {
			// Any new interval reschedules the alarm, whether or not prefRandom is currently on.
			alarm.cancelAlarm(getContext());
			alarm.setAlarm(getContext());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onPause() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		super.onPause();
	}

	/**
	 * Deletes depth first: children are removed before their parent directory, and a plain file is
	 * deleted directly. For example, directory a holding file b deletes b, then a, and returns
	 * true.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				// The first failed deletion stops the walk and returns false, leaving the
				// remaining entries in place.
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}
}
