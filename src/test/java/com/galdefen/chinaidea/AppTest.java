package com.galdefen.chinaidea;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galdefen.chinaidea.VolleyManager.ApiParams;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.EncryptUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.ReplacementServer;

/**
 * What the tests share: the replacement server, started once on a free port with the app's settings
 * pointed at it, and the steps a user's run takes (start a screen, follow the screen it opens, wait
 * for the server's reply).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ReplacementServer server;

    /** Before any application of the class is created, so that its start-up reaches the server. */
    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ReplacementServer.start(0);
            System.setProperty("chinaidea.api.url", server.apiBase());
            System.setProperty("chinaidea.upload.host", "127.0.0.1:" + server.port());
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The intent of the screen the app started last, from an activity or the application. */
    protected static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Opens the screen that the given one started. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = nextIntent(from);
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** A call to the server as the app makes it (appId, appKey and the given token added). */
    protected static JSONObject api(String path, JSONObject body, String token) throws Exception {
        body.put("appId", ApiParams.ZC_APP_ID).put("appKey", ApiParams.ZC_APP_KEY).put("token", token);
        return post(server.apiBase() + path, body);
    }

    /** An admin call of the server (/Admin/Review, /Admin/Sms), which runs make and the app doesn't. */
    protected static JSONObject admin(String path, JSONObject body) throws Exception {
        return post(server.baseUrl() + path, body);
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    protected static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Signs a new user up on the server; returns the sign-up reply (the user and its token). */
    protected static JSONObject signUp(String mobile, String password) throws Exception {
        api("/Sms/MobileAuthCode", new JSONObject().put("mobile", mobile), null);
        String code = admin("/Admin/Sms", new JSONObject().put("mobile", mobile)).getString("authCode");
        return api("/User/Signup/Mobile", new JSONObject().put("countryCode", "86").put("mobile", mobile)
                .put("authCode", code).put("password", EncryptUtil.encrypt(password)), null);
    }

    /** Signs a new user up and keeps it as the app keeps a logged-in user; returns the user. */
    protected static JSONObject logIn(String mobile) throws Exception {
        JSONObject user = signUp(mobile, "secret1");
        CISPUtlis.putTokenString(user.getString("token"));
        CIApplication.setUserInfor(UserInfor.parseJson(user.toString()));
        return user;
    }

    /** The text a view shows. */
    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    /** Types into a field, as a user does. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds (replies arrive from the network threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
