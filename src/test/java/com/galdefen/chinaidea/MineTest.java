/*
 * Builds server-side fixtures and checks the profile hub and the project lists it opens. upload
 * gets an upload token from the API, writes the bytes to a temp file, sends it through the app's
 * upload manager and blocks until the callback delivers the storage's answer. project and expert
 * build on api, upload and the admin review call to put projects and expert applications into a
 * chosen state. The first test checks the hub's counts, badges, nickname, avatar images and the
 * screen each row starts. The others check list titles, review labels and the extras sent to the
 * detail screen, and that a share made while the detail is open updates the share list's row.
 */
package com.galdefen.chinaidea;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.galdefen.chinaidea.activity.*;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;

import javax.imageio.ImageIO;

/** The profile hub (CIMine), my projects, and my collected, liked and shared projects. */
public class MineTest extends AppTest {

    /** Uploads a file as the app does; returns the storage's returnBody. */
    static JSONObject upload(String token, String ext, byte[] bytes) throws Exception {
        // Requests tokens for one file (seq 1) with the given extension and uses the first token
        // of the answer.
        String up = api("/Upload/Token", new JSONObject().put("fileDescs", new JSONArray().put(new JSONObject()
                .put("seq", 1).put("ext", ext))), token).getJSONArray("uploadTokens").getJSONObject(0).getString("token");
        File file = File.createTempFile("upload", "." + ext);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // A one-element array lets the callback lambda, which can only capture effectively final
        // locals, hand the answer back.
        JSONObject[] body = new JSONObject[1];
        // The key is the nanosecond clock plus the extension, so uploads within one run get
        // distinct keys.
        NetUtils.newUploadManager().put(file.getPath(), System.nanoTime() + "." + ext, up, (k, i, r) -> body[0] = r, null);
        waitFor(() -> body[0] != null);
        return body[0];
    }

    /** A project of the token's user: a draft, or published and then approved, rejected or (null) waiting. */
    static String project(String token, String name, boolean publish, Boolean approve) throws Exception {
        // Every project gets the same fixed description, industry category "1" and role; only the
        // name varies.
        JSONObject p = new JSONObject().put("name", name).put("desc", "d").put("industryCategoryId", "1").put("role", "r");
        // Only published projects carry a voice upload, here 100 zero bytes sent as an mp3.
        if (publish) {
            p.put("voiceReturnBody", upload(token, "mp3", new byte[100]));
        }
        // Drafts go to /Project/Create and published projects to /Project/CreatePublish; both
        // answers carry the projectId.
        String id = api(publish ? "/Project/CreatePublish" : "/Project/Create", p, token).getString("projectId");
        // A null approve skips the review, which leaves a published project waiting. A rejection
        // sends the cause 资料不全; an approval sends a null cause.
        if (approve != null) {
            admin("/Admin/Review", new JSONObject().put("type", "project").put("id", id).put("approve", approve)
                    .put("cause", approve ? null : "资料不全"));
        }
        return id;
    }

    /**
     * One expert application: a name and one ID-card certificate with a single image URL.
     */
    static final JSONObject APPLY = new JSONObject(Map.of("name", "王", "certs", List.of(Map.of("certTypeId", "IDCARD",
            "images", List.of(Map.of("imageUrl", "http://127.0.0.1/x.jpg"))))));

    /** An expert application of the user, approved or rejected by the admin. */
    static void expert(JSONObject user, boolean approve, String cause) throws Exception {
        // The shared APPLY object is copied through its JSON text, so each call sends a fresh
        // object instead of the static one.
        api("/User/Expert/Apply", new JSONObject(APPLY.toString()), user.getString("token"));
        admin("/Admin/Review", new JSONObject().put("type", "expert").put("id", user.getString("uid"))
                .put("approve", approve).put("cause", cause));
    }

