/*
 * Binds ParentList entries to setting_area_cell rows, showing each entry's getValue(). A tapped
 * row is sent to the constructor's Handler as a Message with what = 1 and the selected entry as
 * obj. The list is empty until setData supplies data.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.bean.apiResultBean.ParentList;

import java.util.List;

public class CityAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context _context; // 上下文
    private Handler _handler;//Handler
    /**
     * Null before setData. getCount reports 0 in that case, which keeps getView from running.
     */
    private List<ParentList> _data; // 临时缓存的数据

    public CityAdapter(Context context, Handler handler) {
        this._context = context;
        this._handler = handler;
        this.clean();
    }


    @Override
    public int getCount() {

        return _data != null ? _data.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Positions are not checked, so a bad index throws from List.get.
        return _data == null ? null : _data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParentList info = _data.get(position);
        DefaultHolder holder = null;
        // The holder is created and tagged only when a row is first inflated. Recycled rows fetch
        // it back from the tag.
        if (null == convertView) {
            holder = new DefaultHolder();
            // 通过LayoutInflater实例化布局
            convertView = (LinearLayout) LayoutInflater.from(_context)
                    .inflate(R.layout.setting_area_cell, null, false);

            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress_setting);

            convertView.setTag(holder);
        } else {
            holder = (DefaultHolder) convertView.getTag();
        }
        // A null entry leaves the recycled row's previous text in place.
        if (info != null) {
            holder.tvAddress.setText(info.getValue());
        }
        return convertView;
    }

    /**
     * 设置适配器加载的数据
     */
    public void setData(List<ParentList> data) {
        // No copy is taken. Edits to the passed list appear only after the adapter is notified
        // again.
        _data = data;

        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // what = 1 marks the message as coming from this adapter. obj carries the tapped
        // ParentList, read without a bounds check.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = _data.get(position);
        _handler.sendMessage(msg);
    }

    /**
     * Empty; called from the constructor with no effect.
     */
    private void clean() {
    }

    private class DefaultHolder {
        TextView tvAddress;
    }
}
