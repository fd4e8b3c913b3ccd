package com.galdefen.chinaidea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.chinaidea.activity.CIMineMyInformation;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.InformationStoreUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Issue 8, my information (CIMineMyInformation) and the editors it opens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInformationTest extends AppTest {

    /** The views of a class under root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(root)) {
            found.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return found;
    }

    /** Taps the row showing each text in the lists of the dialog on top, in order, then its "确定" if any. */
    static void choose(String... texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        List<ListView> lists = views(root, ListView.class);
        for (int i = 0; i < texts.length; i++) {
            ListView list = lists.get(i);
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                if (String.valueOf(list.getAdapter().getItem(p)).equals(texts[i])) {
                    list.performItemClick(null, p, p);
                    break;
                }
            }
        }
        for (Button b : views(root, Button.class)) {
            if (b.getText().toString().equals("确定")) {
                b.performClick();
            }
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user as the server now holds it (a fresh log-on). */
    static JSONObject serverUser(String mobile, String password) throws Exception {
        return api("/User/Logon/Mobile", new JSONObject().put("mobile", mobile)
                .put("password", com.galdefen.chinaidea.utils.EncryptUtil.encrypt(password)), null);
    }

    /**
     * The device's media provider, as far as the platform asks it when a camera intent carries a file
     * (Intent.maybeConvertFileToContentUri, targetSdkVersion 22): the file's scan answers a content URI.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedUploadedAndShown() throws Exception {
        logIn("13800000010");
        CIMineMyInformation info = start(CIMineMyInformation.class);
        info.findViewById(R.id.imgHead).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_picture).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());

        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        info.findViewById(R.id.imgHead).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_photo).performClick();
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Environment.getExternalStorageDirectory() + "/temp.jpg", crop.getData().getPath());
        Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> CIApplication.getLoginUserInfor().avatar.startsWith("http"));
        String url = CIApplication.getLoginUserInfor().avatar;
        assertEquals(url, serverUser("13800000010", "secret1").getString("avatar"));
        byte[] stored = read(new URL(url).openStream());
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]); // a JPEG

        Activity again = start(CIMineMyInformation.class);
        ImageView head = again.findViewById(R.id.imgHead);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        int shown = ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(32, 32);
        assertTrue(Color.red(shown) > 200 && Color.green(shown) < 60);
    }

    @Test
    public void genderSchoolAndRegionAreSavedAndShowAfterReopening() throws Exception {
        logIn("13800000011");
        waitFor(() -> InformationStoreUtils.cityhashMap != null && !InformationStoreUtils.cityhashMap.isEmpty());
        CIMineMyInformation info = start(CIMineMyInformation.class);
        info.findViewById(R.id.reGender).performClick();
        choose("女");
        waitFor(() -> "性别修改成功".equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.reUnivercity).performClick();
        choose("清华大学");
        waitFor(() -> "学校修改成功".equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.reCity).performClick();
        choose("中国", "广东", "深圳");
        waitFor(() -> "地区修改成功".equals(ShadowToast.getTextOfLatestToast()));

        Activity again = start(CIMineMyInformation.class);
        assertEquals("女", text(again, R.id.txtGender));
        assertEquals("清华大学", text(again, R.id.txtUniversity));
        assertEquals("中国-广东-深圳", text(again, R.id.txtCity));
        JSONObject user = serverUser("13800000011", "secret1");
        assertEquals("F", user.getString("genderId"));
        assertEquals(1002, user.getJSONArray("educations").getJSONObject(0).getInt("universityId"));
        assertEquals("GUANGDONG/SHENZHEN", user.getString("provinceId") + "/" + user.getString("cityId"));
    }

    @Test
    public void realNameAndNicknameKeepTheirLimitsAndShowAfterReopening() throws Exception {
        logIn("13800000012");
        CIMineMyInformation info = start(CIMineMyInformation.class);
        info.findViewById(R.id.reName).performClick();
        Activity name = next(info);
        EditText field = name.findViewById(R.id.et_myinformation_realname);
        field.setText("  ");
        name.findViewById(R.id.my_information_realname_enter).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        field.setText("欧阳一二三四五六七八九十");
        assertEquals("欧阳一二三四五六七八", field.getText().toString());
        assertEquals("10/10", text(name, R.id.txtNumber));
        assertEquals("姓名不能多于10个字", ShadowToast.getTextOfLatestToast());
        name.findViewById(R.id.my_information_realname_enter).performClick();
        waitFor(name::isFinishing);

        info.findViewById(R.id.reNick).performClick();
        Activity nick = next(info);
        EditText nickField = nick.findViewById(R.id.et_myinformation_nickname);
        assertEquals("用户0012", nickField.getText().toString());
        nickField.setText("小茶");
        assertEquals("2/10", text(nick, R.id.txtNumber));
        nick.findViewById(R.id.my_information_nickname_enter).performClick();
        waitFor(nick::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());

        Activity again = start(CIMineMyInformation.class);
        assertEquals("欧阳一二三四五六七八", text(again, R.id.txtName));
        assertEquals("小茶", text(again, R.id.txtNick));
        JSONObject user = serverUser("13800000012", "secret1");
        assertEquals("欧阳一二三四五六七八/小茶", user.getString("name") + "/" + user.getString("nick"));
    }
}
