/*
 * Shows card transaction records in a list. onCreate uses the list from a RecordQuery passed as
 * the recordQuery extra; when none is passed, it builds the list from the parallel arrays
 * Data.sh_cost, Data.sh_date and Data.sh_type filled by the record query. Tapping the title bar
 * closes the screen.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.raldetix.adapter.ListViewsAdapter;
import com.raldetix.bean.RecordQuery;
import com.raldetix.util.Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Shuashua_jl extends Activity {

    private List<Map<String, Object>> list_inv;
    private ListViewsAdapter listViewAdapter;
    Context mContext = null;
    public boolean tool_mapThread = true;
    Button fankui;
    ListView sh_jl_list;
    int width, height;

    // 重写onCreate方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //导入xml
        setContentView(R.layout.activity_shuashua_jl);

        View title = findViewById(R.id.title_return_layout);
        //获取传递过来的记录查询对象
        final RecordQuery recordQuery = (RecordQuery) getIntent().getSerializableExtra("recordQuery");
        //没有传递对象时使用从卡片读取的记录
        list_inv = recordQuery != null ? recordQuery.getList_record() : getListItems();
        //给标题设置listener，用于返回
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sh_jl_list = (ListView) findViewById(R.id.sh_jl_list);

        //创建一个适配器，把所有数据和适配器绑定
        listViewAdapter = new ListViewsAdapter(this, list_inv);

        //listview绑定这个适配器对象
        sh_jl_list.setAdapter(listViewAdapter);


    }

    // 重写onPause方法
    @Override
    protected void onPause() {
        super.onPause();
        tool_mapThread = false;
    }

    // 重写onResume方法
    @Override
    protected void onResume() {
        super.onResume();
        tool_mapThread = true;

    }

    /**
     * Builds one map per record index, with keys sh_date, sh_cost (with the 元 suffix added) and
     * sh_type.
     */
    private List<Map<String, Object>> getListItems()    //添加listview项内容和数据的函数
    {
        //定义一个列表容器,封装Map集合类型对象
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        //将记录放入给listview
        if (Data.sh_cost != null)
            for (int i = 0; i < Data.sh_cost.length; i++) {
                try{
                    // A cost that parses to zero is skipped. A null, empty or non-numeric cost
                    // makes parseDouble throw, and the empty catch skips that entry. For example,
                    // costs 3.50, 0 and "" yield the single entry "3.50 元".
                    if(Double.parseDouble(Data.sh_cost[i]) != 0 && Data.sh_cost[i]!=null && !Data.sh_cost[i].equals("")){
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("sh_date", Data.sh_date[i]);
                    map.put("sh_cost", Data.sh_cost[i] + " 元");
                    map.put("sh_type", Data.sh_type[i]);
                    listItems.add(map);
                }
                } catch (Exception e){

                }


                if (!listItems.isEmpty()) {
                    // The list is re-sorted on every pass of the loop, so the order is final after
                    // the last index. It runs descending by the sh_date string, which means the
                    // date that compares greatest as text comes first.
                    Collections.sort(listItems, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                            return ((String) rhs.get("sh_date")).compareTo((String) lhs.get("sh_date"));
                        }
                    });
                }
            }

        return listItems;
    }

}
