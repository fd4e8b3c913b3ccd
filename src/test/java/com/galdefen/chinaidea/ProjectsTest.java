/*
 * Drives the project list, the my-projects and collect lists, and the project detail under
 * Robolectric against the test server reached through AppTest's helpers. Each test signs up users
 * and publishes and approves projects through approved(). It then starts a screen, taps its views
 * and waits until the rows read by names() match. Lists are PullToRefreshListViews, so child 0 and
 * position 0 belong to the pull header and projects start at index 1. pick() works on whichever
 * dialog opened last, so each picker tap is followed at once by its pick call.
 */
package com.galdefen.chinaidea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.chinaidea.activity.CIHomeProject;
import com.galdefen.chinaidea.activity.CIHomePublic;
import com.galdefen.chinaidea.activity.CIMineMyproject;
import com.galdefen.chinaidea.activity.CIMyCollectActivity;
import com.galdefen.chinaidea.activity.CIProjectXiangqing;
import com.galdefen.chinaidea.bean.SearchBean;
import com.galdefen.chinaidea.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The project list (CIHomeProject) and the project detail (CIProjectXiangqing) against the server. */
public class ProjectsTest extends AppTest {

    @Test
    public void listShowsApprovedProjectsThroughSearchAndFilters() throws Exception {
        // pku gets a Beijing location and university 1001, so only its project should survive the
        // school and zone filters below.
        String pku = signUp("13500000101", "secret1").getString("token");
        api("/User/Setting/Location", new JSONObject().put("countryId", "CN").put("provinceId", "BEIJING")
                .put("cityId", "BEIJING"), pku);
        api("/User/Education/Set", new JSONObject().put("universityId", 1001), pku);
        String other = signUp("13500000102", "secret1").getString("token");
        // A 7×5 PNG is uploaded with a one-file upload token, and the upload's response body
        // becomes 甲's logo, so the row's image can be recognised by its 1.4 ratio.
        File png = File.createTempFile("logo", ".png");
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        String upload = api("/Upload/Token", new JSONObject().put("fileDescs", new JSONArray().put(new JSONObject()
                .put("seq", 1).put("ext", "png"))), pku).getJSONArray("uploadTokens").getJSONObject(0).getString("token");
        JSONObject[] logo = new JSONObject[1];
        // The upload answers on a callback, and the one-slot array lets the lambda hand the body
        // out while waitFor blocks until it lands.
        NetUtils.newUploadManager().put(png.getPath(), "logo5.png", upload, (k, info, body) -> logo[0] = body, null);
        waitFor(() -> logo[0] != null);
        approved(pku, project("滤镜甲", 1).put("logoReturnBody", logo[0]));
        approved(other, project("滤镜乙", 2));
        // One plain draft and one project published but not reviewed: neither may appear, because
        // the list shows approved projects only.
        api("/Project/Create", project("滤镜草稿", 2), other);
        api("/Project/CreatePublish", project("滤镜待审", 2), other);

        CIHomeProject list = start(CIHomeProject.class);
        View overlay = list.findViewById(R.id.layout_home_join_project);
        View menu = list.findViewById(R.id.imgCircle);
        // On first start an overlay covers the screen and the menu is hidden; tapping the overlay
        // swaps them and records 1 under "c" in the "count" preferences.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.INVISIBLE, menu.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(1, list.getSharedPreferences("count", Context.MODE_PRIVATE).getInt("c", 0));

        search(list, "滤镜");
        // The later-approved 乙 is listed before 甲, and neither the draft nor the unreviewed
        // project appears.
        waitFor(() -> names(list).equals("滤镜乙,滤镜甲"));
        // Child 0 is the pull header, so child 1 is 乙 and child 2 is 甲, the row with the logo.
        View row = listView(list, R.id.listview).getChildAt(2);
        ImageView image = row.findViewById(R.id.joinproject_item_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ratio(image) == 7 / 5f); // the 7x5 logo
        // Category 1 shows as 互联网, and pku's location and university 1001 show as 北京 and 北京大学; a
        // new project has 0 likes.
        assertEquals("互联网", text(row, R.id.joinproject_item_hangye));
        assertEquals("北京", text(row, R.id.joinproject_item_place));
        assertEquals("北京大学", text(row, R.id.txtUniversity));
        assertEquals("0", text(row, R.id.joinproject_item_text_zan));

        TextView school = list.findViewById(R.id.school);
        school.performClick();
        // Only pku set university 1001, so choosing 北京大学 leaves 甲, and 学校不限 lifts the filter
        // again.
        pick("北京大学");
        waitFor(() -> names(list).equals("滤镜甲"));
        assertEquals("北京大学", school.getText().toString());
        school.performClick();
        pick("学校不限");
        waitFor(() -> names(list).equals("滤镜乙,滤镜甲"));

        list.findViewById(R.id.zone).performClick();
        // The zone picker has three columns (country, province, city), and only pku set a
        // location.
        pick("中国", "北京", "北京");
        waitFor(() -> names(list).equals("滤镜甲"));
        list.findViewById(R.id.joinproject_public).performClick();
        next(list).finish(); // the publish form, with its own pickers, opened and closed
        list.findViewById(R.id.tv_CategoryId).performClick();
        pick("教育");
        // With the zone filter still on, 教育 matches neither project, so the list empties and the
        // rl_warn notice shows; 不限行业 clears only the category and 甲 returns.
        waitFor(() -> names(list).isEmpty());
        assertEquals("教育", text(list, R.id.tv_CategoryId));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_warn).getVisibility());
        list.findViewById(R.id.tv_CategoryId).performClick();
        pick("不限行业");
        waitFor(() -> names(list).equals("滤镜甲"));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.rl_warn).getVisibility());
    }

    @Test
    public void scrollingLoadsTheNextPageAndPullingRefreshes() throws Exception {
        String owner = signUp("13500000111", "secret1").getString("token");
        // Eleven approved projects are one more than a page of 10, so 翻页0 arrives only with a
        // second page.
        for (int i = 0; i < 11; i++) {
            approved(owner, "翻页" + i, 1);
        }
        CIHomeProject list = start(CIHomeProject.class);
        list.findViewById(R.id.layout_home_join_project).performClick();
        View view = list.findViewById(R.id.listview);
        ListView rowsView = listView(list, R.id.listview);
        for (int round = 0; round < 2; round++) { // a new search pages again from its first page
            // In the second round the wait is for 12 rows again, not the 13 left by the first
            // round's two pages, which shows that the new search dropped the second page.
            search(list, "翻页");
            waitFor(() -> rows(list).getCount() == 12); // 10 projects between the pull header and footer
            rowsView.setSelection(0);
            // Drags upward until the last row (the footer) is visible, at most 10 times, idling
            // 500 ms each time so the scroll and the next-page load can run.
            for (int i = 0; i < 10 && rowsView.getLastVisiblePosition() < rowsView.getCount() - 1; i++) {
                drag(view, view.getHeight() - 10, 10);
                idle(Duration.ofMillis(500));
            }
            // 翻页1 and 翻页0, the two oldest, come only from the second page.
            waitFor(() -> names(list).endsWith("翻页1,翻页0"));
        }

        // This project is approved after the list has loaded, so only a refresh can show 翻页新.
        approved(owner, "翻页新", 1);
        // Drags downward until the first row sits at its top, so the next downward drag pulls the
        // refresh header instead of scrolling.
        for (int i = 0; i < 10 && (rowsView.getFirstVisiblePosition() > 0 || rowsView.getChildAt(0).getTop() < 0); i++) {
            drag(view, 10, view.getHeight() - 10);
            idle(Duration.ofMillis(500));
        }
        drag(view, 10, view.getHeight() - 10);
        // A refresh reloads only the first page: 翻页新, then 翻页10 down to 翻页2, which is 10 names, so
        // the second page's rows are gone.
        waitFor(() -> names(list).startsWith("翻页新,翻页10,"));
        assertEquals(10, names(list).split(",").length);
    }

    @Test
    public void detailLikesCollectsSharesAndUpdatesTheRow() throws Exception {
        String owner = signUp("13500000121", "secret1").getString("token");
        String id = approved(owner, "详情项目", 1);
        // me is a second user who does not own the project, so the detail lets it like and
        // collect.
        String me = logIn("13500000122").getString("token");

        CIHomeProject list = start(CIHomeProject.class);
        list.findViewById(R.id.layout_home_join_project).performClick();
        search(list, "详情项目");
        waitFor(() -> names(list).equals("详情项目"));
        // Position 1 is the first project after the pull header; the click starts the detail with
        // that project's id.
        listView(list, R.id.listview).performItemClick(null, 1, 0);
        Intent intent = nextIntent(list);
        assertEquals(id, intent.getStringExtra("projectId"));
        CIProjectXiangqing detail = start(CIProjectXiangqing.class, intent);
        waitFor(() -> text(detail, R.id.txtName).equals("详情项目"));
        assertEquals("互联网", text(detail, R.id.txtCategory));
        // The edit action stays hidden for a user who does not own the project.
        assertEquals(View.GONE, detail.findViewById(R.id.txtEdit).getVisibility());

        detail.findViewById(R.id.txtLike).performClick();
        waitFor(() -> text(detail, R.id.txtLike).equals("已赞 1"));
        detail.findViewById(R.id.txtCollect).performClick();
        waitFor(() -> text(detail, R.id.txtCollect).equals("已收藏 1"));
        detail.findViewById(R.id.txtShare).performClick();
        // Share opens a chooser dialog, and tapping its first item counts one share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> text(detail, R.id.txtShare).equals("分享 1"));
        // The server, asked as me, confirms the like, the collect and the share.
        JSONObject onServer = api("/Project/Detail", new JSONObject().put("projectId", id), me).getJSONObject("project");
        assertTrue(onServer.getBoolean("liked"));
        assertEquals(1, onServer.getInt("collectCount"));
        assertEquals(1, onServer.getInt("shareCount"));
        // Collect toggles: a second tap removes it and the count falls back to 0.
        detail.findViewById(R.id.txtCollect).performClick();
        waitFor(() -> text(detail, R.id.txtCollect).equals("收藏 0"));

        detail.findViewById(R.id.imgBack).performClick();
        // The detail's result is handed to the list as Android would on return, and the list
        // copies the like and share counts into the project's row.
        shadowOf(list).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle(Duration.ofMillis(100));
        View row = listView(list, R.id.listview).getChildAt(1);
        assertEquals("1", text(row, R.id.joinproject_item_text_zan));
        assertEquals("1", text(row, R.id.joinproject_item_text_share));
    }

    @Test
    public void myDraftOffersEditButOthersDraftsAreNotShown() throws Exception {
        String other = signUp("13500000131", "secret1").getString("token");
        // Another user's draft; its id is kept so the test can try to open it directly below.
        String hidden = api("/Project/Create", project("别人草稿", 1), other).getString("projectId");
        String me = logIn("13500000132").getString("token");
        api("/Project/Create", project("我的草稿", 1), me);

        CIMineMyproject mine = start(CIMineMyproject.class);
        // The draft tab lists only the signed-in user's drafts, so 别人草稿 must not show.
        mine.findViewById(R.id.rb_bottom_caogao).performClick();
        waitFor(() -> names(mine, R.id.pullToReshListView_myproject).equals("我的草稿"));
        listView(mine, R.id.pullToReshListView_myproject).performItemClick(null, 1, 0);
        CIProjectXiangqing detail = (CIProjectXiangqing) next(mine);
        waitFor(() -> text(detail, R.id.txtName).equals("我的草稿"));
        View edit = detail.findViewById(R.id.txtEdit);
        // The owner of a draft sees the edit action, which opens the publish form filled with the
        // draft.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Activity editor = next(detail);
        assertEquals(CIHomePublic.class, editor.getClass());
        assertEquals("我的草稿", text(editor, R.id.tv_project_name));

        // Opening someone else's draft directly, with judge 3 and position "0", must end in the
        // "数据不存在" toast.
        Intent intent = new Intent().putExtra("projectId", hidden).putExtra("judge", 3).putExtra("position", "0");
        CIProjectXiangqing none = start(CIProjectXiangqing.class, intent);
        waitFor(() -> "数据不存在".equals(ShadowToast.getTextOfLatestToast()));
        none.findViewById(R.id.imgBack).performClick();
        // Back closes the screen and sets no result intent, so the caller gets nothing to update.
        assertTrue(none.isFinishing());
        assertNull(shadowOf(none).getResultIntent());
    }

    @Test
    public void aRowShownAgainForAnotherProjectShowsThatProjectOnly() throws Exception {
        // Only 甲's owner has a location and only 甲 has a video and my like; both projects are
        // collected, so both appear in the collect list too.
        String located = signUp("13500000141", "secret1").getString("token");
        api("/User/Setting/Location", new JSONObject().put("countryId", "CN").put("provinceId", "BEIJING")
                .put("cityId", "BEIJING"), located);
        String a = approved(located, project("复用甲", 1).put("video", server.baseUrl() + "/file/none.mp4"));
        String b = approved(signUp("13500000142", "secret1").getString("token"), "复用乙", 1);
        String me = logIn("13500000143").getString("token");
        api("/Social/Like/Project", new JSONObject().put("projectId", a), me);
        api("/Social/Collect/Project", new JSONObject().put("projectId", a), me);
        api("/Social/Collect/Project", new JSONObject().put("projectId", b), me);

        CIHomeProject list = start(CIHomeProject.class);
        search(list, "复用");
        waitFor(() -> names(list).equals("复用乙,复用甲"));
        // The same recycling check runs on the home list and on the collect list.
        rebind(listView(list, R.id.listview));
        ListView collected = listView(start(CIMyCollectActivity.class), R.id.pullToReshListView_collect);
        // Waits for more than two children, so that child 2, 甲's row, exists.
        waitFor(() -> collected.getChildCount() > 2);
        rebind(collected);
    }

    /** Rows 1 and 2 show 复用乙 and 复用甲; the list gives 甲's row to 乙, as a scroll does. */
    static void rebind(ListView rows) {
        // Child 2 is 甲's row, which shows the play icon, the liked heart and 北京.
        View row = rows.getChildAt(2);
        ImageView like = row.findViewById(R.id.joinproject_item_image_zan);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgPlay).getVisibility());
        assertEquals(R.drawable.icon_ic_zc_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals("北京", text(row, R.id.joinproject_item_place));
        // Binds position 1, 乙, into 甲's row as a recycled convertView; every field that 甲 set must
        // be reset, not left over.
        rows.getAdapter().getView(1, row, rows);
        // 乙 has no video, no like from me and an owner with no location, so the play icon hides,
        // the heart turns unliked and the place empties.
        assertEquals(View.GONE, row.findViewById(R.id.imgPlay).getVisibility());
        assertEquals(R.drawable.icon_ic_zc_unlike, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals("", text(row, R.id.joinproject_item_place));
    }

    // ---- helpers ----

    static JSONObject project(String name, int category) throws Exception {
        // The voice points at a file on the test server; industryCategoryId is sent as a string,
        // where 1 shows as 互联网 in these rows.
        return new JSONObject().put("name", name).put("desc", "简介").put("industryCategoryId", "" + category)
                .put("role", "CEO").put("voice", server.baseUrl() + "/file/none.mp3");
    }

    /** A project published by the token's user and approved by the admin call; returns its id. */
    static String approved(String token, String name, int category) throws Exception {
        return approved(token, project(name, category));
    }

    static String approved(String token, JSONObject project) throws Exception {
        // Publishing puts the project into review; the admin call approves it and must answer
        // status 0, after which the project is listed.
        String id = api("/Project/CreatePublish", project, token).getString("projectId");
        assertEquals(0, admin("/Admin/Review", new JSONObject().put("type", "project").put("id", id).put("approve", true))
                .getInt("status"));
        return id;
    }

    static void search(Activity list, String name) {
        ((EditText) list.findViewById(R.id.et_search)).setText(name);
        list.findViewById(R.id.search).performClick();
    }

    static ListView listView(Activity activity, int id) {
        // Each screen holds a PullToRefreshListView, and the rows live in the ListView it wraps.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    static ListAdapter rows(Activity list) {
        return listView(list, R.id.listview).getAdapter();
    }

    static String names(Activity list) {
        return names(list, R.id.listview);
    }

    /** The names of the projects a list shows, in order. */
    static String names(Activity activity, int listId) {
        ListAdapter rows = listView(activity, listId).getAdapter();
        StringBuilder names = new StringBuilder();
        // A null adapter yields an empty string; any item that is not a SearchBean, such as a
        // header or footer slot, is skipped.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof SearchBean) {
                // Names are joined with commas in row order, e.g. "滤镜乙,滤镜甲".
                names.append(names.length() > 0 ? "," : "").append(((SearchBean) rows.getItem(i)).projectName);
            }
        }
        return names.toString();
    }

    static float ratio(ImageView image) {
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Width over height as a float, so a 7×5 bitmap gives 1.4.
        return shown.getWidth() / (float) shown.getHeight();
    }

    /** In the picker on top, taps the row with each text, column by column, then "确定". */
    static void pick(String... texts) {
        Dialog picker = ShadowDialog.getLatestDialog();
        // The columns are siblings of the first ListView found in the dialog, so column i is child
        // i of their shared parent.
        ViewGroup root = (ViewGroup) picker.getWindow().getDecorView();
        ViewGroup columns = (ViewGroup) find(root, ListView.class).getParent();
        for (int i = 0; i < texts.length; i++) {
            ListView column = (ListView) columns.getChildAt(i);
            for (int p = 0; p < column.getCount(); p++) {
                // Every row whose item equals the text is tapped; a text with no row taps nothing,
                // and the column keeps its selection.
                if (texts[i].equals(column.getAdapter().getItem(p))) {
                    column.performItemClick(null, p, p);
                }
            }
        }
        // The third child of the first Button's parent must be 确定, and confirming must close the
        // picker.
        Button confirm = (Button) ((ViewGroup) find(root, Button.class).getParent()).getChildAt(2);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        assertFalse(picker.isShowing());
    }

    static View find(View view, Class<?> cls) {
        // Searches depth first in child order and returns the first view of the class, or null if
        // there is none.
        if (cls.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger moving slowly from fromY to toY on the view, then letting go (no fling). */
    static void drag(View view, int fromY, int toY) {
        // All events share one down time and each MOVE comes 100 ms after the last over 20 steps;
        // a 1000 px travel moves 50 px per step, and the UP comes 200 ms after the last move, too
        // slow to fling.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 20f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, x, toY, 0));
    }

    static void idle(Duration d) {
        // Advances the main looper's clock by d and runs the tasks that fall due in that time,
        // such as delayed loads and scrolls.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(d);
    }
}
