/*
 * Robolectric tests of UdidUtils: a new id is 62 characters, is stored under "udid_key" in the
 * "cn.m4399.analytics" preferences and comes back unchanged from a fresh instance; a stored id
 * altered in its last character is replaced; and when the package requests no permissions, load
 * returns "" and stores nothing.
 */
package m4399activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UdidUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ActivationHelper.init(app);
        // Mode 0 is MODE_PRIVATE.
        prefs = app.getSharedPreferences("cn.m4399.analytics", 0);
    }

    @Test
    public void newIdHas62CharactersIsStoredAndReadBack() {
        String id = UdidUtils.create(app).load();
        assertEquals(62, id.length());
        assertEquals(id, prefs.getString("udid_key", ""));
        assertEquals(id, UdidUtils.create(app).load());
    }

    @Test
    public void storedIdThatFailsItsCheckIsReplaced() {
        // Keeps the first 61 characters of a real id and sets the 62nd to "x", so the length still
        // matches and only the content is wrong.
        String forged = UdidUtils.create(app).load().substring(0, 61) + "x";
        prefs.edit().putString("udid_key", forged).commit();
        UdidUtils.create(app).stores.get(0).clear();
        String id = UdidUtils.create(app).load();
        assertEquals(62, id.length());
        assertNotEquals(forged, id);
        assertEquals(id, prefs.getString("udid_key", ""));
    }

    @Test
    public void withoutStoragePermissionTheIdIsEmpty() {
        // Empties requestedPermissions in the shadowed package info, so the app declares no
        // permissions at all.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .requestedPermissions = new String[0];
        assertEquals("", UdidUtils.create(app).load());
        assertEquals("", prefs.getString("udid_key", ""));
    }
}
