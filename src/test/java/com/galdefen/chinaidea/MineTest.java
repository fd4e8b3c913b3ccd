package com.galdefen.chinaidea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.chinaidea.activity.CIHomePublic;
import com.galdefen.chinaidea.activity.CIMine;
import com.galdefen.chinaidea.activity.CIMineHelp;
import com.galdefen.chinaidea.activity.CIMineMyInformation;
import com.galdefen.chinaidea.activity.CIMineMyproject;
import com.galdefen.chinaidea.activity.CIMineSetting;
import com.galdefen.chinaidea.activity.CIMyCollectActivity;
import com.galdefen.chinaidea.activity.CIMyShareActivity;
import com.galdefen.chinaidea.activity.CIMythumbActivity;
import com.galdefen.chinaidea.activity.CIProjectXiangqing;
import com.galdefen.chinaidea.activity.CIStockDeclareActivity;
import com.galdefen.chinaidea.activity.ExpertsActivity;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 8, the profile hub and its lists: CIMine, my projects, collections, likes, shares. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTest {

    /** An admin call of the replacement server (/Admin/Review). */
    static JSONObject admin(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    /** Uploads a small file as the app does; returns the storage's returnBody. */
    static JSONObject upload(String token, String ext, byte[] bytes) throws Exception {
        String up = api("/Upload/Token", new JSONObject().put("fileDescs", new JSONArray().put(new JSONObject()
                .put("seq", 1).put("ext", ext))), token).getJSONArray("uploadTokens").getJSONObject(0).getString("token");
        File file = File.createTempFile("upload", "." + ext);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        final JSONObject[] body = new JSONObject[1];
        NetUtils.newUploadManager().put(file.getPath(), System.nanoTime() + "." + ext, up, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                body[0] = response;
            }
        }, null);
        waitFor(() -> body[0] != null);
        return body[0];
    }

    /** A small PNG image, white on the left, black on the right. */
    static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 20, 30);
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A project of the token's user, published, and approved (approve) or rejected by the admin. */
    static String project(String token, String name, boolean publish, Boolean approve) throws Exception {
        JSONObject p = new JSONObject().put("name", name).put("desc", "d").put("industryCategoryId", "1")
                .put("role", "r");
        if (publish) {
            p.put("voiceReturnBody", upload(token, "mp3", new byte[100]));
        }
        String id = api(publish ? "/Project/CreatePublish" : "/Project/Create", p, token).getString("projectId");
        if (approve != null) {
            admin("/Admin/Review", new JSONObject().put("type", "project").put("id", id).put("approve", approve)
                    .put("cause", approve ? null : "资料不全"));
        }
        return id;
    }

    @Test
    public void mineShowsCountsBadgesAvatarAndOpensEachRow() throws Exception {
        JSONObject user = logIn("13800000001");
        String token = user.getString("token");
        String id = project(token, "茶", true, true);
        for (String path : new String[] {"/Social/Like/Project", "/Social/Collect/Project", "/Social/Share/Project"}) {
            api(path, new JSONObject().put("projectId", id), token);
        }
        api("/Social/Share/Project", new JSONObject().put("projectId", id), token);
        api("/User/Expert/Apply", new JSONObject().put("name", "王").put("certs", new JSONArray().put(new JSONObject()
                .put("certTypeId", "IDCARD").put("images", new JSONArray().put(new JSONObject().put("imageUrl",
                        "http://127.0.0.1/x.jpg"))))), token);
        admin("/Admin/Review", new JSONObject().put("type", "expert").put("id", user.getString("uid")).put("approve", true));
        CIApplication.getLoginUserInfor().avatar = api("/User/Setting/Avatar", new JSONObject().put("returnBody",
                upload(token, "png", png())), token).getString("fileUrl");

        CIMine mine = start(CIMine.class);
        TextView shares = mine.findViewById(R.id.tv_fenxiang);
        waitFor(() -> shares.getText().length() > 0);
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_shoucang)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_dianzan)).getText().toString());
        assertEquals("2", shares.getText().toString());
        assertEquals(R.drawable.zj, shadowOf(((ImageView) mine.findViewById(R.id.my_tubiao_1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.cy, shadowOf(((ImageView) mine.findViewById(R.id.my_tubiao_2)).getDrawable()).getCreatedFromResId());
        assertEquals("用户0001", ((TextView) mine.findViewById(R.id.txtMineNick)).getText().toString());
        ImageView head = mine.findViewById(R.id.imgHeadBackground), back = mine.findViewById(R.id.imgBackground);
        waitFor(() -> back.getDrawable() instanceof BitmapDrawable && head.getDrawable() instanceof BitmapDrawable);
        Bitmap sharp = ((BitmapDrawable) head.getDrawable()).getBitmap(), blurred = ((BitmapDrawable) back.getDrawable()).getBitmap();
        assertEquals(Color.WHITE, sharp.getPixel(0, 0));
        int grey = Color.red(blurred.getPixel(blurred.getWidth() / 2, 0));
        assertTrue(grey > 0 && grey < 255);

        int[] rows = {R.id.my_myproject, R.id.llMineExpert, R.id.my_myinformation, R.id.my_setting, R.id.my_help,
                R.id.my_shoucang, R.id.my_zan, R.id.my_share};
        Class<?>[] screens = {CIMineMyproject.class, ExpertsActivity.class, CIMineMyInformation.class,
                CIMineSetting.class, CIMineHelp.class, CIMyCollectActivity.class, CIMythumbActivity.class,
                CIMyShareActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextIntent(mine).getComponent().getClassName());
        }
        mine.findViewById(R.id.my_equity).performClick();
        Activity stock = next(mine);
        assertEquals(CIStockDeclareActivity.class, stock.getClass());
        assertTrue(shadowOf((WebView) stock.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/guquan.html"));
    }

    /** The rows a list shows (headers and footers left out). */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myProjectsShowPublishedAndDraftsWithTheirStates() throws Exception {
        String token = logIn("13800000002").getString("token");
        String published = project(token, "已发", true, true);
        project(token, "等审", true, null);
        project(token, "被拒", true, false);
        String draft = project(token, "草稿", false, null);

        CIMineMyproject screen = start(CIMineMyproject.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullToReshListView_myproject)).getRefreshableView();
        waitFor(() -> rows(list).size() == 1);
        assertEquals("已发", text(rows(list).get(0), R.id.joinproject_item_title));
        list.performItemClick(rows(list).get(0), 1, 0);
        Intent detail = nextIntent(screen);
        assertEquals(CIProjectXiangqing.class.getName(), detail.getComponent().getClassName());
        assertEquals(published, detail.getStringExtra("projectId"));
        assertEquals(1, detail.getIntExtra("judge", 0));

        screen.findViewById(R.id.rb_bottom_caogao).performClick();
        waitFor(() -> rows(list).size() == 3);
        Map<String, String> states = new HashMap<>();
        for (View row : rows(list)) {
            states.put(text(row, R.id.joinproject_item_title), text(row, R.id.txtReviewResult));
        }
        assertEquals("项目审核中", states.get("等审"));
        assertEquals("审核失败", states.get("被拒"));
        assertEquals("未提交", states.get("草稿"));
        for (int i = 0; i < 3; i++) {
            if (text(rows(list).get(i), R.id.joinproject_item_title).equals("草稿")) {
                list.performItemClick(rows(list).get(i), i + 1, 0);
            }
        }
        detail = nextIntent(screen);
        assertEquals(draft, detail.getStringExtra("projectId"));
        assertEquals(2, detail.getIntExtra("judge", 0));
        Activity shown = start(CIProjectXiangqing.class, detail);
        waitFor(() -> text(shown.getWindow().getDecorView(), R.id.txtName).equals("草稿"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.txtEdit).getVisibility());

        screen.findViewById(R.id.tv_submit_project).performClick();
        assertEquals(CIHomePublic.class.getName(), nextIntent(screen).getComponent().getClassName());
    }

    @Test
    public void collectedLikedAndSharedListsOpenTheDetail() throws Exception {
        String owner = signUp("13800000003", "secret1").getString("token");
        String tea = project(owner, "茶", true, true), rice = project(owner, "米", true, true);
        String token = logIn("13800000004").getString("token");
        api("/Social/Collect/Project", new JSONObject().put("projectId", tea), token);
        api("/Social/Like/Project", new JSONObject().put("projectId", rice), token);
        api("/Social/Share/Project", new JSONObject().put("projectId", rice), token);
        Class<?>[] screens = {CIMyCollectActivity.class, CIMythumbActivity.class, CIMyShareActivity.class};
        int[] lists = {R.id.pullToReshListView_collect, R.id.pullToReshListView_thumbs, R.id.pullToReshListView_share};
        String[] expected = {tea, rice, rice};
        for (int i = 0; i < 3; i++) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) screens[i]);
            ListView list = ((PullToRefreshListView) screen.findViewById(lists[i])).getRefreshableView();
            waitFor(() -> rows(list).size() == 1);
            assertEquals(expected[i].equals(tea) ? "茶" : "米", text(rows(list).get(0), R.id.joinproject_item_title));
            list.performItemClick(rows(list).get(0), 1, 0);
            Intent detail = nextIntent(screen);
            assertEquals(expected[i], detail.getStringExtra("projectId"));
            if (i < 2) {
                continue;
            }
            // the share list takes the share count the detail answers
            assertEquals("1", text(rows(list).get(0), R.id.joinproject_item_text_share));
            api("/Social/Share/Project", new JSONObject().put("projectId", rice), owner);
            Activity shown = start(CIProjectXiangqing.class, detail);
            waitFor(() -> text(shown.getWindow().getDecorView(), R.id.txtName).equals("米"));
            shown.findViewById(R.id.imgBack).performClick();
            shadowOf(screen).receiveResult(detail, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
            assertEquals("2", text(rows(list).get(0), R.id.joinproject_item_text_share));
        }
    }
}
