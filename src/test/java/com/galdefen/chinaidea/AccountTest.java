/*
 * Drives the account screens under Robolectric against the shared replacement server. Each test
 * types into fields, taps views and polls the main looper until replies arrive. It then checks the
 * toast, the screen started next, the stored user and, through direct api and admin calls, what
 * the server now holds. The server is started once for all test classes, so each test uses mobiles
 * of its own. Several tests also check that a password or SMS code has not been left in the
 * default preferences.
 */
package com.galdefen.chinaidea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.galdefen.chinaidea.activity.CIBindPhoneActivity;
import com.galdefen.chinaidea.activity.CICountryCode;
import com.galdefen.chinaidea.activity.CIForgetpass_first;
import com.galdefen.chinaidea.activity.CIHomeActivity;
import com.galdefen.chinaidea.activity.CILogin_mainActivity;
import com.galdefen.chinaidea.activity.CIMine;
import com.galdefen.chinaidea.activity.CIMineInformationChangePhone;
import com.galdefen.chinaidea.activity.CIRegisterActivity;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.EncryptUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The account jobs: log in, register, country code, forgotten password, WeChat and QQ, log out. */
public class AccountTest extends AppTest {

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // signUp goes straight to the server, so the app holds no user yet; the uid is kept to
        // compare with the one the app stores.
        String uid = signUp("13400000001", "secret1").getString("uid");
        CILogin_mainActivity login = start(CILogin_mainActivity.class);
        type(login, R.id.et_login_phone, "13400000001");
        tap(login, R.id.txtLogin);
        // An empty password is refused on the device: the toast is already there without waiting
        // for any reply.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_password, "wrong12");
        tap(login, R.id.txtLogin);
        // A wrong password needs the server's answer, so the test polls for the mismatch toast.
        waitFor(() -> "数据不匹配".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.et_login_password, "secret1");
        tap(login, R.id.txtLogin);
        // peek leaves the intent in place for nextIntent to take on the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(CIHomeActivity.class.getName(), nextIntent(login).getComponent().getClassName());
        assertEquals(uid, CIApplication.getLoginUserInfor().uid);
        // The plain password must not appear in any default preference after login.
        assertFalse(kept("secret1"));
        // The token the app stored must pass a real server call; every good call in these tests
        // answers status 0.
        assertEquals(0, api("/User/Homepage", new JSONObject(), CISPUtlis.getTokenString()).getInt("status"));
    }

    @Test
    public void countryCodeFromEachCaller() throws Exception {
        JSONObject body = new JSONObject().put("countryCode", "1").put("mobile", "2025550102");
        assertFalse(api("/Sms/MobileAuthCode", body, null).has("authCode")); // the code goes to the phone alone
        // The admin call returns the code that was sent to that phone.
        String code = sms("1", "2025550102");
        // The password goes through EncryptUtil.encrypt, as in every direct call here that sets
        // one.
        api("/User/Signup/Mobile", body.put("authCode", code).put("password", EncryptUtil.encrypt("secret1")), null);

        CILogin_mainActivity login = start(CILogin_mainActivity.class);
        // Picking 美国 must fill in both the dialling prefix and the country name on the login
        // screen.
        pickUnitedStates(login, R.id.rl_login_choosecountry);
        assertEquals("+1", text(login, R.id.txtPhone));
        assertEquals("美国", text(login, R.id.tv_login_country));
        type(login, R.id.et_login_phone, "2025550102");
        type(login, R.id.et_login_password, "secret1");
        tap(login, R.id.txtLogin);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The logged-in user carries the picked code 1 instead of the 86 the other sign-ups use.
        assertEquals("1", CIApplication.getLoginUserInfor().countryCode);

        // the four screens that ask for an SMS code: the code goes to the mobile under +1
        int[][] screens = {{R.id.RlRegisterCountry, R.id.txtPhone, R.id.TxtRegisterCountry, R.id.register_edit_phone,
                R.id.tv_register_check}, {R.id.rlFindCountry, R.id.txtFindpassPhone, R.id.txtPhone, R.id.inputphone,
                R.id.checknum}, {R.id.RlRegisterCountry, R.id.txtPhone, R.id.TxtRegisterCountry, R.id.edtPhone,
                R.id.txtGetAuthCode}, {R.id.rl_changephone_changecountry, R.id.txtCode, R.id.tv_changephine_country,
                R.id.register_edit_phone, R.id.tv_register_check}};
        // Entry i of screens lists, for classes[i]: the country row, the prefix label, the
        // country-name label, the mobile field and the button that requests a code.
        Class<?>[] classes = {CIRegisterActivity.class, CIForgetpass_first.class, CIBindPhoneActivity.class,
                CIMineInformationChangePhone.class};
        for (int i = 0; i < 4; i++) {
            // The cast is unchecked because the array holds Class<?>.
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) classes[i]);
            int[] ids = screens[i];
            pickUnitedStates(screen, ids[0]);
            assertEquals("+1", text(screen, ids[1]));
            assertEquals("美国", text(screen, ids[2]));
            // Each pass uses its own mobile, 2025550010 up to 2025550013, so each wait can only be
            // met by that screen's request.
            String mobile = "202555001" + i;
            type(screen, ids[3], mobile);
            tap(screen, ids[4]);
            // A new mobile variable is declared on each pass, so it is effectively final and the
            // lambda can capture it.
            waitFor(() -> sms("1", mobile) != null);
        }
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        Activity login = start(CILogin_mainActivity.class);
        tap(login, R.id.tv_newuser);
        // next builds the screen the login screen asked for, using the same intent.
        Activity register = next(login);
        tap(register, R.id.agreement);
        Activity agreement = next(register);
        // The agreement screen must load its fixed page into the help WebView.
        assertEquals("http://wx.appsite.example/svn/user_Agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.home_help)).getLastLoadedUrl());

        type(register, R.id.register_edit_phone, "14700000020");
        tap(register, R.id.tv_register_check);
        waitFor(() -> sms("86", "14700000020") != null);
        // Once the code is sent, the button shows a countdown starting at 59 seconds and can't be
        // tapped.
        assertEquals("等待59秒", text(register, R.id.tv_register_check));
        assertFalse(register.findViewById(R.id.tv_register_check).isClickable());
        String code = sms("86", "14700000020");
        type(register, R.id.register_edit_password, "secret1");
        tap(register, R.id.register_tv_login);
        // The code is still empty at this point, so the app refuses with a local toast.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_edit_checknum, code);
        tap(register, R.id.select_all); // ticked at first: untick it
        tap(register, R.id.register_tv_login);
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        tap(register, R.id.select_all);
        // This picks a code sure to differ from the real one: 000001 if the real code is 000000,
        // and 000000 otherwise.
        type(register, R.id.register_edit_checknum, code.equals("000000") ? "000001" : "000000");
        tap(register, R.id.register_tv_login);
        waitFor(() -> "数据不匹配".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.register_edit_checknum, code);
        tap(register, R.id.register_tv_login);
        // A successful sign-up closes the register screen and starts the login screen.
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Neither the password nor the SMS code may be left in the preferences.
        assertFalse(kept("secret1") || kept(code));
        assertEquals(CILogin_mainActivity.class, next(register).getClass());
        JSONObject logon = new JSONObject().put("mobile", "14700000020").put("password", EncryptUtil.encrypt("secret1"));
        // A direct logon with the same mobile and encrypted password proves that the account
        // exists on the server.
        assertEquals(0, api("/User/Logon/Mobile", logon, null).getInt("status"));

        // Moves the main looper's clock a full minute on, past the countdown; the button must then
        // read 获取验证码 again and be tappable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(register, R.id.tv_register_check));
        assertTrue(register.findViewById(R.id.tv_register_check).isClickable());
    }

    @Test
    public void forgottenPassword() throws Exception {
        signUp("13400000030", "secret1");
        Activity login = start(CILogin_mainActivity.class);
        tap(login, R.id.tv_forgetpass);
        Activity first = next(login);
        type(first, R.id.inputphone, "13400000030");
        tap(first, R.id.checknum);
        waitFor(() -> sms("86", "13400000030") != null);
        String code = sms("86", "13400000030");
        // The same always-wrong code trick as in the register test.
        type(first, R.id.input_checknum, code.equals("000000") ? "000001" : "000000");
        tap(first, R.id.findnow);
        Activity wrong = next(first); // the server checks the code with the new password
        type(wrong, R.id.changepass_new, "newpass1");
        type(wrong, R.id.changepass_new_second, "newpass1");
        tap(wrong, R.id.findnow);
        // The wrong code is only rejected at the reset step, with the retry toast.
        waitFor(() -> "密码重置失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Back on the first screen, the real code replaces the wrong one and the flow runs again.
        type(first, R.id.input_checknum, code);
        tap(first, R.id.findnow);

        Activity reset = next(first);
        type(reset, R.id.changepass_new, "newpass1");
        type(reset, R.id.changepass_new_second, "newpass2");
        tap(reset, R.id.findnow);
        // Two different new passwords are refused on the device, without a request.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.changepass_new_second, "newpass1");
        tap(reset, R.id.findnow);
        waitFor(() -> "密码重置成功，请登录".equals(ShadowToast.getTextOfLatestToast()));
        // A successful reset opens the login screen.
        Activity again = next(reset);
        assertFalse(kept("newpass1"));
        type(again, R.id.et_login_password, "newpass1"); // the phone is filled in
        tap(again, R.id.txtLogin);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(CIHomeActivity.class.getName(), nextIntent(again).getComponent().getClassName());
        JSONObject old = new JSONObject().put("mobile", "13400000030").put("password", EncryptUtil.encrypt("secret1"));
        // The old password is now refused, and the test expects status 8 for that.
        assertEquals(8, api("/User/Logon/Mobile", old, null).getInt("status"));
    }

    @Test
    public void signInWithWechatAndQQ() throws Exception {
        Activity login = start(CILogin_mainActivity.class);
        // Holds the uids from the four sign-ins: two with WeChat, then two with QQ.
        String[] uids = new String[4];
        // word reads the label beside each button, so one assert checks both labels.
        assertEquals("微信/QQ", word(login, R.id.weixinLogin1) + "/" + word(login, R.id.qqLogin));
        int[] buttons = {R.id.weixinLogin1, R.id.weixinLogin1, R.id.qqLogin, R.id.qqLogin};
        for (int i = 0; i < 4; i++) {
            tap(login, buttons[i]);
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(CIHomeActivity.class.getName(), nextIntent(login).getComponent().getClassName());
            UserInfor user = CIApplication.getLoginUserInfor();
            uids[i] = user.uid;
            // A WeChat user must get a 32-character wechat id and a nick starting with 微信用户; a QQ
            // user must get the same with qq and QQ用户.
            assertTrue(i < 2 ? user.wechat.length() == 32 && user.nick.startsWith("微信用户")
                    : user.qq.length() == 32 && user.nick.startsWith("QQ用户"));
        }
        // A second sign-in with the same service must return the same account, and the two
        // services must give different accounts.
        assertEquals(uids[0], uids[1]);
        assertEquals(uids[2], uids[3]);
        assertNotEquals(uids[0], uids[2]);
    }

    @Test
    public void logOutAndInvalidToken() throws Exception {
        logIn("13400000040");
        Activity mine = start(CIMine.class);
        tap(mine, R.id.my_setting);
        Activity setting = next(mine);
        tap(setting, R.id.llCancelLog);
        // The confirm button is found in the dialog's own layout and clicked directly.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnExitEnsure).performClick();
        // Runs whatever the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CIApplication.getSaveUserInfor());
        // Logging out must close both the settings screen and the mine screen and open the login
        // screen.
        assertTrue(setting.isFinishing() && mine.isFinishing());
        assertEquals(CILogin_mainActivity.class.getName(), nextIntent(setting).getComponent().getClassName());

        // a call answered with status 10 logs out the same way
        logIn("13400000041");
        // Stores a token the server won't accept, so the next call made by the mine screen fails.
        CISPUtlis.putTokenString("expired");
        Activity again = start(CIMine.class);
        // Polls until the failed call's reply has cleared the stored user.
        waitFor(() -> CIApplication.getSaveUserInfor() == null);
        assertTrue(again.isFinishing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(CILogin_mainActivity.class.getName(), nextIntent(again).getComponent().getClassName());
    }

    /** Taps the screen's country row, picks 美国 in the list it opens and hands the answer back. */
    private static void pickUnitedStates(Activity caller, int row) throws Exception {
        tap(caller, row);
        // The row must start the picker for a result with request code 10095.
        ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(10095, sent.requestCode);
        // The same intent is also in the plain started list; taking it here keeps later peek or
        // nextIntent calls from finding the picker.
        shadowOf(caller).getNextStartedActivity();
        // The picker gets the caller's own intent, so it sees whatever extras the caller put in.
        CICountryCode picker = start(CICountryCode.class, sent.intent);
        shadowOf((ListView) picker.findViewById(R.id.lvCountry)).clickFirstItemContainingText("美国");
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the caller, as the system would after
        // the picker finishes.
        shadowOf(caller).receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The SMS code the phone of that mobile receives. */
    private static String sms(String countryCode, String mobile) throws Exception {
        // optString returns null while no code has been sent for that mobile, and the waits poll
        // on exactly that.
        return admin("/Admin/Sms", new JSONObject().put("countryCode", countryCode).put("mobile", mobile))
                .optString("authCode", null);
    }

    /** Whether the app's settings hold the text anywhere. */
    private static boolean kept(String text) {
        // Searches the string form of all entries, so the text counts even when it sits inside a
        // longer value.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().toString()
                .contains(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The word under a sign-in button. */
    private static String word(Activity activity, int id) {
        // Takes the label to be the second child of the button's parent.
        return text(((ViewGroup) activity.findViewById(id).getParent()).getChildAt(1));
    }
}
