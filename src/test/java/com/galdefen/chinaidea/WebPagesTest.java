/*
 * Covers the app's web screens: the home tiles that open web pages, a link inside the news list
 * that opens NewsDetail, the help rows, and sharing from the menu of four page types. It also
 * checks that the two platform callback activities finish as soon as they open, and that the
 * connection dialog appears only when no network is active. Intents that a screen sends are read
 * back and started by hand, so each check runs on the page that a real tap would reach.
 */
package com.galdefen.chinaidea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdefen.chinaidea.activity.CIHomeActivity;
import com.galdefen.chinaidea.activity.CIMineHelp;
import com.galdefen.chinaidea.activity.CIStockDeclareActivity;
import com.galdefen.chinaidea.activity.NewsDetail;
import com.galdefen.chinaidea.wxapi.WXEntryActivity;
import com.galdefen.chinaidea.wxapi.YXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class WebPagesTest extends AppTest {

    /**
     * Reads the URL the WebView was last asked to load, so a test can check the page without
     * fetching it.
     */
    private static String loaded(Activity page, int webView) {
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void newsAndContestTilesOpenTheirPagesAndALinkOpensTheArticle() throws Exception {
        logIn("13900009001");
        CIHomeActivity home = start(CIHomeActivity.class);
        home.findViewById(R.id.rl_home_button3).performClick();
        Activity contest = next(home);
        assertEquals("大赛议程", ((TextView) contest.findViewById(R.id.tv_webview_title)).getText().toString());
        // Only the end of the URL is checked, so the test holds whatever base address the app puts
        // in front of the path.
        assertTrue(loaded(contest, R.id.home_news).endsWith("/contestSchedule.html"));

        home.findViewById(R.id.rl_home_button2).performClick();
        Activity news = next(home);
        assertTrue(loaded(news, R.id.home_news).endsWith("/newlist.html"));
        WebView web = news.findViewById(R.id.home_news);
        // Calling the client's shouldOverrideUrlLoading directly stands in for a tap on a link
        // inside the list page, which should start NewsDetail with that exact URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:1/news/7.html");
        Activity article = next(news);
        assertEquals(NewsDetail.class, article.getClass());
        assertEquals("http://127.0.0.1:1/news/7.html", loaded(article, R.id.home_news));
    }

    @Test
    public void eachHelpRowOpensItsPageWithItsTitle() throws Exception {
        // No login is needed here; the help screen and its pages open without a user.
        CIMineHelp help = start(CIMineHelp.class);
        int[] rows = {R.id.rl_help_register, R.id.rl_help_up, R.id.rl_help_apply, R.id.rl_help_contest, R.id.rl_help_contant};
        String[] titles = {"如何登录注册", "如何上传项目", "专家导师申请", "股权说明", "联系我们"};
        for (int i = 0; i < rows.length; i++) {
            help.findViewById(rows[i]).performClick();
            Intent intent = nextIntent(help);
            // Starting the class named in the captured intent, with that intent, opens the page
            // the row would open, whatever activity it targets.
            Activity page = start(activityOf(intent), intent);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
            // Each page must load the urlPath that its row put into the intent.
            assertEquals(intent.getStringExtra("urlPath"), loaded(page, R.id.home_help));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityOf(Intent intent) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void theShareItemOfEachPageSharesToEachPlatform() throws Exception {
        Intent news = new Intent().putExtra("urlPath", "http://127.0.0.1:1/newlist.html").putExtra("url", "http://127.0.0.1:1/a.html");
        // Every page receives its own copy of one intent, so no page sees extras changed by
        // another.
        Activity[] pages = {
                start(com.galdefen.chinaidea.activity.NewsWebActivity.class, new Intent(news)),
                start(NewsDetail.class, new Intent(news)),
                start(com.galdefen.chinaidea.activity.Help1WebActivity.class, new Intent(news)),
                start(CIStockDeclareActivity.class, new Intent(news))};
        String[] platforms = {"微信", "微信朋友圈", "QQ空间", "新浪微博", "QQ"};
        for (int i = 0; i < platforms.length; i++) {
            // Five platforms cycle over four pages, so the fifth platform, QQ, is shared again
            // from the first page.
            Activity page = pages[i % pages.length];
            page.findViewById(R.id.iv_jump_menu).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.ll_share).performClick();
            ListView panel = ShadowAlertDialog.getLatestAlertDialog().getListView();
            int item = 0;
            // The item is looked up by its label rather than a fixed index, so the order of the
            // share list does not matter; a missing label would run past the end of the list and
            // throw.
            while (!panel.getAdapter().getItem(item).toString().equals(platforms[i])) {
                item++;
            }
            // Resetting the toasts first means only a new success toast can end the wait, not one
            // left from the previous platform.
            ShadowToast.reset();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void platformCallbacksOpenAndClose() {
        assertTrue(start(WXEntryActivity.class).isFinishing());
        assertTrue(start(YXEntryActivity.class).isFinishing());
    }

    @Test
    public void networkDownShowsTheConnectionDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi connected, the connectivity broadcast must not open a dialog.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog()); // mobile data is still up

        // Clearing the active network leaves nothing connected, and only then must the dialog
        // show, with its text read from the standard message view.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("网络连接断开，请检查网络", message.getText().toString());
    }
}
