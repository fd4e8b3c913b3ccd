/*
 * Drives the user-information screen and the screens it opens against the server: avatar picking
 * and cropping, the gender, school and region pickers, the name and nickname limits, binding and
 * changing the phone, and binding QQ and WeChat. The helpers walk a view tree, make choices in the
 * latest dialog, read the server's copy of the user by logging on again, and fetch the SMS code
 * the server just issued through the admin API. Results of started activities are handed back with
 * receiveResult, because Robolectric does not run the started activity on its own. Most saved
 * values are checked twice: on a freshly opened screen and on the server.
 */
package com.galdefen.chinaidea;

import static com.galdefen.chinaidea.MineTest.icon;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.galdefen.chinaidea.activity.*;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.EncryptUtil;
import com.galdefen.chinaidea.utils.InformationStoreUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** My information (CIMineMyInformation) and the screens it opens. */
public class MyInformationTest extends AppTest {

    /** The views of a class under root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> cls) {
        // Pre-order, depth first: the root itself, then each child's subtree in index order.
        // Nothing matching gives an empty list.
        List<T> found = new ArrayList<>();
        if (cls.isInstance(root)) {
            found.add(cls.cast(root));
        }
        // For a plain View the loop condition fails at once, so leaves need no separate case.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
        }
        return found;
    }

    /** In the dialog on top, taps the row showing each text in its lists, in order, then "确定" if any. */
    static void choose(String... texts) {
        // Only the most recently shown dialog is searched.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<ListView> lists = views(root, ListView.class);
        // The i-th text is matched only in the i-th ListView in layout order, so texts go in the
        // order of the lists, such as country, province, city. More texts than lists throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < texts.length; i++) {
            ListView list = lists.get(i);
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                // Items are compared through String.valueOf, so an item's string form must equal
                // the shown text. When nothing matches, nothing in that list is clicked.
                if (String.valueOf(list.getAdapter().getItem(p)).equals(texts[i])) {
                    list.performItemClick(null, p, p);
                    break;
                }
            }
        }
        // Every button labelled 确定 is clicked. A dialog without one relies on the item clicks
        // alone.
        for (Button b : views(root, Button.class)) {
            if (text(b).equals("确定")) {
                b.performClick();
            }
        }
    }

    /** The user as the server now holds it (a fresh log-on). */
    static JSONObject serverUser(String mobile, String password) throws Exception {
        // Sends the password encrypted as the app does, with no token.
        return api("/User/Logon/Mobile", new JSONObject().put("mobile", mobile).put("password", EncryptUtil.encrypt(password)), null);
    }

    /** Logs in on the login screen as a user does (which keeps the typed mobile and password). */
    static void logInOnScreen(String mobile, String password) throws Exception {
        Activity login = start(CILogin_mainActivity.class);
        type(login, R.id.et_login_phone, mobile);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.txtLogin).performClick();
        // The home screen starts only once the server has answered, hence the wait.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(CIHomeActivity.class.getName(), nextIntent(login).getComponent().getClassName());
    }

    /** Runs the main looper until the next reply of the server has reached the screen. */
    static void awaitReply() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The first idle runs what is already queued, such as the code that sends the request.
        main.idle();
        // Then polls real time for up to 10 s while the looper has nothing queued. The answer
        // being posted to the main looper ends the wait.
        for (long end = System.currentTimeMillis() + 10000; main.isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // This idle runs the delivered answer on the screen.
        main.idle();
    }

    /** The code of the SMS the server sends now to the mobile. */
    static String smsCode(String mobile) throws Exception {
        // Has the server issue a code to the mobile, then reads that code back through the admin
        // API.
        api("/Sms/MobileAuthCode", new JSONObject().put("mobile", mobile), null);
        return admin("/Admin/Sms", new JSONObject().put("mobile", mobile)).getString("authCode");
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedUploadedAndShown() throws Exception {
        logIn("13800000010");
        CIMineMyInformation info = start(CIMineMyInformation.class);
        info.findViewById(R.id.imgHead).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_picture).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery answer carries the picked image's content URI, which must be passed on
        // unchanged to the crop request.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());

        // The camera intent carries a file, so the platform asks the media provider for it.
        // Registering MediaStoreStandIn under the media authority supplies that provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        info.findViewById(R.id.imgHead).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_photo).performClick();
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        // The camera result carries no data; the screen must fall back on the file it asked the
        // camera to write.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Environment.getExternalStorageDirectory() + "/temp.jpg", crop.getData().getPath());
        Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop answer returns the cropped bitmap under the "data" extra; a plain red image
        // makes the shown pixel easy to check.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The avatar becomes an http URL once the upload and the avatar update have both been
        // answered.
        waitFor(() -> CIApplication.getLoginUserInfor().avatar.startsWith("http"));
        String url = CIApplication.getLoginUserInfor().avatar;
        assertEquals(url, serverUser("13800000010", "secret1").getString("avatar"));
        byte[] stored = read(new URL(url).openStream());
        // The masks stop sign extension: bytes FF and D8 give 0xFF << 8 | 0xD8 = 0xFFD8, the JPEG
        // start-of-image marker.
        assertEquals(0xFFD8, (stored[0] & 0xFF) << 8 | stored[1] & 0xFF); // a JPEG

        ImageView head = start(CIMineMyInformation.class).findViewById(R.id.imgHead);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        int shown = ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(32, 32);
        // Loose bounds (red above 200, green below 60) allow for JPEG compression of the red
        // image.
        assertTrue(Color.red(shown) > 200 && Color.green(shown) < 60);
    }

    @Test
    public void genderSchoolAndRegionAreSavedAndShowAfterReopening() throws Exception {
        logIn("13800000011");
        // The region picker needs the city table, which is filled in after log-in.
        waitFor(() -> InformationStoreUtils.cityhashMap != null && !InformationStoreUtils.cityhashMap.isEmpty());
        CIMineMyInformation info = start(CIMineMyInformation.class);
        info.findViewById(R.id.reGender).performClick();
        choose("女");
        // Each choice is saved at once, and its toast confirms the server's answer.
        waitFor(() -> "性别修改成功".equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.reUnivercity).performClick();
        choose("清华大学");
        waitFor(() -> "学校修改成功".equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.reCity).performClick();
        choose("中国", "广东", "深圳");
        waitFor(() -> "地区修改成功".equals(ShadowToast.getTextOfLatestToast()));

        Activity again = start(CIMineMyInformation.class);
        assertEquals("女/清华大学/中国-广东-深圳", text(again, R.id.txtGender) + "/"
                + text(again, R.id.txtUniversity) + "/" + text(again, R.id.txtCity));
        JSONObject user = serverUser("13800000011", "secret1");
        // The server holds ids (F, 1002, GUANGDONG, SHENZHEN), not the labels the screen shows.
        assertEquals("F/1002/GUANGDONG/SHENZHEN", user.getString("genderId") + "/"
                + user.getJSONArray("educations").getJSONObject(0).getInt("universityId") + "/"
                + user.getString("provinceId") + "/" + user.getString("cityId"));
    }

    @Test
    public void placeGenderAndSchoolScreensSaveTheChoice() throws Exception {
        logIn("13800000018");
        waitFor(() -> InformationStoreUtils.cityhashMap != null && !InformationStoreUtils.cityhashMap.isEmpty());
        Activity place = start(CIMineMyinformationPlace.class);
        for (int i = 0; i < 2; i++) { // the picker opens again after a cancel
            place.findViewById(R.id.tv_city).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Cancelling and then idling lets the dismissal run before the next click reopens the
            // picker.
            ShadowDialog.getLatestDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
        }
        place.findViewById(R.id.tv_city).performClick();
        choose("美国", "加利福尼亚州", "旧金山");
        place.findViewById(R.id.my_information_place_enter).performClick();
        // Each poll logs on twice, and waitFor repeats the check until country and city both
        // match.
        waitFor(() -> "US/SANFRANCISCO".equals(serverUser("13800000018", "secret1").optString("countryId") + "/"
                + serverUser("13800000018", "secret1").optString("cityId")));

        // Setting genderId on the local user before the screen opens makes it start with female
        // checked.
        CIApplication.getLoginUserInfor().genderId = "F";
        Activity sex = start(CIMineMyinformationSex.class);
        assertTrue(((RadioButton) sex.findViewById(R.id.rb_information_female)).isChecked());
        sex.findViewById(R.id.rb_information_male).performClick();
        sex.findViewById(R.id.my_information_sex_enter).performClick();
        waitFor(() -> "M".equals(serverUser("13800000018", "secret1").optString("genderId")));

        Activity school = start(CIMineMyinformationUniversity.class);
        school.findViewById(R.id.parent).performClick();
        choose("清华大学");
        school.findViewById(R.id.my_information_univercity_enter).performClick();
        // The screen finishing marks that the save was answered.
        waitFor(school::isFinishing);
        assertEquals(1002, serverUser("13800000018", "secret1").getJSONArray("educations").getJSONObject(0)
                .getInt("universityId"));
    }

    @Test
    public void realNameAndNicknameKeepTheirLimitsAndShowAfterReopening() throws Exception {
        logIn("13800000012");
        CIMineMyInformation info = start(CIMineMyInformation.class);
        info.findViewById(R.id.reName).performClick();
        Activity name = next(info);
        // A name of only spaces is refused with a toast.
        type(name, R.id.et_myinformation_realname, "  ");
        name.findViewById(R.id.my_information_realname_enter).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Of the twelve characters typed, only the first ten are kept. The counter shows 10/10 and
        // a toast warns about the limit.
        type(name, R.id.et_myinformation_realname, "欧阳一二三四五六七八九十");
        assertEquals("欧阳一二三四五六七八", text(name, R.id.et_myinformation_realname));
        assertEquals("10/10", text(name, R.id.txtNumber));
        assertEquals("姓名不能多于10个字", ShadowToast.getTextOfLatestToast());
        name.findViewById(R.id.my_information_realname_enter).performClick();
        waitFor(name::isFinishing);

        info.findViewById(R.id.reNick).performClick();
        Activity nick = next(info);
        type(nick, R.id.et_myinformation_nickname, "小茶");
        nick.findViewById(R.id.my_information_nickname_enter).performClick();
        waitFor(nick::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());

        Activity again = start(CIMineMyInformation.class);
        assertEquals("欧阳一二三四五六七八/小茶", text(again, R.id.txtName) + "/" + text(again, R.id.txtNick));
        JSONObject user = serverUser("13800000012", "secret1");
        assertEquals("欧阳一二三四五六七八/小茶", user.getString("name") + "/" + user.getString("nick"));
    }

    @Test
    public void aUserWithoutPhoneBindsOne() throws Exception {
        // A QQ log-on gives a user with no mobile; storing its token and user data makes the app
        // treat it as signed in.
        JSONObject user = api("/User/Logon/QQ", new JSONObject().put("qq", "qq-1").put("nick", "q"), null);
        CISPUtlis.putTokenString(user.getString("token"));
        CIApplication.setUserInfor(UserInfor.parseJson(user.toString()));
        CIMineMyInformation info = start(CIMineMyInformation.class);
        info.findViewById(R.id.rePhone).performClick();
        // The phone row starts the bind screen for a result; the same intent is used to start it
        // here and to return its result later.
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity bind = start(CIBindPhoneActivity.class, intent);
        type(bind, R.id.edtPhone, "13800000013");
        bind.findViewById(R.id.txtGetAuthCode).performClick();
        // The code request must be answered before the form is filled in.
        awaitReply();
        // The server has not issued this code, so once the password is long enough the bind is
        // refused with 数据不匹配.
        type(bind, R.id.edtAuthCode, "000000");
        // A three-character password fails the length check before any request is made.
        type(bind, R.id.edtPassword, "abc");
        bind.findViewById(R.id.txtBindPhone).performClick();
        assertEquals("密码长度不够", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.edtPassword, "secret2");
        bind.findViewById(R.id.txtBindPhone).performClick();
        waitFor(() -> "数据不匹配".equals(ShadowToast.getTextOfLatestToast())); // the server refuses the code

        type(bind, R.id.edtAuthCode, smsCode("13800000013"));
        bind.findViewById(R.id.txtBindPhone).performClick();
        waitFor(bind::isFinishing);
        // The bind screen's result is handed back by hand, and the information screen must show
        // the new phone from it.
        shadowOf(info).receiveResult(intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("13800000013", text(info, R.id.txtPhone));
        CIApplication.initUser(); // a new start of the app reads the saved user
        assertEquals("13800000013", text(start(CIMineMyInformation.class), R.id.txtPhone));
        // The QQ user's uid is returned when logging on with the new mobile and password, so the
        // phone was bound to that user.
        assertEquals(user.getString("uid"), serverUser("13800000013", "secret2").getString("uid"));
    }

    @Test
    public void thePhoneIsChangedAfterTheCurrentPasswordIsChecked() throws Exception {
        signUp("13800000014", "secret1");
        // Logs in through the screen so the typed password is kept for the password check below.
        logInOnScreen("13800000014", "secret1");
        CIMineMyInformation info = start(CIMineMyInformation.class);
        info.findViewById(R.id.rePhoneModify).performClick();
        Activity phone = next(info);
        assertEquals("绑定的手机号：13800000014", text(phone, R.id.tv_phone));
        // The wrong password is tried first, then the right one; only the right one opens the
        // change screen.
        for (String password : new String[] {"secret9", "secret1"}) {
            phone.findViewById(R.id.tv_myinformation_changephone).performClick();
            Dialog check = ShadowDialog.getLatestDialog();
            ((EditText) check.findViewById(R.id.edtPhone)).setText(password);
            check.findViewById(R.id.btnExitEnsure).performClick();
            if (password.equals("secret9")) { // a wrong password: a warning, no next screen
                ShadowDialog.getLatestDialog().findViewById(R.id.txtWarnEnsure).performClick();
                assertNull(shadowOf(phone).peekNextStartedActivity());
            }
        }

        Activity change = next(phone);
        // The number already bound is refused before any request, whatever the code.
        type(change, R.id.register_edit_phone, "13800000014");
        type(change, R.id.register_edit_checknum, "123456");
        change.findViewById(R.id.tv_change_sure).performClick();
        assertEquals("更改手机号码不能重复", ShadowToast.getTextOfLatestToast());
        type(change, R.id.register_edit_phone, "13800000015");
        // Asks for a code for the new number and waits for the answer before reading the issued
        // code.
        change.findViewById(R.id.tv_register_check).performClick();
        awaitReply();
        type(change, R.id.register_edit_checknum, smsCode("13800000015"));
        change.findViewById(R.id.tv_change_sure).performClick();
        waitFor(change::isFinishing);
        assertEquals("变更成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000015", text(start(CIMineMyInformation.class), R.id.txtPhone));
        // The old password still works under the new number.
        assertEquals("13800000015", serverUser("13800000015", "secret1").getString("mobile"));
    }

    @Test
    public void qqAndWechatAreBoundOnlyToOneUser() throws Exception {
        // Fixes the device's ANDROID_ID, so both users below bind from the same device, which the
        // later refusal depends on.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "test-device");
        logIn("13800000016");
        CIMineMyInformation info = start(CIMineMyInformation.class);
        assertEquals(R.drawable.normal_qq, icon(info.findViewById(R.id.qqLogin)));
        info.findViewById(R.id.qqLogin).performClick();
        // The icon switching to the bound image marks the server's answer.
        waitFor(() -> icon(info.findViewById(R.id.qqLogin)) == R.drawable.qq_yibangding_);
        info.findViewById(R.id.weixinLogin).performClick();
        waitFor(() -> icon(info.findViewById(R.id.weixinLogin)) == R.drawable.weixin_yibangding);
        CIApplication.initUser();
        Activity again = start(CIMineMyInformation.class);
        assertEquals(R.drawable.qq_yibangding_, icon(again.findViewById(R.id.qqLogin)));
        // After the saved user is reloaded, QQ still shows bound and the WeChat button is
        // disabled.
        assertFalse(again.findViewById(R.id.weixinLogin).isEnabled());
        JSONObject user = serverUser("13800000016", "secret1");
        // The server stores both ids; together they must be 64 characters long.
        assertEquals(64, user.getString("qq").length() + user.getString("wechat").length());

        // the same QQ account for another user of the device: the server refuses it
        logIn("13800000017");
        CIMineMyInformation other = start(CIMineMyInformation.class);
        other.findViewById(R.id.qqLogin).performClick();
        // The second user's QQ binding from the same device is refused by the server with 数据已存在.
        waitFor(() -> "数据已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.normal_qq, icon(other.findViewById(R.id.qqLogin)));
        CIApplication.initUser();
        // After a reload, the second user's QQ button is still enabled, so no binding was saved.
        assertTrue(start(CIMineMyInformation.class).findViewById(R.id.qqLogin).isEnabled());
    }
}
