/*
 * Hosts five tab fragments in R.id.main_content and swaps them as the radio group's checked button
 * changes. Fragments are created on first selection and after that only shown or hidden, so each
 * keeps its state; each is tagged "tab" plus its index so onCreate can find the ones the system
 * restored. Other code switches tabs by posting MainCheckEvent on the EventBus, and screens share
 * one loading dialog through the static methods. onCreate also runs start-up work: the per-version
 * guide, the config query, the upgrade check and the balance service.
 */
package com.raldetix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.raldetix.activity.common.StaticActivity;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.fragment.FindFragment;
import com.raldetix.fragment.IndexFragment3;
import com.raldetix.fragment.MineFragment;
import com.raldetix.fragment.ShopFragment;
import com.raldetix.fragment.UserCardFragment;
import com.raldetix.pref.AppPreferences;
import com.raldetix.service.BalanceChangeService;
import com.raldetix.upgrade.AppUpgradeManager;

/**
 * 主界面：首页、卡包、发现、商城、我的 五个标签
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Shared by all screens; at most one loading dialog is tracked, since dialogShow closes the
     * previous one first.
     */
    public static Dialog dialog;

    /**
     * A tab's array index is used everywhere: it picks the fragment in createTab, forms its tag,
     * and is the value MainCheckEvent carries.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_index, R.id.main_tab_card, R.id.main_tab_find,
            R.id.main_tab_shop, R.id.main_tab_mine};

    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    private RadioGroup tabGroup;

    /**
     * 回到主界面，关闭它上面的界面
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP closes every screen above an existing MainActivity and reuses
        // that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity requires the new-task
            // flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void dialogShow(Context context) {
        dialogDismiss();
        dialog = ProgressDialog.show(context, null, context.getString(R.string.main_dialog_loading));
    }

    public static void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // After recreation the fragment manager still holds the earlier tab fragments, so they
            // are found by tag rather than added a second time.
            tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        tabGroup.setOnCheckedChangeListener(this);
        // When this changes the selection, onCheckedChanged runs and shows the home fragment.
        tabGroup.check(TAB_IDS[0]);
        EventBus.getInstatnce().register(this);

        // 每个版本第一次打开时显示引导页
        AppPreferences appPreferences = new AppPreferences(this);
        String versionCode = String.valueOf(LntApplication.mVersionCode);
        if (!versionCode.equals(appPreferences.getFirstViewPager())) {
            // The version is stored before the guide starts, so the guide appears once per version
            // even if the user leaves it early.
            appPreferences.setFirstViewPager(versionCode);
            startActivity(new Intent(this, GuideViewActivity.class));
        }

        // 启动时：配置版本（变了就取配置和枚举）、静默检查更新、余额变化推送服务
        StaticActivity.queryConfigVersion(this);
        new AppUpgradeManager(this).startService();
        BalanceChangeService.actionService(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstatnce().unregister(this);
        super.onDestroy();
    }

    public void onEventUI(Event.MainCheckEvent event) {
        // getCheckId must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
        tabGroup.check(TAB_IDS[event.getCheckId()]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                // A fragment is created and added only on its first selection; later selections
                // just show it.
                if (tabs[i] == null) {
                    tabs[i] = createTab(i);
                    if (tabs[i] != null) {
                        transaction.add(R.id.main_content, tabs[i], "tab" + i);
                    }
                }
                if (tabs[i] != null) {
                    transaction.show(tabs[i]);
                }
            } else if (tabs[i] != null) {
                transaction.hide(tabs[i]);
            }
        }
        // Permits the switch even after state has been saved, at the cost that such a change can
        // be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 标签页的 Fragment：首页、卡包、发现、商城、我的
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new IndexFragment3();
            case 1:
                return new UserCardFragment();
            case 2:
                return new FindFragment();
            case 3:
                return new ShopFragment();
            case 4:
                return new MineFragment();
            default:
                return null;
        }
    }
}
