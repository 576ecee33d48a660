/*
 * Writes earthview.json and sets the network, then subscribes to PureEarthArtSource through
 * MuzeiHost. It checks what is published and the alarm scheduled afterwards.
 */
package it.orda.pureearthwallpapers.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.net.ConnectivityManager;

import com.google.android.apps.muzei.api.Artwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PureEarthArtSourceTest {
    /**
     * With a single entry the random pick is certain; the expected title is region, then country.
     */
    private static final String LIST = "[{\"country\":\"Italy\",\"region\":\"Tuscany\",\"author\":\"Ann\","
            + "\"image\":\"https://example.com/1.jpg\",\"preview\":\"p\"}]";

    @Test
    public void publishesAnEntryOnWifiAndSchedulesTheNext() throws Exception {
        RandomWallpaperTest.writeImagesList(LIST);
        RandomWallpaperTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        long start = System.currentTimeMillis();
        Artwork artwork = MuzeiHost.subscribe();
        assertEquals("Tuscany, Italy", artwork.getTitle());
        assertEquals("Ann", artwork.getByline());
        assertEquals("https://example.com/1.jpg", artwork.getImageUri().toString());
        long next = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class))
                .peekNextScheduledAlarm().triggerAtTime;
        // The next update must be at least one day after the test began: start + 1440 * 60000 ms.
        // start is read before subscribing, so the bound holds however long publishing takes.
        assertTrue(next >= start + 1440 * 60000L);
    }

    @Test
    public void publishesNothingWithoutWifiAndRetries() throws Exception {
        RandomWallpaperTest.writeImagesList(LIST);
        RandomWallpaperTest.setNetwork(ConnectivityManager.TYPE_MOBILE);
        // On mobile data nothing is published, but an alarm is still scheduled so the source tries
        // again.
        assertNull(MuzeiHost.subscribe());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class))
                .peekNextScheduledAlarm());
    }

    @Test
    public void publishesNothingFromAMalformedList() throws Exception {
        // The entry has no image or preview, which makes the whole list count as malformed.
        RandomWallpaperTest.writeImagesList("[{\"country\":\"Italy\"}]");
        RandomWallpaperTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        assertNull(MuzeiHost.subscribe());
    }
}
