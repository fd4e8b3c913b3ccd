/*
 * Robolectric tests of the home screen and of the pop-up menu that many screens share, run against
 * the test server. home() starts CIHomeActivity, and its version check fills the static
 * CIHomeActivity.mUpdateBean, which tests clear first and then wait on. The update test raises the
 * server's version and sets it back to 1 "1.0" afterwards, since the first test expects that
 * version to bring no update dialog. The menu test starts each screen anew for every menu item,
 * because each tap leaves for another screen.
 */
package com.galdefen.chinaidea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdefen.chinaidea.activity.CIExpertListActivity;
import com.galdefen.chinaidea.activity.CIHomeActivity;
import com.galdefen.chinaidea.activity.CIHomeProject;
import com.galdefen.chinaidea.activity.CIHomePublic;
import com.galdefen.chinaidea.activity.CIMessageCenterActivity;
import com.galdefen.chinaidea.activity.CIMine;
import com.galdefen.chinaidea.activity.CIMineMyproject;
import com.galdefen.chinaidea.activity.CIMineSetting;
import com.galdefen.chinaidea.activity.CIMyCollectActivity;
import com.galdefen.chinaidea.activity.CIMyShareActivity;
import com.galdefen.chinaidea.activity.CIMythumbActivity;
import com.galdefen.chinaidea.activity.CIStockDeclareActivity;
import com.galdefen.chinaidea.activity.Help1WebActivity;
import com.galdefen.chinaidea.activity.NewsDetail;
import com.galdefen.chinaidea.activity.NewsWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** The home screen (tiles, first-run overlay, version check) and the menu of the screens that have one. */
public class HomeTest extends AppTest {

