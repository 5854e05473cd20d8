/*
 * Exercises QuickAdapter through an anonymous subclass whose convert records each item with its
 * row position and writes the item into the row's TextView, then checks the first binding, the
 * counts and re-binding after replaceAll.
 */
package com.raldetix.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class QuickAdapterTest {

    @Test
    public void bindsEachItemAndReplaceAllUpdatesRows() {
        // Each entry is the item followed by helper.getPosition(), so a0 means row 0 was bound
        // with a.
        final List<String> converted = new ArrayList<String>();
        QuickAdapter<String> adapter = new QuickAdapter<String>(RuntimeEnvironment.getApplication(),
                R.layout.edit_drop_down_text_list_view_item, Arrays.asList("a", "b")) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                converted.add(item + helper.getPosition());
                helper.setText(R.id.edit_drop_down_text_list_view_item_tv_name, item);
            }
        };
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals(2, adapter.getCount());
        // A null convert view makes the adapter inflate a new row from the layout given to the
        // constructor.
        View row0 = adapter.getView(0, null, parent);
        View row1 = adapter.getView(1, null, parent);
        assertEquals(Arrays.asList("a0", "b1"), converted);
        assertEquals("b", text(row1));

        adapter.replaceAll(Arrays.asList("x", "y", "z"));
        assertEquals(3, adapter.getCount());
        // a recycled row is bound again in place
        assertSame(row0, adapter.getView(2, row0, parent));
        assertEquals("z", text(row0));
        assertEquals("z2", converted.get(2));
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.edit_drop_down_text_list_view_item_tv_name)).getText().toString();
    }
}
