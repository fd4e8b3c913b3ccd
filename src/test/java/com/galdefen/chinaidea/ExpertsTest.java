package com.galdefen.chinaidea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.chinaidea.activity.CIExpertListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Experts: the list, an expert's page, the application and its review. Mobiles 1370000xxxx. */
public class ExpertsTest extends AppTest {

    /** An expert application made through the API (DIPLOMA, 广东 深圳), reviewed when approve is not null. */
    private static String expert(String mobile, String name, String genderId, Boolean approve) throws Exception {
        JSONObject user = signUp(mobile, "secret1");
        JSONArray images = new JSONArray().put(new JSONObject().put("imageUrl", server.baseUrl() + "/file/p.jpg"));
        api("/User/Expert/Apply", new JSONObject().put("name", name).put("genderId", genderId).put("countryId", "CN")
                .put("provinceId", "GUANGDONG").put("cityId", "SHENZHEN").put("company", "公司" + name)
                .put("title", "教授").put("descs", "介绍" + name).put("certs", new JSONArray().put(
                        new JSONObject().put("certTypeId", "DIPLOMA").put("images", images))), user.getString("token"));
        if (approve != null) {
            review(user.getString("uid"), approve, approve ? null : "证件不清晰");
        }
        return user.getString("uid");
    }

    /** The replacement's admin review of an expert application. */
    private static void review(String uid, boolean approve, String cause) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/Admin/Review").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("type", "expert").put("id", uid).put("approve", approve)
                .put("cause", cause).toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(0, new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).getInt("status"));
    }

    /** A slow finger drag over the view by dy pixels, starting near its top (dy > 0) or its bottom. */
    private static void drag(View v, float dy) {
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1001, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static String names(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object e = list.getAdapter().getItem(i);
            if (e instanceof com.galdefen.chinaidea.bean.Expert) {
                s.append(((com.galdefen.chinaidea.bean.Expert) e).name).append(' ');
            }
        }
        return s.toString().trim();
    }

    @Test
    public void listSearchesRefreshesAndLoadsMoreOfTheSameSearch() throws Exception {
        StringBuilder all = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            expert("137000001" + (10 + i), "检索甲" + i, "M", true);
            all.append(" 检索甲").append(i);
        }
        expert("13700000130", "检索乙", "F", true);
        expert("13700000131", "检索甲待审", "M", null);

        CIExpertListActivity list = start(CIExpertListActivity.class);
        list.findViewById(R.id.rlCourse).performClick(); // the first-run guide
        PullToRefreshListView pull = list.findViewById(R.id.expterList);
        ListView rows = pull.getRefreshableView();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);

        ((EditText) list.findViewById(R.id.edtSearch)).setText("检索甲");
        list.findViewById(R.id.imgSearch).performClick();
        waitFor(() -> names(rows).endsWith("检索甲10"));
        assertEquals(all.substring(1, all.indexOf(" 检索甲11")), names(rows));
        assertEquals("检索甲1", ((TextView) rows.getChildAt(1).findViewById(R.id.txtExpterName)).getText().toString());
        drag(rows, -3000); // to the end: the next page of the same search
        waitFor(() -> !names(rows).endsWith("检索甲10"));
        assertEquals(all.substring(1), names(rows));

        drag(rows, 3000); // back to the top, then pull to refresh: page 0 again, and the next page after it
        drag(pull, 800);
        waitFor(() -> names(rows).endsWith("检索甲10"));
        drag(rows, -3000);
        waitFor(() -> !names(rows).endsWith("检索甲10"));
        assertEquals(all.substring(1), names(rows));

        ((EditText) list.findViewById(R.id.edtSearch)).setText("无此专家");
        list.findViewById(R.id.imgSearch).performClick();
        waitFor(() -> list.findViewById(R.id.rlWarn).getVisibility() == View.VISIBLE);
        assertEquals("", names(rows));
    }
}
