package it.orda.pureearthwallpapers.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.internal.ProtocolConstants;
import com.google.android.apps.muzei.api.internal.SourceState;

import it.orda.pureearthwallpapers.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Muzei's part (mvn test -Dtest=MuzeiHost): the Muzei app, the art source's host, is not served.
 * This subscribes to PureEarthArtSource as Muzei does, lets it publish and prints the artwork.
 */
@RunWith(RobolectricTestRunner.class)
public class MuzeiHost {

    /** Subscribes as Muzei does and returns the artwork that the source then publishes, or null. */
    static Artwork subscribe() {
        Application app = RuntimeEnvironment.getApplication();
        PureEarthArtSource source = Robolectric.setupService(PureEarthArtSource.class);
        source.onStartCommand(new Intent(ProtocolConstants.ACTION_SUBSCRIBE)
                .putExtra(ProtocolConstants.EXTRA_SUBSCRIBER_COMPONENT, new ComponentName(app, MuzeiHost.class))
                .putExtra(ProtocolConstants.EXTRA_TOKEN, "muzei"), 0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers())
            shadowOf(looper).idle();
        Intent published = shadowOf(app).getNextStartedService();
        return published == null ? null
                : SourceState.fromBundle(published.getBundleExtra(ProtocolConstants.EXTRA_STATE)).getCurrentArtwork();
    }

    @Test
    public void run() {
        Robolectric.buildActivity(MainActivity.class).setup();
        RandomWallpaperTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        Artwork artwork = subscribe();
        System.out.println("title:  " + artwork.getTitle());
        System.out.println("byline: " + artwork.getByline());
        System.out.println("image:  " + artwork.getImageUri());
    }
}
