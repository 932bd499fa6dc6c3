/*
 * Shows saved accounts for picking at login, at most four rows, with the first row labelled as the
 * most recent login. Each row has a clear icon that opens a confirm dialog. On confirm, the
 * listener gets the user name, the account is deleted through UserFileUtil and removed from the
 * shared list, and the list view is refreshed.
 */
package com.evvanor.platform.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.platform.entry.UserInfo;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.platform.util.UserFileUtil;
import com.evvanor.utils.DialogUtil;
import com.evvanor.utils.callback.Callback1;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter{
	
	private Activity context = null;
	private List<UserInfo> list = null;
	private OnDeleteCurrentAccountListener mOnDeleteCurrentAccountListener;

	class ViewHolder{
		TextView username;
		ImageView clearAccount;
	}

	public interface OnDeleteCurrentAccountListener{
		void onClick(String username);
	}

	public SelectItemAdapter(Activity context, List<UserInfo> list, OnDeleteCurrentAccountListener l){
		this.context = context;
		this.list = list;
		this.mOnDeleteCurrentAccountListener = l;
	}
	
	@Override
	public int getCount() {
		// Caps the visible rows at four: a null list gives 0 rows, a six-account list gives 4
		// rows, and a three-account list gives 3.
		if(list == null){
			return 0;
		}else if(list.size()>4){
			return 4;
		}else{
			return list.size(); 
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		final UserInfo user = list.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(ResIdManger.getResId(context, "layout", "gowan_login_select_item"), null);
			holder = new ViewHolder();
			holder.clearAccount = (ImageView) convertView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_select_account_clear"));
			holder.username = (TextView) convertView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_select_account_username"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only row 0 gets the recent-login suffix, so the caller's list order decides which
		// account carries it.
		if(position == 0){
			holder.username.setText(user.getUserName()+" (最近登录)");
		}else{
			holder.username.setText(user.getUserName());
		}
		
		// Re-set on every bind so the handler captures the position and user of this bind, not of
		// a recycled row's earlier one.
		holder.clearAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
			    //用户选择中的该条目清除删除事件处理
                DialogUtil.showDialogView(context, "是否删除帐号记录" + user.getUserName(), "确定", "取消", new Callback1<String> (){
                    public void onCallBack(String result) {
                        // Only the confirm label triggers deletion; any other dialog result leaves
                        // both stored and listed accounts untouched.
                        if(result.equals("确定")){
                            //  删除用户时callback回调
                            mOnDeleteCurrentAccountListener.onClick(user.getUserName());
                            UserFileUtil.getInstance(context).deleteUser(list.get(position), context);
                            // Removing shifts later entries up, so with six accounts, deleting row
                            // 1 leaves five, and the rows then show former entries 0, 2, 3 and 4.
                            list.remove(position);
                            SelectItemAdapter.this.notifyDataSetChanged();
                        }
                    }});

			}
			
		});
		
		return convertView;
	}
}
