/*
 * Supplies wallpapers to Muzei by picking a random entry from the locally saved earthview.json and
 * publishing it as artwork. Each onTryUpdate reads the Wi-Fi and interval preferences and checks
 * the active network. It then reads the file, parses it through Parser.getImagesList, publishes
 * one item and schedules the next update after the configured interval. When Wi-Fi is required but
 * absent, or the file cannot be read, it throws RetryException so Muzei tries again later. The
 * interval field is rewritten on every update before it is used.
 */
package it.orda.pureearthwallpapers.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.preference.PreferenceManager;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;

import it.orda.pureearthwallpapers.items.ImageItem;
import it.orda.pureearthwallpapers.util.Parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class PureEarthArtSource extends RemoteMuzeiArtSource {

    private static final String TAG = "PureEarth";
    private static final String SOURCE_NAME = "PureEarthArtSource";

    /**
     * Milliseconds between updates; one minute until the first onTryUpdate replaces it from
     * preferences.
     */
    private int rotate_time_mills = 60 * 1000;

    public PureEarthArtSource() {
        super(SOURCE_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the built-in next-artwork command is offered to the user, and choosing it leads to
        // another onTryUpdate.
        setUserCommands(BUILTIN_COMMAND_ID_NEXT_ARTWORK);
    }

    @Override
    protected void onTryUpdate(final int reason) throws RetryException {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean onlyWifi = sharedPref.getBoolean("prefMuzeiWifi", true); //wifi only
        // Minutes as text, defaulting to one day; non-numeric text makes parseInt throw
        // NumberFormatException.
        int delay = Integer.parseInt(sharedPref.getString("prefMuzeiRandomMinute", "1440")); //minutes

        boolean have_wifi = false;
        // For example, delay 1440 gives 60*1000*1440 = 86,400,000 ms.
        rotate_time_mills = 60 * 1000 * delay;

        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
            have_wifi = true;

        // True when on Wi-Fi or when Wi-Fi only is off; otherwise a retry is requested.
        if ((have_wifi && onlyWifi) || !onlyWifi)
        {
            String jsonString = "";
            ArrayList<ImageItem> itemsList = null;
            // The file is read from this app's private storage; if it has not been saved yet,
            // opening fails with an IOException, which becomes a retry. Lines are joined without
            // separators, which keeps the JSON valid since line breaks only separate tokens.
            try (FileInputStream fis = openFileInput("earthview.json");
                 InputStreamReader isr = new InputStreamReader ( fis );
                 BufferedReader bufferedReader = new BufferedReader(isr)) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                jsonString = sb.toString();

                itemsList = Parser.getImagesList(this, jsonString);
            } catch (IOException ex) {
                throw new RetryException(ex);
            }

            // Malformed JSON leaves the list null, so nothing is published.
            if (itemsList!=null && itemsList.size() > 0) {
                Random random = new Random();
                // nextInt(size) returns 0 to size-1, so every entry can be picked and the index is
                // always valid; the same entry can come up twice in a row.
                int index = random.nextInt(itemsList.size());

                ImageItem imageItem = itemsList.get(index);
                String title = imageItem.country;
                // Region comes first when present, e.g. region Alps and country Italy give "Alps,
                // Italy"; without a region the title is just the country.
                if (imageItem.region != null)
                    title = imageItem.region + ", " + title;

                publishArtwork(new Artwork.Builder()
                        .title(title)
                        .byline(imageItem.author)
                        .imageUri(Uri.parse(imageItem.image))
                        .build());

                // The next update is queued only after a publish.
                scheduleUpdate(System.currentTimeMillis() + rotate_time_mills);
            }
        }
        else
            throw new RetryException();
    }
}
