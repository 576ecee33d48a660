/*
 * Drives ContributeActivity under Robolectric. setUp points firebase.dir, where database writes
 * land, at a fresh temporary folder and signs out, so each test starts with no user and no
 * database file. The tests cover the redirect through LoginActivity when signed out, the rules
 * that enable Send, the records written on sending, and the Up and logout menu items.
 */
package it.orda.pureearthwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.nguyenhoanglam.imagepicker.activity.ImagePickerActivity;

import it.orda.pureearthwallpapers.service.RandomWallpaperTest;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContributeActivityTest {
    @Rule
    public TemporaryFolder firebase = new TemporaryFolder();

    @Before
    public void setUp() {
        // Each database write reads this property when it happens, so it must be set before
        // anything is sent.
        System.setProperty("firebase.dir", firebase.getRoot().getPath());
        // FirebaseAuth.getInstance() is one shared object for the whole run, so without this a
        // user signed in by an earlier test would carry over.
        FirebaseAuth.getInstance().signOut();
    }

    private static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already resumed and showing.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    @Test
    public void signedOutGoesThroughLogin() {
        // With nobody signed in, the activity starts LoginActivity and finishes at once.
        ContributeActivity contribute = start(ContributeActivity.class, null);
        Intent login = shadowOf(contribute).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(contribute.isFinishing());

        LoginActivity loginActivity = start(LoginActivity.class, login);
        loginActivity.findViewById(R.id.buttonLogin).performClick();
        // Idling the main looper lets the sign-in task's success listener run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ContributeActivity.class.getName(),
                shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loginActivity.isFinishing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void pickedImageAndNameAreSent() throws Exception {
        // The task is not awaited: getCurrentUser() is read straight after, which relies on the
        // FirebaseAuth shown setting the user before signInAnonymously returns.
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Two candidates go in the public Pictures folder: a decodable 4x4 PNG and a text file
        // named broken.png.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        RandomWallpaperTest.writeImage(new File(pictures, "lake.png"));
        Files.write(new File(pictures, "broken.png").toPath(), "not an image".getBytes("UTF-8"));

        ContributeActivity activity = start(ContributeActivity.class, null);
        EditText name = activity.findViewById(R.id.editTextName);
        name.setText("Ann");
        // broken.png is listed first: a file that cannot be decoded leaves Send disabled.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Round 0 picks item 0 and round 1 picks item 1, the valid PNG. Send is checked to be
        // disabled before each pick, which proves that the broken pick left it off.
        for (int position = 0; position < 2; position++) {
            assertFalse(activity.buttonSend.isEnabled());
            activity.findViewById(R.id.buttonAddImage).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivity();
            ImagePickerActivity picker = start(ImagePickerActivity.class, pick);
            ListView list = picker.getListView();
            list.performItemClick(null, position, 0);
            // The picker's result is passed back by hand, because the two activities were built
            // separately.
            shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        assertTrue(activity.buttonSend.isEnabled());
        // Clearing the name disables Send again, so an image alone is not enough.
        name.setText("");
        assertFalse(activity.buttonSend.isEnabled());
        name.setText("Ann");
        activity.editTextSocialWebLink.setText("https://example.com/ann");
        activity.editTextCountry.setText("Italy");
        activity.editTextRegion.setText("Tuscany");
        activity.buttonSend.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // database.json holds the whole tree: users/<uid>/name and contributes/<uid>/<push key>
        // with the contribution's fields.
        JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(firebase.getRoot(), "database.json").toPath()), "UTF-8"));
        assertEquals("Ann", root.getJSONObject("users").getJSONObject(uid).getString("name"));
        JSONObject contributions = root.getJSONObject("contributes").getJSONObject(uid);
        // The push key is random, so the only contribution is reached through the first key.
        JSONObject contribution = contributions.getJSONObject(contributions.keys().next());
        assertEquals("Ann", contribution.getString("name"));
        assertEquals("https://example.com/ann", contribution.getString("socialWebLink"));
        assertEquals("Italy", contribution.getString("country"));
        assertEquals("Tuscany", contribution.getString("region"));
        // The stored image value is parsed as a URI, and its path must name a non-empty file.
        assertTrue(new File(Uri.parse(contribution.getString("image")).getPath()).length() > 0);
        assertEquals(activity.getString(R.string.upload_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutSignsOutAndUpCloses() {
        FirebaseAuth.getInstance().signInAnonymously();
        ContributeActivity up = start(ContributeActivity.class, null);
        // android.R.id.home is the Up button: it closes the activity but keeps the user signed in,
        // unlike logout below.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        ContributeActivity logout = start(ContributeActivity.class, null);
        shadowOf(logout).clickMenuItem(R.id.action_logout);
        assertTrue(logout.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
