/*
 * Drives CIHomePublic, the publish form, and the screens it starts, under Robolectric against the
 * test server from AppTest. Each editor and picker is its own screen: edit() opens one from the
 * form, types and confirms, and answer() hands the closed screen's result back through
 * receiveResult, as a return would on a device. Logo, video and voice uploads land in
 * pub.mapResponse under "1", "2" and "3", and stored() fetches the uploaded bytes from the server
 * to compare them with the local file. Media a camera or microphone would make is generated with
 * the host's ffmpeg, and server state is checked through api() and admin().
 */
package com.galdefen.chinaidea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.chinaidea.activity.CIHomeActivity;
import com.galdefen.chinaidea.activity.CIHomeProject;
import com.galdefen.chinaidea.activity.CIHomePublic;
import com.galdefen.chinaidea.activity.CILogin_mainActivity;
import com.galdefen.chinaidea.activity.CIMineMyproject;
import com.galdefen.chinaidea.activity.CIProjectXiangqing;
import com.galdefen.chinaidea.activity.RecordMp3Activity;
import com.galdefen.chinaidea.activity.VideoMp4Activity;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.UserInfor;
import com.galdefen.chinaidea.utils.CISPUtlis;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** Publishing a project in CIHomePublic: its editors, logo, video, audio, drafts and publishing. */
public class PublishProjectTest extends AppTest {

    /** The form's editors: its row, the editor's field and OK button, the form's view of the text. */
    private static final int[][] EDITORS = {
        {R.id.rl_public_projectname, R.id.et_myinformation_nickname, R.id.my_information_nickname_enter, R.id.tv_project_name},
        {R.id.ll_public_introduce, R.id.et_public_introduces, R.id.tv_public_introduce_enter, R.id.tv_project_introduce},
        {R.id.rl_public_shenfen, R.id.et_public_shenfen, R.id.tv_public_shenfen_enter, R.id.tv_public_shenfen},
        {R.id.ll_public_zongzhi, R.id.et_public_zongzhi, R.id.tv_public_zongzhi_enter, R.id.tv_project_zongzhi},
        {R.id.ll_public_advance, R.id.et_public_advantage, R.id.tv_public_advantage_enter, R.id.tv_public_advance},
        {R.id.ll_public_disadvance, R.id.et_public_disadvantage, R.id.tv_public_disadvantage_enter, R.id.tv_project_disadvance},
        {R.id.ll_public_profit, R.id.et_public_profit, R.id.tv_public_profit_enter, R.id.tv_project_profit},
        {R.id.ll_public_wish, R.id.et_public_wish, R.id.tv_public_wish_enter, R.id.tv_project_wish}};
    /** The keys the server keeps each editor's text under (three of them shuffled by the app). */
    private static final String[] KEYS = {"name", "desc", "role", "purpose", "painspot", "benefit", "advantage", "vision"};

    @Test
    public void textFieldsComeBackFromTheirEditorsAndIndustryFromThePicker() throws Exception {
        String token = logIn("13600000001").getString("token");
        CIHomeActivity home = start(CIHomeActivity.class);
        // The form is reached through the home screen's publish button.
        home.findViewById(R.id.iv_home_public).performClick();
        CIHomePublic pub = (CIHomePublic) next(home);
        for (int i = 0; i < EDITORS.length; i++) {
            // Each text is typed with spaces around it and the form shows it trimmed, e.g. " text
            // 0 " comes back as "text 0".
            Activity editor = edit(pub, i, " text " + i + " ");
            assertTrue(editor.isFinishing());
            assertEquals("text " + i, ((TextView) pub.findViewById(EDITORS[i][3])).getText().toString());
            EditorInfo keyboard = new EditorInfo(); // what the field tells the keyboard: it takes text
            // Asking the field for an input connection fills the EditorInfo with its input type,
            // and the class bits must say plain text.
            editor.findViewById(EDITORS[i][1]).onCreateInputConnection(keyboard);
            assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        }
        // Row 2 of the industry picker is 教育, which is saved as industryCategoryId 2.
        pickIndustry(pub, 2);
        assertEquals("教育", ((TextView) pub.findViewById(R.id.tv_public_industry)).getText().toString());

        // Saving as draft finishes the form once the server has stored the project.
        pub.findViewById(R.id.shangchuan_baocun).performClick();
        waitFor(pub::isFinishing);
        // The first of my projects is the one just saved, since this user has no other.
        JSONObject saved = myProjects(token).getJSONObject(0);
        JSONObject project = api("/Project/Detail", new JSONObject().put("projectId", saved.getString("projectId")), token)
                .getJSONObject("project");
        for (int i = 0; i < KEYS.length; i++) {
            // Each editor's text must come back under its key, e.g. "text 4" from the advantage
            // editor under "painspot".
            assertEquals("text " + i, project.getString(KEYS[i]));
        }
        assertEquals(2, project.getInt("industryCategoryId"));
    }