    /**
     * Starts home with the boolean extra flag set to true.
     */
    static CIHomeActivity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CIHomeActivity.class).putExtra("flag", true);
        return start(CIHomeActivity.class, intent);
    }

    @Test
    public void firstRunOverlayShowsOnceAndTilesOpenTheirScreens() throws Exception {
        logIn("13500000001");
        // Cleared so that the wait below sees this start's version check and not an earlier one's.
        CIHomeActivity.mUpdateBean = null;
        CIHomeActivity home = home();
        View overlay = home.findViewById(R.id.layout);
        // Until it is dismissed, the overlay shows and the tiles are disabled. The first tap shows
        // the rl_home_first step, and the second tap closes the overlay.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(home.findViewById(R.id.rl_home_button1).isEnabled());
        home.findViewById(R.id.rl_home_first_news).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_home_first).getVisibility());
        home.findViewById(R.id.rl_home_first).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(home.findViewById(R.id.rl_home_button1).isEnabled());
        // Dismissing the overlay stores count = 1 in the count preferences.
        assertEquals(1, home.getSharedPreferences("count", Context.MODE_PRIVATE).getInt("count", 0));

        // the server's version is the app's own: no update dialog
        waitFor(() -> CIHomeActivity.mUpdateBean != null);
        assertNull(ShadowDialog.getLatestDialog());

        // Parallel arrays: tile i must open screens[i], and where pages[i] is set, the urlPath
        // extra must end with it. For example, rl_home_button3 opens NewsWebActivity with a
        // urlPath ending in contestSchedule.html.
        int[] tiles = {R.id.rl_home_button1, R.id.rl_home_button2, R.id.rl_home_button3, R.id.rl_home_button4,
                R.id.iv_home_public, R.id.iv_home_mine, R.id.ci_zc_iv_home_msg};
        Class<?>[] screens = {CIHomeProject.class, NewsWebActivity.class, NewsWebActivity.class,
                CIExpertListActivity.class, CIHomePublic.class, CIMine.class, CIMessageCenterActivity.class};
        String[] pages = {null, "newlist.html", "contestSchedule.html", null, null, null, null};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent opened = nextIntent(home);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertTrue(pages[i] == null || opened.getStringExtra("urlPath").endsWith(pages[i]));
        }
        // A second start, after the count is stored, shows no overlay.
        assertEquals(View.GONE, home().findViewById(R.id.layout).getVisibility());
    }

    @Test
    public void newerVersionOpensTheUpdateDialogThatDownloadsAndInstalls() throws Exception {
        logIn("13500000002");
        File root = Environment.getExternalStorageDirectory();
        // StatFs queries on the external storage root report 1000 blocks, all free and available.
        ShadowStatFs.registerStats(root, 1000, 1000, 1000);
        // 30000 bytes from the fixed seed 5, so every run serves the same apk.
        byte[] apk = new byte[30000];
        new Random(5).nextBytes(apk);
        try {
            server.setVersion(2, "1.1", false, null, null); // a newer version whose apk is missing
            confirmUpdate();
            waitFor(() -> "文件下载错误".equals(ShadowToast.getTextOfLatestToast()));

            // Version 3 comes with the apk: the download must finish and then start an install
            // screen.
            server.setVersion(3, "1.2", false, null, apk);
            confirmUpdate();
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file the install intent points to must hold exactly the served bytes.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
            assertEquals("版本更新成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so later tests see version 1 "1.0" again.
            server.setVersion(1, "1.0", false, null, null);
        }
    }

    /** Opens home, waits for the update dialog of the version check and confirms it. */
    static void confirmUpdate() throws Exception {
        home();
        // Waits for a dialog that is showing, checks that its text mentions 新版本, then confirms;
        // the dialog must close at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txtUpdateContent)).getText().toString().contains("新版本"));
        dialog.findViewById(R.id.btnUpdateEnsure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuOpensHomeMessagesAndMine() throws Exception {
        logIn("13500000003");
        // Each pair is a screen and the view that opens its menu; most screens use iv_jump_menu.
        Object[][] screens = {{CIHomeProject.class, R.id.imgCircle}, {CIMine.class, R.id.ci_zc_iv_myCenter_jumpToMenu},
                {CIExpertListActivity.class, R.id.imgMessage}, {CIMineMyproject.class, R.id.iv_jump_menu},
                {CIMineSetting.class, R.id.iv_jump_menu}, {CIMyCollectActivity.class, R.id.iv_jump_menu},
                {CIMyShareActivity.class, R.id.iv_jump_menu}, {CIMythumbActivity.class, R.id.iv_jump_menu},
                {CIStockDeclareActivity.class, R.id.iv_jump_menu}, {Help1WebActivity.class, R.id.iv_jump_menu},
                {NewsDetail.class, R.id.iv_jump_menu}, {NewsWebActivity.class, R.id.iv_jump_menu}};
        // items[i] must open opens[i]: ll_home and ll_two_home both lead home, and ll_msg and
        // ll_two_msg both lead to the message center.
        int[] items = {R.id.ll_home, R.id.ll_two_home, R.id.ll_msg, R.id.ll_two_msg, R.id.ll_mine};
        Class<?>[] opens = {CIHomeActivity.class, CIHomeActivity.class, CIMessageCenterActivity.class,
                CIMessageCenterActivity.class, CIMine.class};
        for (Object[] screen : screens) {
            int found = 0;
            for (int i = 0; i < items.length; i++) {
                @SuppressWarnings("unchecked")
                Class<Activity> cls = (Class<Activity>) screen[0];
                // Both url extras point at port 1 of localhost, so the web screens start without a
                // reachable page.
                Activity activity = start(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
                        .putExtra("urlPath", "http://127.0.0.1:1/x.html").putExtra("url", "http://127.0.0.1:1/x.html"));
                View overlay = activity.findViewById(R.id.layout_home_join_project); // only the project list has it
                if (overlay != null) {
                    overlay.performClick();
                }
                View anchor = activity.findViewById((Integer) screen[1]);
                anchor.performClick();
                PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(menu.isShowing());
                int[] at = new int[2];
                // The popup must sit right under the anchor: lp.y is the anchor's top plus its
                // height, and lp.x is display width − anchor left − anchor width. For example, a
                // 720 px display with a 60 px anchor at x 640 gives 20.
                anchor.getLocationOnScreen(at);
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) menu.getContentView().getRootView()
                        .getLayoutParams();
                assertEquals(at[1] + anchor.getHeight(), lp.y);
                assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() - at[0] - anchor.getWidth(), lp.x);
                View item = menu.getContentView().findViewById(items[i]);
                // A menu may lack an item, so only the items present are tapped and counted.
                if (item != null) {
                    found++;
                    item.performClick();
                    assertEquals(cls.getSimpleName(), opens[i].getName(), nextIntent(activity).getComponent().getClassName());
                }
            }
            // Each screen's menu must offer at least two of the five items.
            assertTrue(found >= 2);
        }
    }
}
