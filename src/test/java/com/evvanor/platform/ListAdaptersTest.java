/*
 * Builds each list adapter from entries, asks it for row views as a ListView would, and checks
 * which views the row fills and how clicks reach the listener. Views are found by string id
 * through getIdentifier. A renamed layout id therefore shows up here as a null view. HotAdapter
 * also loads its covers from the server's image action, which is why its test waits on the looper
 * before checking the cover.
 */
package com.evvanor.platform;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanor.platform.adapter.CheckDialogAdapter;
import com.evvanor.platform.adapter.GongLueAdapter;
import com.evvanor.platform.adapter.HotAdapter;
import com.evvanor.platform.entry.GongLue;
import com.evvanor.platform.entry.Hotspot;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The list adapters bind their rows from the layouts and entries. */
public class ListAdaptersTest extends SdkTestCase {

    /**
     * A null convertView forces a freshly inflated row for every call, so nothing bound for one
     * position carries over to the next.
     */
    private View row(android.widget.BaseAdapter adapter, int position) {
        return adapter.getView(position, null, new ListView(game));
    }

    /**
     * The id name is resolved at run time. An unknown name gives 0, findViewById then returns
     * null, and reading its text throws NullPointerException.
     */
    private String text(View row, String id) {
        return ((TextView) row.findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()))).getText().toString();
    }

    /**
     * The generic return lets callers assign straight to ImageView or LinearLayout. A row view of
     * another type fails with ClassCastException at that assignment.
     */
    private <V extends View> V find(View row, String id) {
        return row.findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()));
    }

    @Test
    public void hotspotsShowCoverAndSubItems() {
        // Every cover and sub-item image points at the server's image action, so the adapter's
        // image loads finish with a real PNG.
        String image = server.url() + "?ac=image";
        Hotspot sub1 = new Hotspot("", "新服开启", image, null);
        Hotspot sub2 = new Hotspot("", "周末活动", image, null);
        Hotspot first = new Hotspot("12-17", "版本更新", image, Arrays.asList(sub1, sub2));
        Hotspot second = new Hotspot("12-18", "维护公告", image, null);
        HotAdapter adapter = new HotAdapter(game, Arrays.asList(first, second));
        List<String> clicks = new ArrayList<>();
        adapter.setOnHotClick(new HotAdapter.OnHotClick() {
            public void clickHot(Hotspot hot) {
                clicks.add("hot " + hot.getTitle());
            }

            public void clickSubHot(Hotspot hot) {
                clicks.add("sub " + hot.getTitle());
            }
        });
        View row = row(adapter, 0);
        assertEquals("12-17", text(row, "gowan_tv_date"));
        assertEquals("版本更新", text(row, "gowan_tv_title"));
        ImageView cover = find(row, "gowan_iv_cover");
        // The cover loads asynchronously, so the row is checked only once a bitmap drawable has
        // replaced whatever was there.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        LinearLayout container = find(row, "gowan_ll_container");
        // With two sub-items the container is expected to hold four children. Child 0 is a 1-pixel
        // line in the gowan_line colour, and child 3 is the second sub-item's row.
        assertEquals(4, container.getChildCount());
        View line = container.getChildAt(0);
        assertEquals(1, line.getLayoutParams().height);
        assertEquals(game.getResources().getColor(game.getResources().getIdentifier("gowan_line", "color", game.getPackageName())),
                ((ColorDrawable) line.getBackground()).getColor());
        assertEquals("周末活动", text(container.getChildAt(3), "gowan_tv_sub_title"));
        // The cover click reports the top-level entry and the sub-row click reports the sub-item,
        // and the list checks both arrived in that order.
        find(row, "gowan_rl_cover").performClick();
        find(container.getChildAt(3), "gowan_ll_sub").performClick();
        assertEquals(Arrays.asList("hot 版本更新", "sub 周末活动"), clicks);
        // An entry whose sub-item list is null leaves its container empty.
        assertEquals(0, ((LinearLayout) find(row(adapter, 1), "gowan_ll_container")).getChildCount());
    }

    @Test
    public void gongLueRowsShowTitleReadsAndTime() {
        List<GongLue> guides = new ArrayList<>();
        for (String[] values : new String[][]{{"新手攻略", "120", "12-17"}, {"副本攻略", "80", "12-18"}}) {
            GongLue guide = new GongLue();
            guide.title = values[0];
            guide.readNum = values[1];
            guide.datetime = values[2];
            guides.add(guide);
        }
        GongLueAdapter adapter = new GongLueAdapter(game, guides);
        // Position 1 is asked for before position 0, so the adapter must index the list by
        // position rather than reuse the last bound entry.
        View row = row(adapter, 1);
        assertEquals("副本攻略", text(row, "gowan_title"));
        assertEquals("80", text(row, "gowan_reader"));
        assertEquals("12-18", text(row, "gowan_time"));
        assertEquals("新手攻略", text(row(adapter, 0), "gowan_title"));
    }

    @Test
    public void checkRowsShowTheirIcon() {
        // Keys are row positions; true selects the checked icon and false the unchecked one.
        Map<Integer, Boolean> checked = new HashMap<>();
        checked.put(0, true);
        checked.put(1, false);
        CheckDialogAdapter adapter = new CheckDialogAdapter(game, Arrays.asList("记住密码", "自动登录"), checked);
        for (int i = 0; i < 2; i++) {
            View row = row(adapter, i);
            assertEquals(i == 0 ? "记住密码" : "自动登录", text(row, "gowan_check_tv"));
            int icon = game.getResources().getIdentifier(i == 0 ? "gowan_check_true" : "gowan_check_false", "drawable", game.getPackageName());
            // Robolectric's drawable shadow records the resource id the drawable was created from,
            // so the icon is identified without comparing pixels.
            assertEquals(icon, shadowOf(((ImageView) find(row, "gowan_check_img")).getDrawable()).getCreatedFromResId());
        }
    }
}
