/*
 * Shows a menu built from seven label and key pairs, and a FrameLayout where opened views take the
 * menu's place. pushView2Stack adds a view to a back stack and shows it in the container while
 * hiding the menu. onBackPressed pops one view and shows the new top, or, once the stack is empty,
 * brings back the menu and the title. The static user is copied from GowanService.mSession on each
 * onCreate. onClick acts on the clicked view's tag: 21 submits on the top view, and 11 or
 * TAG_LOGIN_SUCCESS pop it.
 */
package com.evvanor.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanor.platform.adapter.AccountCenterAdapter;
import com.evvanor.platform.entry.Session;
import com.evvanor.platform.ui.stackview.BaseStackView;
import com.evvanor.platform.ui.stackview.RealNameView;
import com.evvanor.platform.util.ResIdManger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The account centre: a menu of seven rows, each opening its view over the menu. */
public class AccountActivity extends Activity implements View.OnClickListener {
    /**
     * Set on accountTitle again whenever the last pushed view is popped.
     */
    private static final String TITLE = "账号中心";
    /** The session whose account is shown. */
    public static Session user;
    public TextView accountTitle;
    private ListView menu;
    private FrameLayout container;
    private AccountCenterAdapter adapter;
    /**
     * Pushed views, oldest first; the last element is the one in the container, and an empty list
     * means the menu is showing.
     */
    private final ArrayList<View> stack = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = GowanService.mSession;
        setContentView(ResIdManger.getResId(this, "layout", "gowan_account_activity"));
        accountTitle = (TextView) findViewById(ResIdManger.getResId(this, "id", "gowan_account_title"));
        menu = (ListView) findViewById(ResIdManger.getResId(this, "id", "gowan_account_list"));
        container = (FrameLayout) findViewById(ResIdManger.getResId(this, "id", "gowan_account_container"));
        findViewById(ResIdManger.getResId(this, "id", "gowan_account_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each row pairs a label with a resource-style key, and the adapter gets the rows in this
        // order.
        String[][] rows = {{"修改密码", "gowan_account_password"}, {"绑定手机", "gowan_account_phone"},
                {"绑定邮箱", "gowan_account_email"}, {"实名认证", "gowan_account_real_name"},
                {"登录设备", "gowan_account_device"}, {"客服中心", "gowan_account_customer"},
                {"游戏列表", "gowan_account_games"}};
        List<Map<String, String>> data = new ArrayList<>();
        for (String[] row : rows) {
            // singletonMap makes each row a one-entry, unmodifiable map from label to key.
            data.add(Collections.singletonMap(row[0], row[1]));
        }
        adapter = new AccountCenterAdapter(this, data, this);
        menu.setAdapter(adapter);
    }

    public void pushView2Stack(View view) {
        stack.add(view);
        show(view);
    }

    /**
     * Clearing the container first keeps only one view attached at a time.
     */
    private void show(View view) {
        container.removeAllViews();
        // addView throws when the child already has a parent, so a view that is still attached is
        // detached first; the cast assumes that parent is a FrameLayout.
        if (view.getParent() != null) {
            ((FrameLayout) view.getParent()).removeView(view);
        }
        container.addView(view);
        container.setVisibility(View.VISIBLE);
        menu.setVisibility(View.GONE);
    }

    /** The menu's rows follow the session's phone and email. */
    public void refreshMenu() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // With nothing pushed, back closes the activity.
        if (stack.isEmpty()) {
            finish();
            return;
        }
        stack.remove(stack.size() - 1);
        // The popped view was the last one, so the menu and its title come back.
        if (stack.isEmpty()) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
            accountTitle.setText(TITLE);
        } else {
            show(stack.get(stack.size() - 1));
        }
    }

    /** The real-name view's tags: 21 submit, then success or 11 cancel back to the menu. */
    @Override
    public void onClick(View v) {
        // Every view that reaches this listener must carry an Integer tag, or the unboxing throws.
        int tag = (Integer) v.getTag();
        // Tag 21 requires a RealNameView on top of the stack, because of the cast.
        if (tag == 21) {
            ((RealNameView) stack.get(stack.size() - 1)).addRealName(this);
        } else if (tag == 11 || tag == BaseStackView.TAG_LOGIN_SUCCESS) {
            // Pops one view and returns to the view below it, or to the menu.
            onBackPressed();
        }
    }
}