    static int icon(View v) {
        // Reads, through Robolectric's shadow, the resource id the ImageView's drawable was
        // created from; any view that is not an ImageView throws ClassCastException.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mineShowsCountsBadgesAvatarAndOpensEachRow() throws Exception {
        JSONObject user = logIn("13800000001");
        String token = user.getString("token");
        String id = project(token, "茶", true, true);
        // One like, one collect and two shares, which the hub should show as 1/1/2
        // (collected/liked/shared).
        for (String path : new String[] {"Like", "Collect", "Share", "Share"}) {
            api("/Social/" + path + "/Project", new JSONObject().put("projectId", id), token);
        }
        expert(user, true, null);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB); // white left, black right
        // A new TYPE_INT_RGB image starts black, and its graphics' default colour is white, so
        // filling columns 0 to 19 paints the left half white.
        image.getGraphics().fillRect(0, 0, 20, 30);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The returned URL is written onto the signed-in user object, which the hub reads its
        // avatar from.
        CIApplication.getLoginUserInfor().avatar = api("/User/Setting/Avatar", new JSONObject().put("returnBody",
                upload(token, "png", png.toByteArray())), token).getString("fileUrl");

        CIMine mine = start(CIMine.class);
        // The share count turning visible marks that the counts have arrived.
        waitFor(() -> mine.findViewById(R.id.tv_fenxiang).getVisibility() == View.VISIBLE);
        assertEquals("1/1/2", text(mine, R.id.tv_shoucang) + "/" + text(mine, R.id.tv_dianzan)
                + "/" + text(mine, R.id.tv_fenxiang));
        assertEquals(R.drawable.cy, icon(mine.findViewById(R.id.my_tubiao_1)));
        assertEquals(R.drawable.zj, icon(mine.findViewById(R.id.my_tubiao_2)));
        assertEquals("用户0001", text(mine, R.id.txtMineNick));
        ImageView head = mine.findViewById(R.id.imgHeadBackground), back = mine.findViewById(R.id.imgBackground);
        waitFor(() -> back.getDrawable() instanceof BitmapDrawable && head.getDrawable() instanceof BitmapDrawable);
        // Pixel (0, 0) lies in the white half, so the round head image must still be white there.
        assertEquals(Color.WHITE, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0));
        Bitmap blurred = ((BitmapDrawable) back.getDrawable()).getBitmap();
        // The background is a blurred copy: at the middle column the white and black halves mix,
        // so red lies strictly between 0 and 255.
        int grey = Color.red(blurred.getPixel(blurred.getWidth() / 2, 0));
        assertTrue(grey > 0 && grey < 255);

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = {R.id.my_myproject, R.id.llMineExpert, R.id.my_myinformation, R.id.my_setting, R.id.my_help,
                R.id.my_shoucang, R.id.my_zan, R.id.my_share};
        Class<?>[] screens = {CIMineMyproject.class, ExpertsActivity.class, CIMineMyInformation.class,
                CIMineSetting.class, CIMineHelp.class, CIMyCollectActivity.class, CIMythumbActivity.class,
                CIMyShareActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextIntent(mine).getComponent().getClassName());
        }
        // The equity row is opened for real, so the page its WebView loads can be checked.
        mine.findViewById(R.id.my_equity).performClick();
        Activity stock = next(mine);
        assertEquals(CIStockDeclareActivity.class, stock.getClass());
        assertTrue(shadowOf((WebView) stock.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/guquan.html"));
    }

    /** The rows a pull-to-refresh list shows (its header left out). */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // Starts at 1 to skip the header the pull-to-refresh list puts at adapter position 0, and
        // stops before the footers. A null adapter gives an empty list.
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static String title(View row) {
        return text(row, R.id.joinproject_item_title);
    }

    static ListView list(Activity a, int id) {
        // The pull-to-refresh widget wraps the real ListView; rows and clicks go through the inner
        // view.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    @Test
    public void myProjectsShowPublishedAndDraftsWithTheirStates() throws Exception {
        String token = logIn("13800000002").getString("token");
        // Four projects cover the states: approved, waiting, rejected and an unpublished draft.
        String published = project(token, "已发", true, true);
        project(token, "等审", true, null);
        project(token, "被拒", true, false);
        String draft = project(token, "草稿", false, null);

        CIMineMyproject screen = start(CIMineMyproject.class);
        ListView list = list(screen, R.id.pullToReshListView_myproject);
        // The first tab lists only the approved project.
        waitFor(() -> rows(list).size() == 1);
        assertEquals("已发", title(rows(list).get(0)));
        // Position 1 is the first row after the header.
        list.performItemClick(null, 1, 0);
        Intent detail = nextIntent(screen);
        assertEquals(CIProjectXiangqing.class.getName(), detail.getComponent().getClassName());
        // An approved project is opened with judge 1.
        assertEquals(published + "/1", detail.getStringExtra("projectId") + "/" + detail.getIntExtra("judge", 0));

        // The second tab lists the three projects that are not approved.
        screen.findViewById(R.id.rb_bottom_caogao).performClick();
        waitFor(() -> rows(list).size() == 3);
        Map<String, String> states = new HashMap<>();
        for (View row : rows(list)) {
            states.put(title(row), text(row, R.id.txtReviewResult));
        }
        // Compared as a map because the test does not depend on row order.
        assertEquals(Map.of("等审", "项目审核中", "被拒", "审核失败", "草稿", "未提交"), states);
        for (int i = 0; i < 3; i++) {
            if (title(rows(list).get(i)).equals("草稿")) {
                // The header shifts list positions by one relative to the rows returned by rows().
                list.performItemClick(null, i + 1, 0);
            }
        }
        detail = nextIntent(screen);
        // The draft is opened with judge 2, and its detail screen shows the edit control.
        assertEquals(draft + "/2", detail.getStringExtra("projectId") + "/" + detail.getIntExtra("judge", 0));
        Activity shown = start(CIProjectXiangqing.class, detail);
        waitFor(() -> text(shown, R.id.txtName).equals("草稿"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.txtEdit).getVisibility());

        screen.findViewById(R.id.tv_submit_project).performClick();
        assertEquals(CIHomePublic.class.getName(), nextIntent(screen).getComponent().getClassName());
    }

    @Test
    public void collectedLikedAndSharedListsOpenTheDetail() throws Exception {
        // The owner is a different user from the one who collects, likes and shares.
        String owner = signUp("13800000003", "secret1").getString("token");
        String tea = project(owner, "茶", true, true), rice = project(owner, "米", true, true);
        String token = logIn("13800000004").getString("token");
        api("/Social/Collect/Project", new JSONObject().put("projectId", tea), token);
        api("/Social/Like/Project", new JSONObject().put("projectId", rice), token);
        api("/Social/Share/Project", new JSONObject().put("projectId", rice), token);
        // The collect and like screens share one check; the share screen is checked separately
        // because of its result round trip.
        Class<?>[] screens = {CIMyCollectActivity.class, CIMythumbActivity.class};
        int[] lists = {R.id.pullToReshListView_collect, R.id.pullToReshListView_thumbs};
        for (int i = 0; i < 2; i++) {
            Activity screen = start(screens[i].asSubclass(Activity.class));
            ListView list = list(screen, lists[i]);
            waitFor(() -> rows(list).size() == 1);
            assertEquals(i == 0 ? "茶" : "米", title(rows(list).get(0)));
            list.performItemClick(null, 1, 0);
            assertEquals(i == 0 ? tea : rice, nextIntent(screen).getStringExtra("projectId"));
        }
        // the share list: a row opens the detail, whose answer updates the row's share count
        Activity shares = start(CIMyShareActivity.class);
        ListView list = list(shares, R.id.pullToReshListView_share);
        waitFor(() -> rows(list).size() == 1);
        assertEquals("1", text(rows(list).get(0), R.id.joinproject_item_text_share));
        list.performItemClick(null, 1, 0);
        Intent detail = nextIntent(shares);
        assertEquals(rice, detail.getStringExtra("projectId"));
        // A second share, made by the owner while the detail is open, brings the server's count to
        // 2.
        api("/Social/Share/Project", new JSONObject().put("projectId", rice), owner);
        Activity shown = start(CIProjectXiangqing.class, detail);
        waitFor(() -> text(shown, R.id.txtName).equals("米"));
        shown.findViewById(R.id.imgBack).performClick();
        // Robolectric does not pass results between activities, so the detail's result is
        // delivered by hand; the share list must then refresh the row's count from it.
        shadowOf(shares).receiveResult(detail, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        assertEquals("2", text(rows(list).get(0), R.id.joinproject_item_text_share));
    }
}
