/*
 * Drives the account flows through GalleryActivity's real menu and dialogs. After each click
 * TestHost.idle drains queued work, so background tasks and their UI callbacks finish before
 * anything is asserted. The helpers stack: menu clicks an item, option opens the login dialog and
 * presses one of its buttons, and submit fills the latest alert dialog and confirms it. The later
 * tests build the task classes directly with hand-made JSON to check error replies, cookie
 * handling and the session-expired path. Accounts made by register carry a nanoTime suffix, so
 * repeated runs get fresh names.
 */
package com.fendavio.pictureappslibrary;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.Session;
import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from GalleryActivity's menu, against the stub backend; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The test application; every shared-preferences check goes through it.
     */
    Application app;
    GalleryActivity gallery;

    /** The Facebook stand-in's session is static: none is left open across tests. */
    @Before
    @After
    public void closeFacebookSession() {
        // Runs both before and after each test, so a session left open by a failing test is still
        // closed.
        if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
    }

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Host setup happens before the activity is built, and idle then lets the work queued
        // during the activity's setup finish.
        TestHost.setup(app);
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        TestHost.idle();
    }

    /** A new user made through the backend's register page form (what its web view posts). */
    static String register(String prefix) throws Exception {
        String name = prefix + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL("http://gallery.example/register?app=pictures").openConnection();
        c.setDoOutput(true);
        // The form body is URL-encoded by hand (%40 is the @ of the e-mail), and the password is
        // the one the callers log in with.
        c.getOutputStream().write(("username=" + name + "&email=" + name + "%40example.org&password=secret1").getBytes(UTF_8));
        // A reply without the welcome text fails the test here, not later at login.
        assertTrue(new String(c.getInputStream().readAllBytes(), UTF_8).contains("Welcome"));
        return name;
    }

    void menu(int item) {
        shadowOf(gallery).clickMenuItem(item);
        TestHost.idle();
    }

    void option(int button) {
        menu(Ids.menu_login);
        // Clicks a button inside the login dialog's content, then idles so the task it started
        // completes.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        TestHost.idle();
    }

    /** Fills the latest dialog's fields (id, text, ...) and presses its positive button. */
    static void submit(Object... fields) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fields come in pairs of id then text, e.g. (idA, "x", idB, "y") fills two fields.
        for (int i = 0; i < fields.length; i += 2)
            ((EditText) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
    }

    void logIn(String user, String password) {
        option(Ids.btn_login_existing_account);
        submit(Ids.login_username, user, Ids.login_password, password);
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    @Test
    public void logInWithExistingAccount() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null); // some devices have none
        logIn("alice", "password1");
        assertTrue(AccountHelper.isLoggedIn(gallery));
        // A successful login must leave the server's session cookie in the cookie preferences.
        assertTrue(prefs("CookiesPrefsFile").getString("cookie", "").startsWith("session="));
        assertNotNull(prefs("FavoritesPrefsFile").getStringSet("favorites", null));
        // The expected push channel is built from the stored user id and looked up in the
        // PushService log lines.
        String channel = "subscribe \"user_" + AccountHelper.getUserId(gallery, null) + "\"";
        assertTrue(ShadowLog.getLogsForTag("PushService").stream().anyMatch(l -> l.msg.startsWith(channel)));
        // A fresh menu is built and prepared, so item visibility reflects the logged-in state.
        Menu menu = new com.android.internal.view.menu.MenuBuilder(gallery);
        gallery.onCreateOptionsMenu(menu);
        gallery.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(Ids.menu_login).isVisible());
        assertTrue(menu.findItem(Ids.menu_manage_account).isVisible());
        assertEquals("Log out alice", menu.findItem(Ids.menu_logout).getTitle().toString());
    }

    @Test
    public void registerOnTheBackendPage() throws Exception {
        // The new-account button starts RegisterActivity; the captured intent is then launched by
        // hand.
        option(Ids.btn_login_new_account);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        WebView web = reg.findViewById(Ids.register_webview);
        assertEquals("http://gallery.example/register?app=pictures", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The register page itself stays inside the web view, because a false return means the
        // load is not overridden.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://gallery.example/register?app=pictures"));
        Button done = reg.findViewById(Ids.button_done_reg);
        assertEquals("Done", done.getText().toString());
        // Any other link is handed to an outside activity carrying the same data URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/terms"));
        assertEquals("http://example.org/terms", shadowOf(reg).getNextStartedActivity().getDataString());
        done.performClick();
        assertTrue(reg.isFinishing());
        // The backend's form post is replayed directly, and then the new account logs in through
        // the dialog.
        String name = register("new");
        logIn(name, "secret1");
        assertEquals(name, AccountHelper.getUsername(gallery, null));
    }

    @Test
    public void recoverPassword() {
        option(Ids.btn_recover_password);
        submit(Ids.recover_email, "bob@gallery.example");
        assertEquals(gallery.getString(StringRes.recovery_email_sent), toast());
    }

    @Test
    public void updateUsernameEmailPassword() throws Exception {
        String name = register("upd");
        logIn(name, "secret1");
        menu(Ids.menu_updateUsername);
        // The username change must also update the name stored locally.
        submit(Ids.new_username, name + "x");
        assertEquals(gallery.getString(StringRes.username_updated), toast());
        assertEquals(name + "x", AccountHelper.getUsername(gallery, null));
        menu(Ids.menu_updateEmail);
        submit(Ids.new_email, name + "@example.net");
        assertEquals(gallery.getString(StringRes.email_updated), toast());
        menu(Ids.menu_updatePassword);
        // A five-character password is rejected with the length message, and a valid one is then
        // accepted.
        submit(Ids.login_password, "secret1", Ids.new_login_password, "short", Ids.confirmnew_login_password, "short");
        assertEquals(gallery.getString(StringRes.password_length), toast());
        menu(Ids.menu_updatePassword);
        submit(Ids.login_password, "secret1", Ids.new_login_password, "secret2", Ids.confirmnew_login_password, "secret2");
        assertEquals(gallery.getString(StringRes.password_updated), toast());
    }

    @Test
    public void facebookLoginCreatesUnknownUser() {
        option(Ids.fb_login_btn);
        // The Facebook button alone does not log in; the account is only made once a username is
        // submitted.
        assertFalse(AccountHelper.isLoggedIn(gallery));
        String name = "fb" + System.nanoTime();
        submit(Ids.fb_login_username_edittext, name);
        assertTrue(AccountHelper.isLoggedIn(gallery));
        assertEquals(name, AccountHelper.getUsername(gallery, null));
        // The login dialog is dismissed once the account exists.
        assertFalse(gallery.loginDialog.isShowing());
    }

    @Test
    public void logOutRefreshAndExpiredSession() {
        logIn("alice", "password1");
        // An open Facebook session must also be closed by the app's logout.
        Session.openActiveSession(gallery, true, null);
        menu(Ids.menu_logout);
        assertFalse(AccountHelper.isLoggedIn(gallery));
        assertNull(prefs("CookiesPrefsFile").getString("cookie", null));
        assertFalse(Session.getActiveSession().isOpened());

        logIn("alice", "password1");
        // The test expects a new gallery with a valid cookie to replace the stale stored name.
        prefs("UserPrefsFile").edit().putString("Username", "stale").commit();
        Robolectric.buildActivity(GalleryActivity.class).setup();
        TestHost.idle();
        assertEquals("alice", AccountHelper.getUsername(gallery, null));

        // A cookie the backend rejects logs the user out when the app starts and shows the expired
        // toast.
        prefs("CookiesPrefsFile").edit().putString("cookie", "session=expired").commit();
        Robolectric.buildActivity(GalleryActivity.class).setup();
        TestHost.idle();
        assertFalse(AccountHelper.isLoggedIn(gallery));
        assertEquals(gallery.getString(StringRes.toast_session_expired), toast());
    }

    // The rules the jobs rest on: response checking, the session cookie, the Froyo tasks.

    JSONObject login(String user, String password) throws Exception {
        // The password is sent as an uppercase hex MD5 of itself followed by a string resource.
        String hash = DeviceUtils.md5Hex(password + gallery.getString(StringRes.md5_funnyism_key)).toUpperCase(Locale.US);
        return new JSONObject().put("username", user).put("password", hash).put("apple_deviceid", "d");
    }

    String cookie() {
        return prefs("CookiesPrefsFile").getString("cookie", null);
    }

    @Test
    public void offlineAndErrorRepliesFailWithTheirMessage() throws Exception {
        TestHost.setOnline(app, false);
        // Offline, the task fails with the network toast and sends nothing.
        new UpdateCredentialTask(gallery, CredentialType.RECOVER_PASSWORD).execute(new JSONObject());
        TestHost.idle();
        assertEquals(gallery.getString(StringRes.toast_network_unavailable), toast());
        TestHost.setOnline(app, true);
        // A wrong password shows the server's own message and leaves neither a login nor a cookie.
        new LogOnTask(gallery).execute(new JSONObject[]{login("alice", "wrong")});
        TestHost.idle();
        assertEquals("Invalid username or password", toast());
        assertFalse(AccountHelper.isLoggedIn(gallery));
        assertNull(cookie());
    }

    @Test
    public void froyoTasksKeepAndSendTheCookieAndLogOutOn401() throws Exception {
        String name = register("frojo-żółw"); // outside Latin-1
        new LogOnTaskFroyo(gallery).execute(new JSONObject[]{login(name, "secret1")});
        TestHost.idle();
        assertTrue(AccountHelper.isLoggedIn(gallery));
        // The cookie doubles as the failure message; it must be session= followed by lowercase hex
        // only.
        assertTrue(cookie(), cookie().matches("session=[0-9a-f]+"));
        new UpdateCredentialTaskFroyo(gallery, CredentialType.USERNAME).execute(new JSONObject().put("username", name + "f"));
        TestHost.idle();
        assertEquals(gallery.getString(StringRes.username_updated), toast());
        assertEquals(name + "f", AccountHelper.getUsername(gallery, null));

        // A cookie the backend does not know makes the next update get a 401, which must log out
        // and clear the cookie.
        prefs("CookiesPrefsFile").edit().putString("cookie", "session=gone").commit();
        new UpdateCredentialTaskFroyo(gallery, CredentialType.EMAIL).execute(new JSONObject().put("email", "a@b.c"));
        TestHost.idle();
        assertEquals(gallery.getString(StringRes.toast_session_expired), toast());
        assertFalse(AccountHelper.isLoggedIn(gallery));
        assertNull(cookie());
    }

    @Test
    public void legacyFacebookUnknownUserIsPromptedThenCreated() throws Exception {
        String token = "fb-token-" + System.nanoTime();
        // An unknown token leads to the Facebook username prompt instead of a login.
        new LegacyFacebookLoginTask(gallery, token).execute(new JSONObject[]{new JSONObject().put("token", token)});
        TestHost.idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(Ids.fb_login_username_edittext));
        assertFalse(AccountHelper.isLoggedIn(gallery));
        String name = "legacy" + System.nanoTime();
        // Creating the account with that token and a username logs it in under the given name.
        new LegacyFacebookCreateTask(gallery).execute(new JSONObject[]{new JSONObject()
                .put("username", name).put("token", token).put("user_source", "Funny Pics")});
        TestHost.idle();
        assertEquals(name, AccountHelper.getUsername(gallery, null));
        AccountHelper.logout(gallery);
        TestHost.idle();
        // After logout the same token logs straight into the account created above.
        new LegacyFacebookLoginTask(gallery, token).execute(new JSONObject[]{new JSONObject().put("token", token)});
        TestHost.idle();
        assertEquals(name, AccountHelper.getUsername(gallery, null));
    }
}
