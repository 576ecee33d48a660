/*
 * Runs on the IntentService worker thread each time it is started. It reads all of earthview.json
 * from the app's files, parses it with Parser and picks one entry uniformly at random. It streams
 * that entry's image URL into the system wallpaper and then records the entry in the history.
 * IOExceptions are only printed, and the wakeful intent is completed in every case.
 */
package it.orda.pureearthwallpapers.service;

import android.app.IntentService;
import android.app.WallpaperManager;
import android.content.Intent;

import it.orda.pureearthwallpapers.items.ImageItem;
import it.orda.pureearthwallpapers.receiver.PureEarthReceiver;
import it.orda.pureearthwallpapers.util.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

/**
 * Sets a random entry of earthview.json as the wallpaper and adds it first to the history.
 */
public class PureEarthService extends IntentService {

    public PureEarthService() {
        super("PureEarthService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The \A delimiter makes next() return the whole file as one token; an empty file has
            // no token, hence the "" fallback.
            Scanner scanner = new Scanner(openFileInput("earthview.json"), "UTF-8").useDelimiter("\\A");
            String jsonString = scanner.hasNext() ? scanner.next() : "";
            scanner.close();

            // A malformed list is null, so nothing is set or added.
            ArrayList<ImageItem> itemsList = Parser.getImagesList(this, jsonString);
            if (itemsList != null && itemsList.size() > 0) {
                ImageItem imageItem = itemsList.get(new Random().nextInt(itemsList.size()));
                InputStream in = new URL(imageItem.image).openStream();
                try {
                    WallpaperManager.getInstance(this).setStream(in);
                } finally {
                    in.close();
                }
                // Runs only after setStream returned, so a failed download leaves the history
                // unchanged.
                Parser.addToHistory(this, imageItem);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            PureEarthReceiver.completeWakefulIntent(intent);
        }
    }
}
