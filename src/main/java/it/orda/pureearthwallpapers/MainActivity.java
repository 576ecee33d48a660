package it.orda.pureearthwallpapers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launcher: shows the settings screen. The service and the Muzei source read earthview.json
 * from the files folder, so the bundled list is copied there on the first start.
 */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		copyImagesList();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment(), SettingsFragment.FRAGMENT_TAG)
					.commit();
		}
	}

	private void copyImagesList() {
		File file = getFileStreamPath("earthview.json");
		if (file.exists())
			return;
		try (InputStream in = getAssets().open("earthview.json");
			 OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
