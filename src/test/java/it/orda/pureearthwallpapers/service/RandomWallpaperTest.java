/*
 * Tests the random-wallpaper chain without Muzei: when the receiver starts PureEarthService, how
 * the service sets the wallpaper and history, BootReceiver re-arming the alarm, and Parser's
 * rules. Its static helpers write earthview.json, a small PNG and the active network, and the
 * Muzei and contribute tests use them too.
 */
package it.orda.pureearthwallpapers.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.preference.PreferenceManager;

import it.orda.pureearthwallpapers.items.ImageItem;
import it.orda.pureearthwallpapers.receiver.BootReceiver;
import it.orda.pureearthwallpapers.receiver.PureEarthReceiver;
import it.orda.pureearthwallpapers.util.Parser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class RandomWallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

    /** Makes the active network Wi-Fi or mobile, as RandomWallpaperTest and the Muzei tests need. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Callers choose only the type; the state is connected and available, so the network
        // counts as up.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void writeImagesList(String json) throws Exception {
        // Mode 0 is private mode, in the same files folder that the app reads earthview.json from;
        // any earlier content is replaced.
        OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("earthview.json", 0);
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    public static void writeImage(File file) throws Exception {
        OutputStream out = new FileOutputStream(file);
        // A 4x4 bitmap written as PNG gives real image data to decode; the quality of 100 is
        // ignored for PNG.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private Intent receive() {
        // Calls onReceive directly and returns the service start it queued, or null when none was
        // queued.
        new PureEarthReceiver().onReceive(app, new Intent(app, PureEarthReceiver.class));
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void receiverStartsTheServiceInRandomModeOnWifiOnly() {
        // prefWifi is unset here, yet Wi-Fi is still required: random off gives null, random on
        // over mobile gives null, random on over Wi-Fi starts the service, and setting prefWifi
        // false lets mobile data start it as well.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertNull(receive());
        sp.edit().putBoolean("prefRandom", true).apply();
        assertNull(receive());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals(PureEarthService.class.getName(), receive().getComponent().getClassName());
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        sp.edit().putBoolean("prefWifi", false).apply();
        assertNotNull(receive());
    }

    @Test
    public void serviceSetsTheWallpaperAndAddsTheEntryFirstToTheHistory() throws Exception {
        File image = new File(app.getCacheDir(), "image.png");
        writeImage(image);
        // A file: URI to the cached PNG, so URL.openStream reads it with no network.
        String url = image.toURI().toString();
        writeImagesList("[{\"country\":\"Italy\",\"region\":\"Tuscany\",\"image\":\"" + url + "\",\"preview\":\"p\"}]");
        // An older entry is already in the history, so the new one must come before it: size 2,
        // index 0.
        Parser.addToHistory(app, new ImageItem().withCountry("Chile"));

        Robolectric.setupIntentService(PureEarthService.class).onHandleIntent(new Intent());

        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        List<ImageItem> history = Parser.getHistory(app);
        assertEquals(2, history.size());
        assertEquals(url, history.get(0).image);
        assertEquals("Tuscany", history.get(0).region);
    }

    @Test
    public void serviceSetsNothingFromAMalformedList() throws Exception {
        // preview is missing, so the list is malformed: no wallpaper is set and no history is
        // written, leaving getHistory null.
        writeImagesList("[{\"country\":\"Italy\",\"image\":\"file:///x.png\"}]");
        Robolectric.setupIntentService(PureEarthService.class).onHandleIntent(new Intent());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(Parser.getHistory(app));
    }

    @Test
    public void bootReArmsTheAlarm() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void parserRejectsAListWithABadEntryAndKeepsTheHistoryNewestFirst() {
        // One bad entry rejects the whole list, as does a featured value that is not a number; an
        // empty array is a valid empty list.
        assertNull(Parser.getImagesList(app, "[{\"country\":\"A\",\"image\":\"i\",\"preview\":\"p\"},{\"country\":\"B\"}]"));
        assertNull(Parser.getImagesList(app, "[{\"country\":\"A\",\"image\":\"i\",\"preview\":\"p\",\"featured\":\"yes\"}]"));
        assertEquals(0, Parser.getImagesList(app, "[]").size());
        // Adding A and then B gives [B, A], because each addition goes first.
        Parser.addToHistory(app, new ImageItem().withCountry("A"));
        Parser.addToHistory(app, new ImageItem().withCountry("B"));
        assertEquals("B", Parser.getHistory(app).get(0).country);
        assertEquals("A", Parser.getHistory(app).get(1).country);
    }
}
