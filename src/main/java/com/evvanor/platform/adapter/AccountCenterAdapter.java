/*
 * Adapts a list of single-entry maps, each mapping a label to a drawable name, into the rows of
 * the account center menu. Each row position is tied to a fixed action: 0 password, 1 phone, 2
 * email, 3 real-name check, 4 login devices, 5 customer service, 6 game list. A click sets the
 * owning AccountActivity's title and pushes the matching sub-view onto its view stack. Each
 * sub-view is created on first use and then reused. Rows 1 and 2 switch their label between bind
 * and unbind depending on whether the user has a mobile number or email.
 */
package com.evvanor.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanor.platform.AccountActivity;
import com.evvanor.platform.GowanService;
import com.evvanor.platform.ui.BindEmailView;
import com.evvanor.platform.ui.BindPhoneView;
import com.evvanor.platform.ui.LoginDeviceView;
import com.evvanor.platform.ui.PasswordAmendView;
import com.evvanor.platform.ui.RealNameView;
import com.evvanor.platform.ui.RechargeLimitView;
import com.evvanor.platform.ui.accountview.CustomerView;
import com.evvanor.platform.ui.accountview.GameListView;

import java.util.List;
import java.util.Map;

public class AccountCenterAdapter extends BaseAdapter
{
	/**
	 * Each map is expected to hold one entry; getView applies every entry in turn, so with several
	 * the last one iterated decides the label and icon.
	 */
	List<Map<String,String>> data;
	LayoutInflater layoutInflater;
	Context mContext;
	
	/**
	 * Sub-views are held here so that later clicks return the same instances along with their
	 * state.
	 */
	private RealNameView realNameView;
	private LoginDeviceView deviceView;
	private CustomerView customerView;
	private GameListView gameListView;
	private PasswordAmendView passwordView;
	private BindPhoneView bindPhoneView;
	public  BindEmailView bindEmailView;	
    public RechargeLimitView rechargeLimitView;
    
	private AccountActivity mAccountActivity;
	
	/**
	 * mContext is used for inflating and resource lookups, and activity receives the title changes
	 * and pushed views.
	 */
	public AccountCenterAdapter(Context mContext,List<Map<String,String>> data,AccountActivity activity)
	{
		this.mContext = mContext;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(mContext);
		mAccountActivity = activity;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		View view = null;
		Map<String,String> row = data.get(position);
		if(convertView == null)
		{
			item = new Item();
			view = layoutInflater.inflate(mContext.getResources().getIdentifier("gowan_account_page_item", "layout", mContext.getPackageName()), null);
			item.itemNameView = (TextView) view.findViewById(mContext.getResources().getIdentifier("gowan_tv_item_name", "id", mContext.getPackageName()));
			item.iconView = (ImageView) view.findViewById(mContext.getResources().getIdentifier("gowan_icon", "id", mContext.getPackageName()));
			item.itemParent = (LinearLayout) view.findViewById(mContext.getResources().getIdentifier("gowan_item_parent", "id", mContext.getPackageName()));
			view.setTag(item);
		}
		else {
			view = convertView;
			item = (Item) view.getTag();
		}
		
		for(Map.Entry<String,String> entry : row.entrySet())
		{
			item.itemNameView.setText(entry.getKey());
			// The map value names a drawable; getIdentifier returns 0 when no drawable has that
			// name.
			item.iconView.setImageResource(mContext.getResources().getIdentifier(entry.getValue(), "drawable", mContext.getPackageName()));
			// Overrides the label from the map: an empty mobile number shows "绑定手机" (bind phone),
			// otherwise "解绑手机" (unbind phone).
			if (position == 1) {
				if (TextUtils.isEmpty(AccountActivity.user.getMobile())) {
					item.itemNameView.setText("绑定手机");
				} else {
					item.itemNameView.setText("解绑手机");
				}
			}
			if (position == 2) {
				if (TextUtils.isEmpty(AccountActivity.user.getEmail())) {
					item.itemNameView.setText("绑定邮箱");
				} else {
					item.itemNameView.setText("解绑邮箱");
				}
			}
			// Fresh listeners are attached on every bind, so a recycled row always reports its
			// current position.
			item.itemNameView.setOnClickListener(new ItemClick(position));
			item.iconView.setOnClickListener(new ItemClick(position));
			item.itemParent.setOnClickListener(new ItemClick(position));
		}		
		return view;
	}
	
