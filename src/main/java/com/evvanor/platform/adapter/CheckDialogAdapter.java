/*
 * Shows a list of strings, each with a checked or unchecked icon. The state for each row comes
 * from a map keyed by row position.
 */
package com.evvanor.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class CheckDialogAdapter extends BaseAdapter {
	Context context;
	List<String> data;
	LayoutInflater inflater;
	/**
	 * Must hold an entry for every position: a missing key gives null, and unboxing it in getView
	 * throws NullPointerException.
	 */
	Map<Integer, Boolean> map;

	public CheckDialogAdapter(Context context, List<String> data,
			Map<Integer, Boolean> map) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.map = map;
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
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(context.getResources().getIdentifier(
					"gowan_check_item", "layout", context.getPackageName()),
					null);
			holder.check_tv = (TextView) view.findViewById(context
					.getResources().getIdentifier("gowan_check_tv", "id",
							context.getPackageName()));
			holder.check_img = (ImageView) view.findViewById(context
					.getResources().getIdentifier("gowan_check_img", "id",
							context.getPackageName()));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.check_tv.setText(data.get(position));
		// The checked icon is set first and then replaced when the map says false, so a recycled
		// row never keeps the previous row's icon.
		holder.check_img.setImageResource(context.getResources().getIdentifier(
				"gowan_check_true", "drawable", context.getPackageName()));
		if (!map.get(position)) {
			holder.check_img.setImageResource(context.getResources()
					.getIdentifier("gowan_check_false", "drawable",
							context.getPackageName()));
		}

		return view;
	}

	class ViewHolder {
		private TextView check_tv;
		private ImageView check_img;
	}

}
