/*
 * Shows a list of GetGoodsInfoResult items as ticket rows, each with an image loaded through
 * xUtils, the id, name, points and a start~end date range. getView reuses recycled rows through a
 * ViewHolder stored as the view tag, so findViewById runs only when a row is first inflated. A
 * null list counts as empty.
 */
package com.evvonix.rechargelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.bean.apiResult.GetGoodsInfoResult;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.TimeDataUtil;

import java.io.Serializable;
import java.util.List;

import org.xutils.x;

public class MyTickerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GetGoodsInfoResult> list;
    private Context context;
    public MyTickerAdapter(Context context, List<GetGoodsInfoResult> list){
        this.context=context;
        this.mInflater=LayoutInflater.from(context);
        this.list=list;
    }

    @Override
    public int getCount() {
        return  list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // For a null list this returns the Integer 0 instead of an element; otherwise the element
        // is cast to Serializable, which throws ClassCastException unless it implements that
        // interface.
        return list == null ? 0 : (Serializable) list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its five
        // child views are cached in a new holder set as the tag; otherwise the tag already holds
        // that earlier holder.
        if(convertView==null){
            convertView=mInflater.inflate(CPResourceUtil.getLayoutId(context, "lntsdk_item_my_ticket"),null);
            holder = new ViewHolder();
            holder.lntsdk_my_ticket_im =(ImageView)convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_my_ticket_im"));
            holder.lntsdk_my_ticket_id_tv =(TextView)convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_my_ticket_id_tv"));
            holder.lntsdk_my_ticket_name_tv =(TextView)convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_my_ticket_name_tv"));
            holder.lntsdk_my_ticket_bp_tv =(TextView)convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_my_ticket_bp_tv"));
            holder.lntsdk_my_ticket_date_tv =(TextView)convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_my_ticket_date_tv"));
            convertView.setTag(holder);
        }else {
            holder =(ViewHolder)convertView.getTag();
        }
        final GetGoodsInfoResult item=list.get(position);
        // A null entry skips every setter, leaving a recycled row's views showing what they held
        // before.
        if (item!=null){
            // Any exception from reading the first URL, such as a null or empty list, or from
            // bind, is swallowed so the text fields below are still filled.
            try{
                x.image().bind(holder.lntsdk_my_ticket_im,item.getUrls().get(0));
            }catch (Exception e){

            }

            holder.lntsdk_my_ticket_id_tv.setText("\u7968\u7801:"+item.getId());
            holder.lntsdk_my_ticket_name_tv.setText(item.getName());
            holder.lntsdk_my_ticket_bp_tv.setText(item.getBp()+"\u79ef\u5206");
            // Both dates pass through TimeDataUtil.stringToString with yyyy-MM-dd HH:mm:ss as the
            // input pattern and yyyy-MM-dd as the output pattern, and are joined with "~".
            holder.lntsdk_my_ticket_date_tv.setText(TimeDataUtil.stringToString(item.getStartDate(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")+"~"+TimeDataUtil.stringToString(item.getEndDate(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
        }
        return convertView;
    }
    /**
     * Caches a row's child views so rebinding a recycled row does not search the view tree again.
     */
    public class ViewHolder{
        ImageView lntsdk_my_ticket_im;
        TextView lntsdk_my_ticket_id_tv;
        TextView lntsdk_my_ticket_name_tv;
        TextView lntsdk_my_ticket_bp_tv;
        TextView lntsdk_my_ticket_date_tv;
    }

}
