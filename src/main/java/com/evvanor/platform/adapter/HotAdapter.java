/*
 * Binds a list of Hotspot entries into rows showing a date, a title, a cover image fetched through
 * ApiClient, and a nested list of sub-hotspot rows rebuilt on every bind. Layouts, view ids and
 * colors are resolved by name at runtime with getIdentifier against the context's package. A cover
 * click goes through HotClick and a sub-row click goes through HotSubClick. Both reach the single
 * OnHotClick listener set by setOnHotClick. That field is read at click time, so a listener set
 * after rows are bound still receives clicks, and with none set clicks are ignored.
 */
package com.evvanor.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.entry.Hotspot;

import java.util.List;

public class HotAdapter extends BaseAdapter{
    
    Context mContext;
    LayoutInflater inflater;
    /**
     * Holds the caller's list by reference, so the caller's later edits show here after
     * notifyDataSetChanged.
     */
    List<Hotspot> data;
    OnHotClick click;
    class ViewHolder{
        TextView tv_date;
        TextView tv_title;
        ImageView iv_cover;
        LinearLayout ll_sub;
        LinearLayout ll_container;
        RelativeLayout rl_cover;
    }
    
    public HotAdapter(Context context,List<Hotspot> hots){
        mContext = context;
        inflater = LayoutInflater.from(context);
        data = hots;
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
        // The row position doubles as the item id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Hotspot hs = data.get(position);
        ViewHolder holder;
        // Inflates and looks up child views only when there is no recycled row, then caches them
        // in the tag so recycled rows skip the by-name lookups.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(mContext.getResources().getIdentifier("gowan_hotspot_item", "layout", mContext.getPackageName()),
            		   null);
            holder.tv_date = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("gowan_tv_date", "id", mContext.getPackageName()));
            holder.tv_title = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("gowan_tv_title", "id", mContext.getPackageName()));            holder.iv_cover = (ImageView) convertView.findViewById(mContext.getResources().getIdentifier("gowan_iv_cover", "id", mContext.getPackageName()));
            holder.ll_container = (LinearLayout) convertView.findViewById(mContext.getResources().getIdentifier("gowan_ll_container", "id", mContext.getPackageName()));
            holder.rl_cover = (RelativeLayout) convertView.findViewById(mContext.getResources().getIdentifier("gowan_rl_cover", "id", mContext.getPackageName()));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.tv_date.setText(hs.getDate());
        holder.tv_title.setText(hs.getTitle());
        try {
            ApiClient.getInstance(mContext).getNetBitmap(hs.getCover(), holder.iv_cover);
        } catch (Exception e) {
        }
        
        // A new listener is set on each bind because a recycled row may now show a different
        // hotspot; reusing the old one would report the wrong entry.
        holder.rl_cover.setOnClickListener(new HotClick(hs));
        // A recycled row still holds the previous item's sub-rows, so clearing first stops them
        // from piling up or showing under the wrong hotspot.
        holder.ll_container.removeAllViews();
        if(hs.getSubHotspots() != null){
            for(int i = 0;i < hs.getSubHotspots().size(); i++){
                Hotspot sub = hs.getSubHotspots().get(i);
                // Each sub-hotspot adds a one-pixel full-width divider and then its own row, so
                // three sub-hotspots leave six children in the container.
                View line = new View(mContext);
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
                line.setBackgroundColor(mContext.getResources().getColor(mContext.getResources().getIdentifier("gowan_line", "color", mContext.getPackageName())));
                holder.ll_container.addView(line);
                View view = inflater.inflate(mContext.getResources().getIdentifier("gowan_hotspot_item_subitem", "layout", mContext.getPackageName()),
                        null);
                TextView title = (TextView) view.findViewById(mContext.getResources().getIdentifier("gowan_tv_sub_title", "id", mContext.getPackageName()));
                ImageView iv_sub_icon = (ImageView) view.findViewById(mContext.getResources().getIdentifier("gowan_iv_sub_icon", "id", mContext.getPackageName()));
                LinearLayout ll_sub = (LinearLayout) view.findViewById(mContext.getResources().getIdentifier("gowan_ll_sub", "id", mContext.getPackageName()));
                title.setText(sub.getTitle());
                ll_sub.setOnClickListener(new HotSubClick(sub));
                try {
                    ApiClient.getInstance(mContext).getNetBitmap(sub.getCover(), iv_sub_icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.ll_container.addView(view);
            }
        }
        return convertView;
    }
    
    class HotClick implements View.OnClickListener{
        Hotspot hotspot;
        public HotClick(Hotspot hotspot){
            this.hotspot = hotspot;
        }
        @Override
        public void onClick(View v) {
            // Clicks made before setOnHotClick is called are dropped rather than failing.
            if(click != null){
                click.clickHot(hotspot);
            }
        }
    }

    class HotSubClick implements View.OnClickListener{
        Hotspot hotspot;
        public HotSubClick(Hotspot hotspot){
            this.hotspot = hotspot;
        }
        @Override
        public void onClick(View v) {
            if(click != null){
                click.clickSubHot(hotspot);
            }
        }
    }
    
    public void setOnHotClick(OnHotClick click){
        this.click = click;
    }
    
    /**
     * Cover clicks arrive as clickHot with the parent hotspot, and sub-row clicks arrive as
     * clickSubHot with the sub-hotspot.
     */
    public interface OnHotClick{
        void clickHot(Hotspot hot);
        void clickSubHot(Hotspot hot);
    }

}