	class ItemClick implements View.OnClickListener
	{
		int position;
		public ItemClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Position decides the action directly, so the data list must follow this order;
			// positions above 6 do nothing.
			switch(position)
			{
				case 0:{
					mAccountActivity.accountTitle.setText("修改密码");
					mAccountActivity.pushView2Stack(initPasswordCheckPhoneView());
				}
				break;
				case 1:{
					gotoBindPhone();
				}
				break;
				case 2:{
					gotoBindEmail();
				}
				break;
				case 3:{
					mAccountActivity.accountTitle.setText("实名认证");
					mAccountActivity.pushView2Stack(initRealNameView(null));
				}
				break;
				case 4:{
					mAccountActivity.accountTitle.setText("登录设备");
					mAccountActivity.pushView2Stack(initLoginDeviceView());
				}
				break;
				case 5:
				mAccountActivity.accountTitle.setText("客服中心");
				mAccountActivity.pushView2Stack(initCustomerView());
				break;
				case 6:
				mAccountActivity.accountTitle.setText("游戏列表");
				mAccountActivity.pushView2Stack(initGameListView());
				break;
			}
		}
	}
	
	private void gotoBindEmail() {
		if (TextUtils.isEmpty(AccountActivity.user.getEmail())) {
			mAccountActivity.accountTitle.setText("绑定邮箱");
		} else {
			mAccountActivity.accountTitle.setText("解绑邮箱");
		}
		mAccountActivity.pushView2Stack(initBindEmailView());
	}
	
	private void gotoBindPhone() {
		// The title here depends on the session's mobile field, while the row label depends on
		// AccountActivity.user.
		if (TextUtils.isEmpty(GowanService.mSession.mobile)) {
			mAccountActivity.accountTitle.setText("绑定手机");
		} else {
			mAccountActivity.accountTitle.setText("解绑手机");
		}
		mAccountActivity.pushView2Stack(initBindPhoneView());
	}
	
	/**
	 * The mobile argument is used only when the view is first created; later calls return the
	 * cached view unchanged.
	 */
	private View initRealNameView(String mobile)
	{
		if(realNameView == null)
		{
			realNameView = new RealNameView(mContext,mAccountActivity,mobile);
		}
		return realNameView;
	}
	
	private View initLoginDeviceView()
	{
		if(deviceView == null)
		{
			deviceView = new LoginDeviceView(mContext);
		}
		return deviceView;
	}
	
	private View initCustomerView()
	{
		if(customerView == null)
		{
			customerView = new CustomerView(mContext);
		}
		return customerView;
	}
	
	private View initGameListView()
	{
		if(gameListView == null)
		{
			gameListView = new GameListView(mContext);
		}
		return gameListView;
	}
	
	private View initPasswordCheckPhoneView() {
		if(passwordView == null)
		{
			passwordView = new PasswordAmendView(mContext);
		}
		return passwordView;
	}
	
	private View initBindPhoneView() {
		if (bindPhoneView == null) {
			bindPhoneView = new BindPhoneView(mContext, mAccountActivity);
		}
		// Unlike the other sub-views, this one refreshes its bind state each time it is shown.
		bindPhoneView.refreshBindStatus();
		return bindPhoneView;
	}
	
	/**
	 * Set to true when the email view is first created; nothing in this adapter resets it.
	 */
	public boolean isShowEmailView;
	private View initBindEmailView() {
		if (bindEmailView == null) {
			bindEmailView = new BindEmailView(mContext, mAccountActivity);
			isShowEmailView = true;
		}
		return bindEmailView;
	}
		
	class Item
	{
		TextView itemNameView;
		ImageView iconView;
		LinearLayout itemParent;
	}
}