    @Test
    public void editorsKeepTheirLengthRules() throws Exception {
        logIn("13600000002");
        CIHomePublic pub = start(CIHomePublic.class);
        // The long text is 501 copies of 字, made by replacing the NUL chars of a new char[501];
        // the name takes at most 10 chars, so 11 digits fail, and an empty name fails too.
        String[] refused = {"12345678901", "", new String(new char[501]).replace('\0', '字'), "12345678901"};
        String[] messages = {"项目名称不能多于10个字", "内容不能为空", "项目介绍不得超过500字", "个人身份不能超过10个字"};
        int[] editor = {0, 0, 1, 2};
        for (int i = 0; i < refused.length; i++) {
            // A refused editor stays open and shows its toast, and edit() hands nothing back to
            // the form.
            assertFalse(edit(pub, editor[i], refused[i]).isFinishing());
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // the optional texts may be emptied
        assertTrue(edit(pub, 3, "  ").isFinishing());
        assertEquals(View.VISIBLE, pub.findViewById(R.id.tv_project_zongzhi_bitian).getVisibility());
    }

    @Test
    public void logoFromTheGalleryOrCameraIsCroppedAndUploaded() throws Exception {
        logIn("13600000003");
        CIHomePublic pub = start(CIHomePublic.class);
        // A 200×150 red JPEG on external storage is the picture the gallery returns.
        File picture = new File(Environment.getExternalStorageDirectory(), "picture.jpg");
        writeJpeg(picture, Color.RED);
        pub.findViewById(R.id.my_touxiang_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_picture).performClick();
        // The gallery option starts a GET_CONTENT request, and its answer carries the file's Uri.
        Intent gallery = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(pub).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The pick goes straight to the system crop, with the picked Uri as its data.
        Intent crop = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());
        // The crop answers with a bitmap sized by the crop's own outputX and outputY extras, and
        // the form uploads it as the logo.
        shadowOf(pub).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
                Bitmap.createBitmap(crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888)));
        waitFor(() -> pub.mapResponse.get("1") != null);
        JSONObject logo = pub.mapResponse.get("1");
        assertEquals("image", logo.getString("bucket"));
        // The uploaded key names the file in the image loader's disk cache, and its bytes must
        // equal what the server stored.
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), logo.getString("key"));
        assertArrayEquals(Files.readAllBytes(cached.toPath()), stored(logo.getString("key")));

        // the camera writes the picture where the app asks (on a device, through the media store), and
        // that picture goes to the crop
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        pub.findViewById(R.id.my_touxiang_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_photo).performClick();
        Intent camera = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // MediaStoreStandIn.scanned holds the path the form asked the camera to fill; a blue JPEG
        // is written there.
        File taken = new File(MediaStoreStandIn.scanned);
        writeJpeg(taken, Color.BLUE);
        // The camera answers with no data, so the form must send the file it chose itself to the
        // crop.
        shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(taken), shadowOf(pub).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void videoIsChosenCompressedAndUploaded() throws Exception {
        logIn("13600000004");
        // The clip goes into DCIM on external storage: 3 s of 320×240 test pattern at 10 fps, and
        // the chooser must list exactly it.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File clip = new File(dir, "clip.mp4");
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=3:size=320x240:rate=10", clip.getPath());
        CIHomePublic pub = start(CIHomePublic.class);
        pub.findViewById(R.id.rl_public_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_picture).performClick();
        // The gallery option opens a chooser screen whose list fills later, so the test waits for
        // the one clip.
        Activity chooser = next(pub);
        ListView videos = find(chooser.getWindow().getDecorView(), ListView.class, null);
        waitFor(() -> videos.getCount() == 1);
        videos.performItemClick(null, 0, 0);
        find(chooser.getWindow().getDecorView(), Button.class, "确定").performClick();
        // The chooser's answer starts the compression screen with the chosen path in "File".
        answer(pub, chooser);

        VideoMp4Activity compress = (VideoMp4Activity) next(pub);
        assertEquals(clip.getPath(), compress.getIntent().getStringExtra("File"));
        TextView state = compress.findViewById(R.id.txtCompression);
        waitFor(() -> state.getText().toString().equals("压缩成功"));
        compress.findViewById(R.id.txtSuccess).performClick();
        // Confirming success hands back the compressed file's path under "file".
        String mp4 = shadowOf(compress).getResultIntent().getStringExtra("file");
        // the host's frame grabber: 3 s long, a frame at 2 s
        ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Frame times are in microseconds: 2,000,000 µs is 2 s.
        ShadowMediaMetadataRetriever.addFrame(mp4, 2000000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        answer(pub, compress);
        waitFor(() -> pub.isVideoFinish && pub.mapResponse.get("1") != null); // the frame became the logo
        // Once the upload is done, the percent text says so and the progress bar spans the full
        // display width.
        assertEquals("上传视频完成", ((TextView) pub.findViewById(R.id.txtVideoPercent)).getText().toString());
        assertEquals(pub.getWindowManager().getDefaultDisplay().getWidth(),
                pub.findViewById(R.id.viewUploadVideo).getLayoutParams().width); // the progress bar's full width
        JSONObject video = pub.mapResponse.get("2");
        // The video, under "2", must match the compressed file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(mp4).toPath()), stored(video.getString("key")));

        // the file picker lists the kinds of video the app names, and hands the pick to the compression
        File mov = new File(dir, "clip.mov");
        // A 1 s 160×120 .mov clip in the same folder.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10", mov.getPath());
        pub.findViewById(R.id.rl_public_video).performClick();
        // The other option opens a file browser: tapping "DCIM/" enters the folder, then the .mov
        // file is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.diolog_photo).performClick();
        Activity picker = next(pub);
        ListView files = find(picker.getWindow().getDecorView(), ListView.class, null);
        files.performItemClick(null, position(files, "DCIM/"), 0);
        files.performItemClick(null, position(files, "clip.mov"), 0);
        answer(pub, picker);
        // The browser's pick reaches the compression screen the same way, with the .mov path in
        // "File".
        assertEquals(mov.getPath(), nextIntent(pub).getStringExtra("File"));
    }

    @Test
    public void aCompressionThatFailsOrCannotStartClosesItsScreen() throws Exception {
        // A named pipe rather than a file: a compression that reads it blocks until something is
        // written, which keeps the first screen busy.
        File pipe = new File(Environment.getExternalStorageDirectory(), "pending.mp4");
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor()); // read once written
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMp4Activity.class)
                .putExtra("File", pipe.getPath());
        VideoMp4Activity first = start(VideoMp4Activity.class, intent);
        VideoMp4Activity second = start(VideoMp4Activity.class, intent); // while the first one compresses
        // While one compression runs, a second screen fails at once with 压缩失败 and closes.
        assertTrue(second.isFinishing());
        assertEquals("压缩失败", ShadowToast.getTextOfLatestToast());
        // Toasts are reset so that the next 压缩失败 can only come from the first screen.
        ShadowToast.reset();
        // Opening a FIFO for writing waits for a reader, which the first compression already is;
        // bytes that are no video make it fail and close.
        try (FileOutputStream out = new FileOutputStream(pipe)) {
            out.write("no video".getBytes());
        }
        waitFor(first::isFinishing);
        assertEquals("压缩失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioIsRecordedAndUploaded() throws Exception {
        logIn("13600000005");
        CIHomePublic pub = start(CIHomePublic.class);
        // The recorded file's path is returned so its bytes can be compared.
        String path = recordAudio(pub);
        waitFor(() -> pub.isVoiceFinish);
        assertEquals("上传音频完成", ((TextView) pub.findViewById(R.id.txtVoicePercent)).getText().toString());
        // The voice upload sits under "3", in the audio bucket.
        JSONObject voice = pub.mapResponse.get("3");
        assertEquals("audio", voice.getString("bucket"));
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), stored(voice.getString("key")));
    }

    @Test
    public void draftIsSavedOnBackAndUpdatedFromTheDetail() throws Exception {
        String token = logIn("13600000006").getString("token");
        CIMineMyproject mine = start(CIMineMyproject.class);
        // The form is started from my projects, so its result code goes back there.
        mine.findViewById(R.id.tv_submit_project).performClick();
        CIHomePublic pub = (CIHomePublic) next(mine);
        edit(pub, 0, "草稿");
        // Back is sent as a down and up pair; the form catches it and asks whether to save instead
        // of closing.
        pub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(pub.isFinishing());
        // Confirming saves the draft, toasts 保存成功 and finishes with RESULT_SAVE.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtOk).performClick();
        waitFor(pub::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CIHomePublic.RESULT_SAVE, shadowOf(pub).getResultCode());
        JSONObject draft = myProjects(token).getJSONObject(0);
        assertEquals("草稿", draft.getString("projectName"));
        // A draft's status is false until it is published.
        assertFalse(draft.getBoolean("status"));

        // my draft's detail opens the form in edit mode; saving updates the same project
        CIHomePublic edit = editFromDetail(draft.getString("projectId"));
        // The edit form opens filled with the draft's name.
        assertEquals("草稿", ((TextView) edit.findViewById(R.id.tv_project_name)).getText().toString());
        edit(edit, 1, "简介");
        edit.findViewById(R.id.shangchuan_baocun).performClick();
        waitFor(edit::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // Updating reuses the draft's id, so there is still one project and it holds both texts.
        assertEquals(1, myProjects(token).length());
        JSONObject updated = api("/Project/Detail", new JSONObject().put("projectId", draft.getString("projectId")), token)
                .getJSONObject("project");
        assertEquals("草稿", updated.getString("name"));
        assertEquals("简介", updated.getString("desc"));
    }

    @Test
    public void publishedProjectIsListedOnceApproved() throws Exception {
        // profiledUser gives this user the name that publishing needs, unlike the nameless user in
        // the refusal test.
        String token = profiledUser("13600000007");
        CIHomeProject list = start(CIHomeProject.class);
        list.findViewById(R.id.joinproject_public).performClick();
        CIHomePublic pub = (CIHomePublic) next(list);
        // The required name, intro, identity and industry, plus a recorded voice, since submitting
        // needs audio or video.
        fillRequired(pub, "好项目");
        recordAudio(pub);
        waitFor(() -> pub.isVoiceFinish);
        pub.findViewById(R.id.shangchuan_tijiao).performClick();
        waitFor(pub::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String id = myProjects(token).getJSONObject(0).getString("projectId");
        // Submitting sends the project to review: it is in my list, but the public query shows it
        // only after the admin approves.
        assertFalse(listed(id));

        assertEquals(0, admin("/Admin/Review", new JSONObject().put("type", "project").put("id", id).put("approve", true))
                .getInt("status"));
        assertTrue(listed(id));
    }

    @Test
    public void draftIsPublishedFromTheDetail() throws Exception {
        String token = profiledUser("13600000009");
        // A draft made through the API with industry 3 and no voice, so the form has to gain audio
        // before it can be submitted.
        String id = api("/Project/Create", new JSONObject().put("name", "旧项目").put("desc", "介绍")
                .put("industryCategoryId", "3").put("role", "学生"), token).getString("projectId");
        CIHomePublic pub = editFromDetail(id);
        recordAudio(pub);
        waitFor(() -> pub.isVoiceFinish);
        // Submitting an edited draft updates it in place: same id, status true, industry kept and
        // the voice now served by the test server.
        pub.findViewById(R.id.shangchuan_tijiao).performClick();
        waitFor(pub::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        JSONObject project = myProjects(token).getJSONObject(0);
        assertEquals(id, project.getString("projectId"));
        assertTrue(project.getBoolean("status"));
        assertEquals(3, project.getInt("industryCategoryId"));
        assertTrue(project.getString("voice").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void anUploadWithAStaleLoginShowsTheServersMessage() throws Exception {
        logIn("13600000010");
        // The saved token is replaced after login, so the server rejects the upload.
        CISPUtlis.putTokenString("stale");
        CIHomePublic pub = start(CIHomePublic.class);
        recordAudio(pub);
        // The server's message is shown as a toast, the voice is not marked uploaded and the login
        // screen is started.
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pub.isVoiceUpload);
        assertEquals(CILogin_mainActivity.class.getName(), nextIntent(pub).getComponent().getClassName());
    }

    @Test
    public void publishingIsRefusedWithTheCodesMessage() throws Exception {
        String token = logIn("13600000008").getString("token"); // signed up without a name
        CIHomePublic pub = start(CIHomePublic.class);
        // Saving with nothing entered is refused by the form without a saved project.
        pub.findViewById(R.id.shangchuan_baocun).performClick();
        assertEquals("无法保存项目，内容无变动", ShadowToast.getTextOfLatestToast());
        // Submitting needs audio or video first.
        pub.findViewById(R.id.shangchuan_tijiao).performClick();
        assertEquals("请上传音频或视频", ShadowToast.getTextOfLatestToast());

        recordAudio(pub);
        waitFor(() -> pub.isVoiceFinish);
        // With audio but no required texts, a dialog asks for them, and its cancel button closes
        // it.
        pub.findViewById(R.id.shangchuan_tijiao).performClick();
        Dialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("请先完善必填项后再提交", ((TextView) warning.findViewById(R.id.txtTitle)).getText().toString());
        warning.findViewById(R.id.tv_canle_dialog).performClick();

        fillRequired(pub, "无名项目");
        pub.findViewById(R.id.shangchuan_tijiao).performClick();
        // With every required field filled, publishing is still refused because this user has no
        // name, and nothing is saved.
        assertEquals("请完善个人资料", ShadowToast.getTextOfLatestToast());
        assertEquals(0, myProjects(token).length());
    }

    // ---- the user's steps ----

    /** Opens editor i from the form, types text and confirms; a closed editor's answer goes back to the form. */
    private static Activity edit(Activity pub, int i, String text) throws Exception {
        // The row on the form opens its editor screen.
        pub.findViewById(EDITORS[i][0]).performClick();
        Activity editor = next(pub);
        ((EditText) editor.findViewById(EDITORS[i][1])).setText(text);
        editor.findViewById(EDITORS[i][2]).performClick();
        // Only a confirmed editor closes; a refused one is returned still open so that its toast
        // can be checked.
        if (editor.isFinishing()) {
            answer(pub, editor);
        }
        return editor;
    }

    /** Opens my draft's detail as my projects does (judge 2) and taps its edit action. */
    private static CIHomePublic editFromDetail(String projectId) throws Exception {
        // judge 2 is the value my projects passes; the edit action shows only once the detail has
        // loaded, so the test waits for it.
        CIProjectXiangqing detail = start(CIProjectXiangqing.class, new Intent(RuntimeEnvironment.getApplication(),
                CIProjectXiangqing.class).putExtra("projectId", projectId).putExtra("judge", 2));
        View editButton = detail.findViewById(R.id.txtEdit);
        waitFor(() -> editButton.getVisibility() == View.VISIBLE);
        editButton.performClick();
        return (CIHomePublic) next(detail);
    }

    /** Picks row `position` of the industry picker and confirms. */
    private static void pickIndustry(Activity pub, int position) {
        pub.findViewById(R.id.rl_public_industry).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Rows are tapped by position, e.g. 2 for 教育.
        find(picker, ListView.class, null).performItemClick(null, position, position);
        find(picker, Button.class, "确定").performClick();
    }

    private static void fillRequired(Activity pub, String name) throws Exception {
        // The name, intro and identity editors (rows 0 to 2) plus industry row 1 are what
        // submitting requires.
        edit(pub, 0, name);
        edit(pub, 1, "介绍");
        edit(pub, 2, "学生");
        pickIndustry(pub, 1);
    }

    /**
     * Records in RecordMp3Activity and hands its file to the form. Under Robolectric the recorder writes
     * nothing, so the test writes 2 s of sound where the screen told the recorder to write.
     */
    private static String recordAudio(Activity pub) throws Exception {
        pub.findViewById(R.id.rl_public_audio).performClick();
        RecordMp3Activity recorder = (RecordMp3Activity) next(pub);
        // The first tap starts recording, the two 1 s idles bring the timer to 00:02, and the
        // second tap stops it.
        recorder.findViewById(R.id.btnRecord).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:02", ((TextView) recorder.findViewById(R.id.txtRecordTime)).getText().toString());
        recorder.findViewById(R.id.btnRecord).performClick();
        recorder.findViewById(R.id.btnRecordDone).performClick();
        String path = shadowOf(recorder).getResultIntent().getStringExtra("file");
        // The path from the result intent is filled with 2 s of sine tone before the form gets it,
        // so the upload sends real audio.
        ffmpeg("-f", "lavfi", "-i", "sine=duration=2", path);
        answer(pub, recorder);
        return path;
    }

    /** Hands the answer of a closed screen back to the screen that started it. */
    private static void answer(Activity from, Activity screen) {
        // Only a finished screen has an answer, and it is replayed against the intent that started
        // that screen.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    // ---- helpers ----

    /** Logs a user in whose profile has the mobile, name and nick that publishing needs; returns the token. */
    private static String profiledUser(String mobile) throws Exception {
        JSONObject user = logIn(mobile);
        // The name is set both on the server and in the app's cached user.
        api("/User/Setting/Name", new JSONObject().put("name", "张三"), user.getString("token"));
        CIApplication.setUserInfor(UserInfor.parseJson(user.put("name", "张三").toString()));
        return user.getString("token");
    }

    private static JSONArray myProjects(String token) throws Exception {
        return api("/Project/List/My", new JSONObject(), token).getJSONArray("projects");
    }

    private static boolean listed(String projectId) throws Exception {
        // Page 0 of the public query, asked without a token; only that first page is searched.
        JSONArray projects = api("/Project/Query", new JSONObject().put("pageIndex", 0), null).getJSONArray("projects");
        for (int i = 0; i < projects.length(); i++) {
            if (projects.getJSONObject(i).getString("projectId").equals(projectId)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] stored(String key) throws Exception {
        // Fetches the stored file from the test server's /file/ path by its key.
        return read(new URL("http://127.0.0.1:" + server.port() + "/file/" + key).openStream());
    }

    private static void writeJpeg(File file, int color) throws Exception {
        // A 200×150 bitmap of one color, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Runs the host's ffmpeg (the media a camera or microphone would have made). */
    private static void ffmpeg(String... args) throws Exception {
        // -y overwrites the output and -nostdin keeps ffmpeg off stdin; the caller's arguments
        // follow from index 3.
        String[] cmd = new String[args.length + 3];
        cmd[0] = "ffmpeg";
        cmd[1] = "-y";
        cmd[2] = "-nostdin";
        System.arraycopy(args, 0, cmd, 3, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is drained before waitFor so that a full pipe cannot stall the process; the exit
        // code must be 0.
        read(p.getInputStream());
        assertEquals(0, p.waitFor());
    }

    private static int position(ListView list, String text) {
        // Compares each row's item through String.valueOf, e.g. "DCIM/" for a folder, and throws
        // if no row matches.
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> cls, String text) {
        // A null text matches any view of the class; a non-null text casts to TextView, so it
        // suits Button and other TextViews only.
        if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
