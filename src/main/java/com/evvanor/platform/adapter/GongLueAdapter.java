/*
 * Deprecated adapter that shows each GongLue entry as a row with its title, read count and date.
 * Rows reuse convertView, with an Item holder stored as the view's tag, so lookups by resource
 * name happen only on first inflation.
 */
package com.evvanor.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvanor.platform.entry.GongLue;

import java.util.List;

@Deprecated
public class GongLueAdapter extends BaseAdapter
{
	List<GongLue> data;
	LayoutInflater layoutInflater;
	Context mContext;
	
	public GongLueAdapter(Context mContext,List<GongLue> data)
	{
		layoutInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.data = data;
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
		GongLue gongLue =  data.get(position);
		if(convertView == null)
		{
			item = new Item();
			// The layout and view IDs are resolved by name through getIdentifier in the host
			// package.
			view = layoutInflater.inflate(mContext.getResources().getIdentifier("gowan_gonglue_item", "layout", mContext.getPackageName()), null);
			item.title = (TextView) view.findViewById(mContext.getResources().getIdentifier("gowan_title", "id", mContext.getPackageName()));
			item.reader = (TextView) view.findViewById(mContext.getResources().getIdentifier("gowan_reader", "id", mContext.getPackageName()));
			item.time = (TextView) view.findViewById(mContext.getResources().getIdentifier("gowan_time", "id", mContext.getPackageName()));
			view.setTag(item);
		}
		else {
			view = convertView;
			item = (Item) view.getTag();
		}
		// All three fields are rewritten on every bind, so recycled rows show only the current
		// entry.
		item.title.setText(gongLue.title);
		item.reader.setText(gongLue.readNum);
		item.time.setText(gongLue.datetime);
		return view;
	}
	
	class Item
	{
		TextView title;
		TextView reader;
		TextView time;
	}
}
