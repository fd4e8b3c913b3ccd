/*
 * Checks the message center against a signed-in user's pushed notices. The helpers send synthetic
 * touch streams to the list, render its rows through the adapter, and find swipe-menu buttons by
 * their text. The test puts twelve notices on the server and opens the screen twice, so the first
 * page is already read when it is checked. It then scrolls to load the second page, checks the row
 * colours, and pins, unpins and deletes rows by swiping. drag and swipe idle the main looper
 * themselves, so callers can assert right after them.
 */
package com.galdefen.chinaidea;

import static com.galdefen.chinaidea.MineTest.expert;
import static com.galdefen.chinaidea.MineTest.project;
import static com.galdefen.chinaidea.MyInformationTest.views;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.chinaidea.activity.CIMessageCenterActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The message center (CIMessageCenterActivity). */
public class MessagesTest extends AppTest {

    /** A slow drag on the list (no fling) from (x, y) by (dx, dy), as a finger makes it. */
    static void drag(ListView list, float x, float y, float dx, float dy) {
        // Every event shares the down time t and is stamped at an offset from it, so the list sees
        // one continuous touch lasting 1.2 s.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are eleven moves, but k stops at 10. With dx = -200 the tenth move reaches x - 200
        // and the eleventh repeats that point, so the finger rests before lifting and the velocity
        // stays near zero, which avoids a fling.
        for (int i = 1; i <= 11; i++) {
            int k = Math.min(i, 10);
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + dx * k / 10, y + dy * k / 10, 0));
        }
        // The finger lifts 100 ms after the last move, at the end point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Two seconds of virtual time let any scroll, menu animation or page request posted by the
        // gesture finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Swipes the row at position left and taps the menu button with the given title. */
    static void swipe(ListView list, int position, String button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list is laid out
        // getChildAt indexes on-screen children, so the adapter position is shifted by the first
        // visible position; a row that is out of view gives null here.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Starts 20 px in from the right edge at the row's vertical middle and drags left by half
        // the list width, with no vertical motion.
        drag(list, list.getWidth() - 20, row.getTop() + row.getHeight() / 2f, -list.getWidth() / 2f, 0);
        // The menu buttons are looked for inside the row view, so the swipe must have revealed
        // them there.
        for (TextView v : views(row, TextView.class)) {
            if (v.getText().toString().equals(button)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no menu button " + button);
    }

    /** The contents of the messages the list shows, in order. */
    static List<String> contents(ListView list) {
        List<String> shown = new ArrayList<>();
        // Each row is rendered afresh with a null convertView, so the result covers rows that are
        // off screen and reflects the adapter's data, not the laid-out children.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ci_txt_item_content))
                    .getText().toString());
        }
        return shown;
    }

    @Test
    public void pushedMessagesLoadMoreAndArePinnedOrDeletedBySwiping() throws Exception {
        JSONObject user = logIn("13800000030");
        // Eleven rejected applications plus one approved project make twelve notices, two more
        // than the ten of the first page.
        for (int i = 1; i <= 11; i++) {
            expert(user, false, "材料" + i);
        }
        project(user.getString("token"), "茶", true, true);

        // This first opening only has to fetch the first page; once its adapter is set, that page
        // counts as read.
        ListView seen = start(CIMessageCenterActivity.class).findViewById(R.id.ci_zc_smlistview);
        waitFor(() -> seen.getAdapter() != null); // the first page is listed, and so read
        CIMessageCenterActivity center = start(CIMessageCenterActivity.class);
        ListView list = center.findViewById(R.id.ci_zc_smlistview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> expected = new ArrayList<>();
        expected.add("您的项目《茶》已通过审核");
        // Newest first: the project approval came last, so it leads, followed by the rejections
        // from 材料11 down to 材料1.
        for (int i = 11; i >= 1; i--) {
            expected.add("您的专家申请未通过审核，原因：材料" + i);
        }
        assertEquals(expected.subList(0, 10), contents(list));
        // The tab label counts the ten rows listed so far.
        assertEquals("消息通知(10)", text(center, R.id.ci_zc_rb_news_inform));
        // The other tab hides the list. Coming back must show the list again and keep the
        // empty-data view gone.
        center.findViewById(R.id.ci_zc_rb_team_inform).performClick();
        assertEquals(View.GONE, list.getVisibility());
        center.findViewById(R.id.ci_zc_rb_news_inform).performClick();
        assertEquals(View.VISIBLE + "/" + View.GONE, list.getVisibility() + "/"
                + center.findViewById(R.id.ci_zc_ll_show_no_data).getVisibility());

        // Three upward drags of nearly the list's height reach the end and load the second page;
        // three downward drags return to the top.
        for (int i = 0; i < 6; i++) { // the user scrolls to the end, then back to the top
            // Upward drags start 10 px above the bottom and downward ones 10 px below the top, so
            // a drag of height - 20 stays inside the list.
            float y = i < 3 ? list.getHeight() - 10 : 10;
            drag(list, list.getWidth() / 2f, y, 0, (i < 3 ? -1 : 1) * (list.getHeight() - 20));
            if (i == 2) {
                waitFor(() -> list.getAdapter().getCount() == 12);
                assertEquals(expected, contents(list));
                for (int c = 0; c < list.getChildCount(); c++) { // the first page gray (read), the rest white
                    // The adapter position is firstVisible + c; positions 0 to 9 were read by the
                    // first opening.
                    View row = list.getChildAt(c).findViewById(R.id.ci_zc_rl_item_msg);
                    assertEquals(list.getFirstVisiblePosition() + c < 10 ? Color.GRAY : Color.WHITE,
                            ((ColorDrawable) row.getBackground()).getColor());
                }
            }
        }
        swipe(list, 2, "置顶");
        List<String> now = new ArrayList<>(expected);
        // Pinning position 2 moves that row to the top: [a, b, c, …] becomes [c, a, b, …].
        now.add(0, now.remove(2));
        assertEquals(now, contents(list));
        swipe(list, 0, "取消置顶");
        // After unpinning, the row is expected at the end of the list.
        now.add(now.remove(0));
        assertEquals(now, contents(list));
        swipe(list, 1, "删除");
        // Deleting removes only the row at position 1.
        now.remove(1);
        assertEquals(now, contents(list));
    }
}
