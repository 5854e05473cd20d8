/*
 * Drives the address screens under Robolectric for a signed-in user. save fills
 * AddAddressActivity's three fields, clicks its save layout and returns the toast that click
 * raised. listed and rows read AddressListActivity's adapter, keeping only QueryAddressListResult
 * items so the pull-to-refresh header drops out. Each test adds addresses through the add screen
 * first, then opens the list and waits for the server's rows before reading or tapping them.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raldetix.R;
import com.raldetix.bean.apiResultBean.QueryAddressListResult;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.signedInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delivery addresses: the add screen's checks, adding and editing through the screens, the one
 * default address, and the list as a picker.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Managers are reset before signing in, so the sign-in and every screen of the test use
        // the current application.
        StandInSession.freshManagers();
        signedInUser(app);
    }

    @After
    public void tearDown() throws Exception {
        StandInSession.freshManagers();
    }

    private static String save(AddAddressActivity screen, String name, String phone, String address) throws Exception {
        ((EditText) screen.findViewById(R.id.add_address_name_tv)).setText(name);
        ((EditText) screen.findViewById(R.id.add_address_phone_tv)).setText(phone);
        ((EditText) screen.findViewById(R.id.add_address_address_tv)).setText(address);
        // The toast count is taken before the click, so nextToast only returns a toast raised by
        // this save.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.addAddress_layout).performClick();
        return nextToast(shown);
    }

    /** The list screen once the server's list has arrived: its rows. */
    private static List<QueryAddressListResult> listed(AddressListActivity list, int rows) throws Exception {
        ListAdapter adapter = ((PullToRefreshListView) list.findViewById(R.id.address_listView)).getRefreshableView().getAdapter();
        // The list loads asynchronously, so the adapter is re-read until it holds exactly the
        // expected number of addresses; a reload still under way is then not taken for the final
        // list.
        StandInSession.waitFor(() -> rows(adapter).size() == rows);
        return rows(adapter);
    }

    private static List<QueryAddressListResult> rows(ListAdapter adapter) {
        // Header items are not QueryAddressListResult, so they are skipped and index 0 is the
        // first address.
        List<QueryAddressListResult> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof QueryAddressListResult) {
                rows.add((QueryAddressListResult) adapter.getItem(i));
            }
        }
        return rows;
    }

    @Test
    public void addedAndEditedAddressesAreListedWithOneDefault() throws Exception {
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // One screen serves all four saves because it only finishes on success. An empty name, a
        // ten-digit phone and a blank address are each refused before the valid save.
        assertEquals("请输入收货人", save(add, "", "13800138000", "天河路1号"));
        assertEquals("请输入正确的电话号码", save(add, "张三", "1380013800", "天河路1号"));
        assertEquals("详细地址", save(add, "张三", "13800138000", " "));
        assertEquals("添加收货地址成功", save(add, "张三", "13800138000", "天河路1号"));
        assertTrue(add.isFinishing());
        AddAddressActivity second = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        ((CheckBox) second.findViewById(R.id.add_address_default_rb)).setChecked(true);
        // This address is saved with its default box ticked, so the list should show it as the
        // only default: 张三 0, 李四 1.
        assertEquals("添加收货地址成功", save(second, "李四", "13900001111", "南山路2号"));

        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        List<QueryAddressListResult> rows = listed(list, 2);
        assertEquals("张三 0, 李四 1", rows.get(0).getName() + " " + rows.get(0).getIsDefault() + ", "
                + rows.get(1).getName() + " " + rows.get(1).getIsDefault());

        // 编辑第一条：设为默认后，另一条不再是默认地址
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.address_listView)).getRefreshableView();
        int first = 0;
        while (!(view.getAdapter().getItem(first) instanceof QueryAddressListResult)) {
            first++; // past the pull-to-refresh header
        }
        // The row view is built from the adapter at the first data position and its edit button
        // clicked. The started intent carries that address to the edit screen, as the prefilled
        // phone checked below shows.
        view.getAdapter().getView(first, null, view).findViewById(R.id.item_address_edit_tv).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        AddAddressActivity editing = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        assertEquals("13800138000", ((EditText) editing.findViewById(R.id.add_address_phone_tv)).getText().toString());
        ((CheckBox) editing.findViewById(R.id.add_address_default_rb)).setChecked(true);
        save(editing, "张三", "13800138000", "天河路8号"); // the list's reload may toast over its message
        // Success is judged by the first row showing the new address rather than by the save's
        // toast.
        StandInSession.waitFor(() -> "天河路8号".equals(listed(list, 2).get(0).getAddress()));
        rows = listed(list, 2);
        // Making the first address default clears the second: the flags go from 0 1 to 1 0.
        assertEquals("1 0", rows.get(0).getIsDefault() + " " + rows.get(1).getIsDefault());
    }

    @Test
    public void pickerReturnsTheTappedAddress() throws Exception {
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        assertEquals("添加收货地址成功", save(add, "王五", "13700000000", "越秀路3号"));
        // The CODE extra of 1 opens the list as a picker, so a tapped row comes back as the
        // screen's result.
        Intent asked = new Intent(app, AddressListActivity.class).putExtra("CODE", 1);
        AddressListActivity picker = Robolectric.buildActivity(AddressListActivity.class, asked).setup().get();
        listed(picker, 1);
        ListView view = ((PullToRefreshListView) picker.findViewById(R.id.address_listView)).getRefreshableView();
        view.performItemClick(null, 1, 1); // row 0 is the pull-to-refresh header
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked address is read from the result intent's ADDRESS_INFO extra as the serialized
        // row.
        QueryAddressListResult picked = (QueryAddressListResult) shadowOf(picker).getResultIntent()
                .getSerializableExtra(AddressListActivity.ADDRESS_INFO);
        assertEquals("王五 越秀路3号", picked.getName() + " " + picked.getAddress());
    }
}
