/*
 * Robolectric tests of the expert features against the test server: the searchable, paged expert
 * list, an expert's page, the application form with its certificate and avatar images, and the
 * admin review that locks, rejects or approves an application. The helpers apply, expert and
 * review set up state through the API, and detail reads it back. The UI helpers drive screens that
 * answer through activity results. Each child screen's result is handed back against the intent
 * its parent started, so every answer must come after the tap that started that screen. Each test
 * signs up its own mobiles and searches only for names it creates.
 */
package com.galdefen.chinaidea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.chinaidea.activity.CIExpertDetial;
import com.galdefen.chinaidea.activity.CIExpertListActivity;
import com.galdefen.chinaidea.activity.CIMine;
import com.galdefen.chinaidea.activity.EditeActivity;
import com.galdefen.chinaidea.activity.ExpertsActivity;
import com.galdefen.chinaidea.activity.ImageActivity;
import com.galdefen.chinaidea.activity.PhotoFileActivity;
import com.galdefen.chinaidea.bean.Expert;
import com.galdefen.chinaidea.bean.ExpertCert;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.galdefen.chinaidea.utils.InformationStoreUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Experts: the list, an expert's page, the application and its review. Mobiles 1370000xxxx. */
public class ExpertsTest extends AppTest {

    /** An expert application made through the API (学历证书, 广东 深圳). */
    private static void apply(JSONObject user, String name, String genderId) throws Exception {
        // One DIPLOMA certificate whose single image is already a URL on the test server, so the
        // application is sent without any image upload from this side. The place is fixed to CN,
        // GUANGDONG, SHENZHEN.
        JSONArray images = new JSONArray().put(new JSONObject().put("imageUrl", server.baseUrl() + "/file/p.jpg"));
        JSONObject sent = api("/User/Expert/Apply", new JSONObject().put("name", name).put("genderId", genderId).put("countryId", "CN")
                .put("provinceId", "GUANGDONG").put("cityId", "SHENZHEN").put("company", "公司" + name)
                .put("title", "教授").put("descs", "介绍" + name).put("certs", new JSONArray().put(
                        new JSONObject().put("certTypeId", "DIPLOMA").put("images", images))), user.getString("token"));
        // Status 0 counts as accepted. The whole reply is the failure message, so a refusal shows
        // its reason.
        assertEquals(sent.toString(), 0, sent.getInt("status"));
    }

    /** A new user whose application is approved; returns the uid. */
    private static String expert(String mobile, String name, String genderId) throws Exception {
        // Sign-up, application and approval run in this order, and review is given the uid of the
        // application just sent.
        JSONObject user = signUp(mobile, "secret1");
        apply(user, name, genderId);
        review(user.getString("uid"), true, null);
        return user.getString("uid");
    }

    /** The replacement's admin review of an expert application. */
    private static void review(String uid, boolean approve, String cause) throws Exception {
        // Approvals pass a null cause, and JSONObject.put with null leaves the cause key out of
        // the request.
        assertEquals(0, admin("/Admin/Review", new JSONObject().put("type", "expert").put("id", uid)
                .put("approve", approve).put("cause", cause)).getInt("status"));
    }

    /** The user's application as the server holds it. */
    private static JSONObject detail(JSONObject user) throws Exception {
        // Returns only the expert object of the reply. The tests read its name, genderId, working,
        // certs and the applied and reviewed flags.
        return api("/User/Expert/Detail", new JSONObject().put("uid", user.getString("uid")), user.getString("token"))
                .getJSONObject("expert");
    }

