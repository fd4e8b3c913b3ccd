/*
 * Drives the settings screens. The password change is walked through its three outcomes:
 * mismatched new passwords, a wrong old password, and success. After that, the old password must
 * fail on the login screen. The message switches are read by drawing them and sampling a pixel,
 * and reopening the screen checks that the choices persist. Cache clearing is checked twice: once
 * with a 3 KB file written to the external cache, and once after that file is gone.
 */
package com.galdefen.chinaidea;

import static com.galdefen.chinaidea.MyInformationTest.logInOnScreen;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galdefen.chinaidea.activity.CILogin_mainActivity;
import com.galdefen.chinaidea.activity.CIMineSetting;
import com.galdefen.chinaidea.activity.CIMineSettingMessage;
import com.galdefen.chinaidea.utils.CISPUtlis;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings (CIMineSetting); its help pages are in WebPagesTest. */
public class SettingsTest extends AppTest {

    @Test
    public void passwordChangeNeedsTheOldPasswordThenTheNewOneLogsIn() throws Exception {
        signUp("13800000020", "secret1");
        logInOnScreen("13800000020", "secret1");
        CIMineSetting setting = start(CIMineSetting.class);
        setting.findViewById(R.id.rlRePassWord).performClick();
        Activity change = next(setting);
        // The old password is wrong on purpose, and the two new entries differ. The mismatch check
        // fires first and shows its toast without waiting, so it must come before the server
        // check.
        type(change, R.id.changepass_old, "secret9");
        type(change, R.id.changepass_new, "secret2");
        type(change, R.id.changepass_new_second, "secret3");
        change.findViewById(R.id.findnow).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.changepass_new_second, "secret2");
        change.findViewById(R.id.findnow).performClick();
        // Once the entries match, the wrong old password is rejected by the server, so the test
        // waits for the failure toast and confirms the screen stays open.
        waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        type(change, R.id.changepass_old, "secret1");
        change.findViewById(R.id.findnow).performClick();
        // On success the screen finishes itself, so waiting for isFinishing marks the end of the
        // request.
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(CISPUtlis.isPassword(change, "secret2")); // the change-phone check's password

        // Logging in with the old password must now fail, and the new one must succeed.
        Activity login = start(CILogin_mainActivity.class);
        type(login, R.id.et_login_password, "secret1");
        login.findViewById(R.id.txtLogin).performClick();
        waitFor(() -> "数据不匹配".equals(ShadowToast.getTextOfLatestToast()));
        logInOnScreen("13800000020", "secret2");
    }

    /** Whether a SlideSwitchBtn is drawn on (green) or off (grey). */
    static boolean on(Activity a, int id) {
        // The view must already be laid out, or width or height would be 0 and createBitmap would
        // throw.
        View v = a.findViewById(id);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The pixel sampled is the top centre, two rows down, compared with the "on" colour; any
        // other colour counts as off.
        return b.getPixel(v.getWidth() / 2, 2) == 0xff4cd964;
    }

    @Test
    public void messageSwitchesAreKeptAcrossReopening() throws Exception {
        logIn("13800000021");
        Activity screen = start(CIMineSettingMessage.class);
        // All four switches start on for a new user.
        int[] switches = {R.id.btnAcceptNotify, R.id.btnShowDetial, R.id.btnVoice, R.id.btnMove};
        for (int id : switches) {
            assertTrue(on(screen, id));
        }
        // Only two of the four are turned off, so the reopened screen can show that each switch
        // keeps its own state rather than one shared flag.
        screen.findViewById(R.id.btnShowDetial).performClick();
        screen.findViewById(R.id.btnMove).performClick();
        assertFalse(on(screen, R.id.btnMove));
        // Finishing the activity before starting a new one means the switch states must come from
        // storage, not from the old views.
        screen.finish();
        Activity again = start(CIMineSettingMessage.class);
        assertTrue(on(again, R.id.btnAcceptNotify) && on(again, R.id.btnVoice));
        assertFalse(on(again, R.id.btnShowDetial) || on(again, R.id.btnMove));
        // Turning btnMove back on and opening a third instance checks that the change is saved in
        // the other direction too.
        again.findViewById(R.id.btnMove).performClick();
        assertTrue(on(start(CIMineSettingMessage.class), R.id.btnMove));
    }

    @Test
    public void cacheIsClearedAndTheVersionShown() throws Exception {
        logIn("13800000022");
        CIMineSetting setting = start(CIMineSetting.class);
        // The version label first shows the version; after the update row is tapped it is replaced
        // by the up-to-date message.
        assertEquals("1.0", text(setting, R.id.tetSettingVersion));
        setting.findViewById(R.id.rlCheckupdate).performClick();
        assertEquals("当前已是最新版本", text(setting, R.id.tetSettingVersion));

        // A 3 × 1024-byte file in the external cache is expected to be reported as "3KB".
        FileOutputStream out = new FileOutputStream(new File(setting.getExternalCacheDir(), "x.bin"));
        out.write(new byte[3 * 1024]);
        out.close();
        // The first pass clears the 3 KB file. The second finds an empty cache, which is reported
        // as "0Byte(s)".
        for (String size : new String[] {"3KB", "0Byte(s)"}) {
            setting.findViewById(R.id.rlCache).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnExitEnsure).performClick();
            assertEquals("已清除内存：" + size + " 缓存", ShadowToast.getTextOfLatestToast());
        }
    }
}