    /** A slow finger drag over the view by dy pixels, starting near its top (dy > 0) or its bottom. */
    private static void drag(View v, float dy) {
        // x stays mid-width. y starts 5 px below the top for a downward drag (dy > 0) and 5 px
        // above the bottom otherwise.
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Forty moves 20 ms apart, each dy/40 further. For dy = -3000 every step goes 75 px up,
        // and the drag spans 800 ms.
        for (int i = 1; i <= 40; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 40, 0));
        }
        // The finger rests at the end point until 1000 ms, then lifts 1 ms later at the same
        // place.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1001, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The names of the experts the list holds. */
    private static String names(ListView list) {
        // Names are joined by single spaces in adapter order, and any item that is not an Expert
        // is skipped. trim drops the trailing space, so a list with no expert gives "".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object e = list.getAdapter().getItem(i);
            if (e instanceof Expert) {
                s.append(((Expert) e).name).append(' ');
            }
        }
        return s.toString().trim();
    }

    @Test
    public void listSearchesRefreshesAndLoadsMoreOfTheSameSearch() throws Exception {
        // This expert is approved, but its name does not contain 检索甲, so the search below must
        // leave it out.
        expert("13700000130", "检索乙", "F");
        StringBuilder all = new StringBuilder();
        // Mobiles 13700000111 to 13700000122. all gathers " 检索甲1 … 检索甲12", with a leading space
        // before each name.
        for (int i = 1; i <= 12; i++) {
            expert("137000001" + (10 + i), "检索甲" + i, "M");
            all.append(" 检索甲").append(i);
        }
        // first is the text of all from index 1 up to " 检索甲11": the ten names 检索甲1 to 检索甲10, which
        // is the expected first page.
        String first = all.substring(1, all.indexOf(" 检索甲11"));
        // Sent but never reviewed. Its name contains 检索甲, so its absence from the results shows
        // that a pending application is not listed.
        apply(signUp("13700000131", "secret1"), "检索甲待审", "M");
        JSONObject bare = signUp("13700000132", "secret1"); // an expert with no title, company or description
        // Only a name and one certificate are sent. The row for 检索丙 is checked near the end for an
        // empty title, company and description.
        assertEquals(0, api("/User/Expert/Apply", new JSONObject().put("name", "检索丙").put("certs", new JSONArray().put(
                new JSONObject().put("certTypeId", "DIPLOMA").put("images", new JSONArray().put(new JSONObject()
                        .put("imageUrl", server.baseUrl() + "/file/p.jpg"))))), bare.getString("token")).getInt("status"));
        review(bare.getString("uid"), true, null);

        CIExpertListActivity list = start(CIExpertListActivity.class);
        list.findViewById(R.id.rlCourse).performClick(); // the first-run guide
        PullToRefreshListView pull = list.findViewById(R.id.expterList);
        ListView rows = pull.getRefreshableView();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);

        ((EditText) list.findViewById(R.id.edtSearch)).setText("检索甲");
        list.findViewById(R.id.imgSearch).performClick();
        // The search replaces the list with page 0 of 检索甲.
        waitFor(() -> names(rows).equals(first));
        // Child 1 holds 检索甲1, read as name, title and company.
        View row = rows.getChildAt(1);
        assertEquals("检索甲1 教授 公司检索甲1", text(row, R.id.txtExpterName) + " " + text(row, R.id.txtTitle) + " "
                + text(row, R.id.txtCompany));
        // A request to port 1 of localhost fails. The toast must come while the list stays as it
        // was, and the next drag must ask for the same page again; otherwise the final list would
        // lack 检索甲11 and 检索甲12.
        System.setProperty("chinaidea.api.url", "http://127.0.0.1:1/PLAT100T"); // a load-more that fails
        drag(rows, -3000);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The API root goes back to the test server before the retry.
        System.setProperty("chinaidea.api.url", server.apiBase());
        drag(rows, -3000); // to the end: the next page of the same search
        waitFor(() -> !names(rows).equals(first));
        // All twelve in order: the second page adds only 检索甲11 and 检索甲12 and keeps the search
        // text.
        assertEquals(all.substring(1), names(rows));

        drag(rows, 3000); // back to the top, then pull to refresh: page 0 again, and the next page after it
        drag(pull, 800);
        // The refresh must reload page 0 of the same search rather than append to the list.
        waitFor(() -> names(rows).equals(first));
        drag(rows, -3000);
        waitFor(() -> !names(rows).equals(first));
        assertEquals(all.substring(1), names(rows));

        ((EditText) list.findViewById(R.id.edtSearch)).setText("检索丙"); // its row, reused, shows no other's text
        list.findViewById(R.id.imgSearch).performClick();
        waitFor(() -> names(rows).equals("检索丙"));
        View bareRow = rows.getChildAt(1);
        // Each empty field reads as "", so the joined text is the name followed by three bars.
        assertEquals("检索丙|||", text(bareRow, R.id.txtExpterName) + "|" + text(bareRow, R.id.txtTitle) + "|"
                + text(bareRow, R.id.txtCompany) + "|" + text(bareRow, R.id.txtDesc));

        ((EditText) list.findViewById(R.id.edtSearch)).setText("无此专家");
        list.findViewById(R.id.imgSearch).performClick();
        // With no match, the warning layout shows and the list holds no expert.
        waitFor(() -> list.findViewById(R.id.rlWarn).getVisibility() == View.VISIBLE);
        assertEquals("", names(rows));
    }

    @Test
    public void aRowOpensTheExpertsPageWithGenderAndPlace() throws Exception {
        // apply gave gender F and the city SHENZHEN; the page must show both.
        String uid = expert("13700000201", "页面专家", "F");
        CIExpertListActivity list = start(CIExpertListActivity.class);
        ((EditText) list.findViewById(R.id.edtSearch)).setText("页面专家");
        list.findViewById(R.id.imgSearch).performClick();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.expterList)).getRefreshableView();
        waitFor(() -> names(rows).equals("页面专家"));
        // Tapping child 1 at position 1 must start the detail screen with the expert's uid as the
        // uid extra.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Intent intent = nextIntent(list);
        assertEquals(uid, intent.getStringExtra("uid"));

        waitFor(() -> InformationStoreUtils.cityhashMap != null); // the dictionaries the app loads at start
        // The intent the list started is reused to open the detail screen directly.
        Activity page = start(CIExpertDetial.class, intent);
        TextView place = page.findViewById(R.id.txtPlace);
        // The place view turns visible once the page has loaded, holding the city name for
        // SHENZHEN.
        waitFor(() -> place.getVisibility() == View.VISIBLE);
        assertEquals("深圳", place.getText().toString());
        // Gender F must show the nv drawable.
        assertEquals(R.drawable.nv, shadowOf(((ImageView) page.findViewById(R.id.imgGender)).getDrawable())
                .getCreatedFromResId());
        assertEquals("页面专家", text(page, R.id.txtExpertName));
        assertEquals("公司页面专家", text(page, R.id.txtUniversity));
        assertEquals("教授", text(page, R.id.txtOccupation));
        assertEquals("介绍页面专家", text(page, R.id.txtIntroduce));
    }

    /** The views of a class under root, in tree order. */
    private static <T extends View> List<T> views(View root, Class<T> cls) {
        // Depth-first with the root before its children. Index 0 is therefore the first match from
        // the top of the tree, and dialogList, the location picker's columns and its buttons rely
        // on that order.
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

    /** Taps the row showing text in a list of a dialog (ItemDialog, the picker's columns). */
    private static void choose(ListView list, String text) {
        // Items are matched by their toString, and the first match is tapped with a null view and
        // an id equal to its position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // If no item matches, the test fails and names the label it could not find.
        throw new AssertionError(text + " is not offered");
    }

    private static ListView dialogList() {
        // The first ListView under the latest dialog's decor view, which is the only list in an
        // item dialog.
        return views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
    }

    /** A small JPEG file, as the gallery or the camera leaves one. */
    private static File jpeg(File f) throws Exception {
        // Parent folders are made first, so any path under the cache dir or the scanned location
        // can be written.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8x8 ARGB bitmap written as JPEG at quality 90, giving a real, decodable image
            // file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Taps a row of the application and types value into the EditeActivity it opens. */
    private static void edit(Activity experts, int row, String value) throws Exception {
        // The tap starts EditeActivity for a result. Its intent is kept so the typed value can be
        // returned against that same request.
        experts.findViewById(row).performClick();
        Intent asked = shadowOf(experts).getNextStartedActivityForResult().intent;
        Activity edit = start(EditeActivity.class, asked);
        ((EditText) edit.findViewById(R.id.edDesc)).setText(value);
        edit.findViewById(R.id.btnOk).performClick();
        // The editor's result code and intent go back against the intent the row started, so
        // ExpertsActivity gets the request of that row; without this the typed value never reaches
        // the form.
        shadowOf(experts).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** Scrolls the application's rows to the given one and returns it. */
    private static View scrollTo(Activity experts, int position) throws Exception {
        RecyclerView rows = experts.findViewById(R.id.recycleView);
        // scrollToPosition only asks for a layout, so the wait for a bound holder must come before
        // the lookup, which would otherwise return null.
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers the last screen the activity started for a result (the host's gallery, camera or crop). */
    private static void answer(Activity a, Intent data) {
        // Pops the next unanswered for-result start and answers it with RESULT_OK, so answers must
        // follow the order in which the screens were started.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test
    public void applyFromTheListUploadsTheImagesAndSendsTheApplication() throws Exception {
        JSONObject user = logIn("13700000301");
        CIExpertListActivity list = start(CIExpertListActivity.class);
        list.findViewById(R.id.imgAddProject).performClick();
        Activity experts = next(list);
        edit(experts, R.id.layName, "申请人");
        edit(experts, R.id.layWorking, "研究员");
        edit(experts, R.id.layUniversity, "某研究所");
        experts.findViewById(R.id.layGender).performClick();
        // Gender is chosen by its label 女, which the server later holds as F.
        choose(dialogList(), "女");
        experts.findViewById(R.id.layLocation).performClick();
        // The location dialog's lists in tree order: columns 1 and 2 take province and city, and
        // column 0 is left as it is.
        List<ListView> columns = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choose(columns.get(1), "广东");
        choose(columns.get(2), "深圳");
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).get(1).performClick(); // 确定
        // Name, gender and city labels are read together: 申请人 + 女 + 深圳.
        waitFor(() -> (text(experts, R.id.txtName) + text(experts, R.id.txtGender) + text(experts, R.id.txtCity))
                .equals("申请人女深圳"));

        // avatar: gallery, then the crop screen's 64x64 result
        experts.findViewById(R.id.imgHead).performClick();
        // diolog_picture is the gallery choice. Its answer is the file URI of a fresh JPEG, and
        // the crop screen then answers with a bitmap in the data extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_picture).performClick();
        answer(experts, new Intent().setData(Uri.fromFile(jpeg(new File(experts.getCacheDir(), "g.jpg")))));
        answer(experts, new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));

        // a certificate: its type, then two images (gallery, camera), one previewed and deleted
        scrollTo(experts, 1).findViewById(R.id.layCert).performClick();
        choose(dialogList(), "学历证书");
        Intent certAsked = shadowOf(experts).getNextStartedActivityForResult().intent;
        Activity photos = start(PhotoFileActivity.class, certAsked);
        photos.findViewById(R.id.btnAddPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_picture).performClick();
        answer(photos, new Intent().setData(Uri.fromFile(jpeg(new File(experts.getCacheDir(), "c1.jpg")))));
        // MediaStoreStandIn is registered under the MediaStore authority before the camera is
        // chosen, so queries on that authority reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        photos.findViewById(R.id.btnAddPhoto).performClick();
        // diolog_photo is the camera choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_photo).performClick();
        Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
        // The camera answers with no data, so the picture is written to the
        // MediaStoreStandIn.scanned path before the result comes back.
        jpeg(new File(MediaStoreStandIn.scanned));
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView images = photos.findViewById(R.id.recycleView);
        // Two image rows: the gallery's at 0 and the camera's at 1.
        waitFor(() -> images.getChildCount() == 2);
        images.getChildAt(0).performClick();
        Intent previewAsked = shadowOf(photos).getNextStartedActivityForResult().intent;
        Activity preview = start(ImageActivity.class, previewAsked);
        View photo = preview.findViewById(R.id.imPhoto);
        waitFor(() -> ((ImageView) photo).getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        // A DOWN with no UP, followed by a second of main-looper time, makes a long press that
        // opens the dialog offering 删除.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a long press
        choose(dialogList(), "删除");
        // The preview's result goes back to photos against the preview's own request.
        shadowOf(photos).receiveResult(previewAsked, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        waitFor(() -> images.getChildCount() == 1);
        photos.findViewById(R.id.btnOk).performClick();
        // PhotoFileActivity's result, the certificate, is handed to the form against the
        // certificate request.
        shadowOf(experts).receiveResult(certAsked, Activity.RESULT_OK, shadowOf(photos).getResultIntent());

        scrollTo(experts, 3);
        edit(experts, R.id.layDesc, "十年研究经验");
        // Submit sits in row 3. The form must finish once the uploads and the application succeed.
        scrollTo(experts, 3).findViewById(R.id.txtSubmit).performClick();
        waitFor(() -> experts.isFinishing());
        assertEquals("申请中，等待审核", ShadowToast.getTextOfLatestToast());

        JSONObject e = detail(user);
        JSONObject w = e.getJSONObject("working");
        // One string covers every field: 女 became F, 广东 and 深圳 became GUANGDONG and SHENZHEN, and
        // the two text rows land under working as company and title.
        assertEquals("申请人 F CN GUANGDONG SHENZHEN 某研究所 研究员 十年研究经验 true", e.getString("name") + " "
                + e.getString("genderId") + " " + e.getString("countryId") + " " + e.getString("provinceId") + " "
                + e.getString("cityId") + " " + w.getString("company") + " " + w.getString("title") + " "
                + e.getString("descs") + " " + e.getBoolean("applied"));
        JSONObject cert = e.getJSONArray("certs").getJSONObject(0);
        assertEquals("DIPLOMA", cert.getString("certTypeId"));
        assertEquals(1, cert.getJSONArray("images").length()); // the camera's picture: the gallery's was deleted
        // The only stored certificate image must match the camera's file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(MediaStoreStandIn.scanned)),
                read(new URL(cert.getJSONArray("images").getString(0)).openStream()));
        // The avatar URL must serve a non-empty file.
        assertTrue(read(new URL(e.getString("avatar")).openStream()).length > 0);
    }

    /** The title of the message dialog ExpertsActivity shows last. */
    private static String dialogTitle() {
        // Reads the txtTitle text of the most recent dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString();
    }

    /** Opens the application from the mine screen. */
    private static Activity fromMine() throws Exception {
        Activity mine = start(CIMine.class);
        // llMineExpert leads to the application screen, which next returns.
        mine.findViewById(R.id.llMineExpert).performClick();
        return next(mine);
    }

    @Test
    public void pendingIsLockedAndARejectionShowsItsCauseAndCanBeSentAgain() throws Exception {
        JSONObject user = logIn("13700000401");
        apply(user, "待审专家", "M");
        Activity experts = fromMine();
        // A pending application opens with this notice, and tv_canle_dialog dismisses it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTitle().equals("您已提交申请，请耐心等待审核中"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_canle_dialog).performClick();
        // While the application is pending, a row tap only toasts and starts nothing, and submit
        // is hidden in row 3.
        experts.findViewById(R.id.layName).performClick();
        assertEquals("正在审核中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(experts).getNextStartedActivity());
        assertEquals(View.GONE, scrollTo(experts, 3).findViewById(R.id.txtSubmit).getVisibility());

        // A rejection with a cause. On the next opening, the dialog title is 审核未通过 followed by
        // that cause.
        review(user.getString("uid"), false, "证件不清晰");
        Activity again = fromMine();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTitle().equals("审核未通过证件不清晰"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_canle_dialog).performClick();
        edit(again, R.id.layName, "改后专家");
        scrollTo(again, 3).findViewById(R.id.txtSubmit).performClick();
        waitFor(() -> again.isFinishing());
        JSONObject e = detail(user);
        // After resending, applied is true and reviewed is false again.
        assertEquals("改后专家 true false", e.getString("name") + " " + e.getBoolean("applied") + " "
                + e.getBoolean("reviewed"));
        assertEquals(server.baseUrl() + "/file/p.jpg", e.getJSONArray("certs").getJSONObject(0)
                .getJSONArray("images").get(0)); // the images it had, sent again
    }

    @Test
    public void aFailedUploadOrTokenRequestLeavesTheApplicationOpen() throws Exception {
        logIn("13700000403");
        Activity experts = start(ExpertsActivity.class); // a first application: no dialog has shown
        edit(experts, R.id.layName, "未交专家");
        edit(experts, R.id.layWorking, "研究员");
        edit(experts, R.id.layUniversity, "某研究所");
        experts.findViewById(R.id.layGender).performClick();
        choose(dialogList(), "男");
        experts.findViewById(R.id.layLocation).performClick();
        List<ListView> columns = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choose(columns.get(1), "广东");
        choose(columns.get(2), "深圳");
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).get(1).performClick(); // 确定
        scrollTo(experts, 1).findViewById(R.id.layCert).performClick(); // a certificate, from the gallery
        // This time the certificate type is 护照, with one gallery image.
        choose(dialogList(), "护照");
        Intent certAsked = shadowOf(experts).getNextStartedActivityForResult().intent;
        Activity photos = start(PhotoFileActivity.class, certAsked);
        photos.findViewById(R.id.btnAddPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_picture).performClick();
        answer(photos, new Intent().setData(Uri.fromFile(jpeg(new File(experts.getCacheDir(), "c2.jpg")))));
        photos.findViewById(R.id.btnOk).performClick();
        shadowOf(experts).receiveResult(certAsked, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        // The image entry the form received. Its filePath and token are read below.
        ExpertCert.JsonBodyImage image = ((ExpertCert) shadowOf(photos).getResultIntent().getSerializableExtra("data"))
                .imagesFile.get(0);

        new File(image.filePath.replace("file://", "")).delete(); // the cache was cleared: its upload fails
        scrollTo(experts, 3).findViewById(R.id.txtSubmit).performClick();
        // A set token shows the upload step ran. With the file gone the upload fails, and the form
        // must stay open.
        waitFor(() -> image.token != null);
        assertFalse(experts.isFinishing());

        Thread.sleep(2100); // the submit button's pause between taps
        CISPUtlis.putTokenString("expired"); // the server no longer knows the session
        scrollTo(experts, 3).findViewById(R.id.txtSubmit).performClick();
        // With a token the server does not know, submitting ends in the token-invalid message
        // instead of finishing.
        waitFor(() -> experts.getString(R.string.txt_status_token_invalid_or_failure)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void approvedIsLockedShownOnMineAndListed() throws Exception {
        JSONObject user = logIn("13700000402");
        apply(user, "通过专家", "M");
        review(user.getString("uid"), true, null);
        Activity mine = start(CIMine.class);
        ImageView badge = mine.findViewById(R.id.my_tubiao_2);
        // my_tubiao_2 must come to show the zj drawable for an approved expert.
        waitFor(() -> badge.getDrawable() != null
                && shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.zj); // roles.EXPERT

        mine.findViewById(R.id.llMineExpert).performClick();
        Activity experts = next(mine);
        waitFor(() -> text(experts, R.id.txtName).equals("通过专家"));
        experts.findViewById(R.id.layName).performClick();
        // Once approved, both the name and certificate taps toast 你已成为专家 and start no screen.
        assertEquals("你已成为专家", ShadowToast.getTextOfLatestToast());
        scrollTo(experts, 1).findViewById(R.id.layCert).performClick();
        assertEquals("你已成为专家", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(experts).getNextStartedActivity());

        CIExpertListActivity list = start(CIExpertListActivity.class);
        ((EditText) list.findViewById(R.id.edtSearch)).setText("通过专家");
        list.findViewById(R.id.imgSearch).performClick();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.expterList)).getRefreshableView();
        // The approved expert now appears in a name search of the list.
        waitFor(() -> names(rows).equals("通过专家"));
    }

    @Test
    public void aMissingFieldGivesTheCodesMessage() throws Exception {
        logIn("13700000501");
        Activity experts = start(ExpertsActivity.class);
        experts.findViewById(R.id.layName).performClick();
        Activity edit = start(EditeActivity.class, shadowOf(experts).getNextStartedActivityForResult().intent);
        edit.findViewById(R.id.btnOk).performClick(); // nothing typed
        // OK with an empty field toasts content_zero_editor_expert and keeps the editor open.
        assertEquals(edit.getString(R.string.content_zero_editor_expert), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        edit(experts, R.id.layName, "缺项专家"); // no certificate, title, company, gender or region
        // Only the name is filled in, so submit shows the required-fields dialog instead of
        // sending.
        scrollTo(experts, 2).findViewById(R.id.txtSubmit).performClick();
        assertEquals("请先完善必填项后再提交", dialogTitle());
    }
}
