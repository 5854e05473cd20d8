/*
 * Drives a device that carries a smart card from one screen. A scan button finds and connects the
 * device, then flashes its LED. Balance, record and card-number queries then run as step-by-step
 * command sequences. A 50 ms loop on mHandler calls sh_ye, sh_jl or sh_cardid according to the
 * static handle_tab, and each of these advances its own static counter by one step, only after the
 * previous card operation has set tc_ok. PowerOn, Transmission and PowerOff wrap the device calls;
 * their callbacks store replies in Data and, on failure, call csh to reset every counter. A
 * finished balance or record flow opens Shuashua_ye or Shuashua_jl.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symenia.quinticble.QuinticCallback;
import cn.symenia.quinticble.QuinticDevice;
import cn.symenia.quinticble.QuinticException;

import com.raldetix.util.Data;
import com.raldetix.util.ShowToast;

public class Shuashua_fx_Activity extends Activity {

    /**
     * Posted to mHandler as a Runnable that reschedules itself; it is kept in a field so onDestroy
     * can remove it.
     */
    private CartoonThread mCartoonThread;
    Context mContext = null;
    /**
     * Gates the polling handler: it is true between onResume and onPause, so a running command
     * flow freezes while the screen is not in front and continues once it is resumed.
     */
    public boolean tool_mapThread = true;
    /** 声明一个静态变量 进度 */
    static int cx_jindu = 0, handle_tab = 0, jl_jindu = 0, cid_jindu = 0;
    Button ss_button_test;
    /**
     * Wired in onCreate to tabs 0 to 3: scan, a tab whose case does nothing, balance and records.
     */
    Button[] ss_button = new Button[4];
    Button jb_button;
    LinearLayout text_test;
    TextView ss_state, mac_id, wl_cardid, lj_cardid;
    /**
     * Set true by each successful power-on, transmission or power-off callback, and set back to
     * false by the polling step that consumes it, so every step waits for the previous card
     * operation. It is static like the counters above: cx_jindu, jl_jindu and cid_jindu count
     * steps in the balance, record and card-number flows, and handle_tab picks which flow the
     * handler runs.
     */
    static boolean tc_ok = false;

    int width, height;
    /**
     * Command table filled by sms_intro, which sets only slots 0 to 18; the rest stay null. The
     * balance flow uses slots 0 to 2, the record flow uses 0, 1 and 3 to 15, and the card-number
     * flow uses 16 to 18.
     */
    byte[][] sms = new byte[30][];

    // 重写onCreate方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //去掉标题栏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView, so this has to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindowManager().getDefaultDisplay();

        // The command table is filled here, before the polling loop starts, so no flow can reach
        // an empty slot among 0 to 18.
        sms_intro();
        //导入xml
        setContentView(R.layout.activity_shuashua_fx);
        jb_button = (Button) findViewById(R.id.jb_button);
        ss_state = (TextView) findViewById(R.id.ss_state);
        mac_id = (TextView) findViewById(R.id.mac_id);
        wl_cardid = (TextView) findViewById(R.id.wl_cardid);
        lj_cardid = (TextView) findViewById(R.id.lj_cardid);
        ss_button[0] = (Button) findViewById(R.id.ss_button_00);
        ss_button[1] = (Button) findViewById(R.id.ss_button_01);
        ss_button[2] = (Button) findViewById(R.id.ss_button_02);
        ss_button[3] = (Button) findViewById(R.id.ss_button_03);
        ss_button_test = (Button) findViewById(R.id.ss_button_test);
        // The test button is hidden, and its tab 4 has no case in the click switch.
        ss_button_test.setVisibility(View.GONE);
        text_test = (LinearLayout) findViewById(R.id.text_test);
        // Shows the address persisted by an earlier scan, if any, before a new scan runs.
        mac_bd();

        onClick(ss_button[0], 0);//手环
        onClick(ss_button[1], 1);//充值
        onClick(ss_button[2], 2);//余额
        onClick(ss_button[3], 3);//记录
        onClick(ss_button_test, 4);
        onClick(jb_button, 5);
        // Data.device is a static field of Data, so it can already be set when this screen opens
        // and the state label reflects that.
        sh_state();

        mCartoonThread = new CartoonThread();
        // Starts the polling loop: the first tick comes after 50 ms and every tick schedules the
        // next.
        mHandler.postDelayed(mCartoonThread, 50);
    }

    // 重写onPause方法
    @Override
    protected void onPause() {
        super.onPause();
        // Handler ticks keep arriving while paused but are ignored, so the current flow resumes
        // from the same counter value after onResume.
        tool_mapThread = false;
    }

    // 重写onResume方法
    @Override
    protected void onResume() {
        super.onResume();
        tool_mapThread = true;

    }

    // 设置点击事件
    public void onClick(final Button button, final int tab) {

        // Tab 0 works without a device. Every other tab needs Data.device and otherwise only shows
        // a toast. Tabs 2 and 3 just set handle_tab and show the progress dialog; the next polling
        // tick then starts the flow from the counters that csh left at zero.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab == 0)//扫描设备
                {

                    findDevice(button, wl_cardid);

                } else {
                    if (Data.device != null) {
                        switch (tab) {
                            case 1:
                                break;
                            case 2:
                                handle_tab = 1;
                                MainActivity.dialogShow(mContext);
                                break;
                            case 3:
                                handle_tab = 2;
                                MainActivity.dialogShow(mContext);
                                break;
                            case 5:
                                // Unbinding removes the persisted address and refreshes the label;
                                // Data.device itself stays set, so the queries still work.
                                Data.dataRemove("mac_id");
                                mac_bd();
                                break;
                        }
                    } else {
                        ShowToast.showToast(mContext, "请先连接手环");
                    }
                }
            }
        });
    }

    /**
     * 扫描设备
     *
     * @param button 扫描设备按钮
     * @param text   显示状态
     */
    public void findDevice(final Button button, final TextView text) {
        // Marks a device operation as pending. The scan callbacks below do not clear it; the next
        // card-operation callback does.
        Data.sh_upload = true;
        // The button stays disabled until the scan fails or the LED flash that follows a
        // successful scan reports back.
        exc_button(button);
        Data.quinticDeviceFactory.findDevice(new QuinticCallback<QuinticDevice>() {  //扫描设备
            @Override
            public void onComplete(QuinticDevice result) {
                super.onComplete(result);
                // The device is stored before the UI update, so sh_state and led_show below see
                // it.
                Data.device = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        text.setText("设备型号：" + Data.device.getAddress());
                        Data.sh_mac = Data.device.getAddress();
                        Log.i("LNT", "设备号：" + Data.sh_mac);
                        mac_id.setText("MAC:" + Data.sh_mac);
                        // The trimmed address is persisted under mac_id, which mac_bd reads back
                        // to show the binding.
                        Data.PutString("mac_id", Data.sh_mac.trim());
                        sh_state();
                        mac_bd();
                        // A successful LED flash is what starts the card-number flow.
                        led_show(button, text);
                    }
                });

            }

            @Override
            public void onError(final QuinticException ex) {
                super.onError(ex);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        op_button(button);
                        // The button is left enabled and relabelled so the user can start a new
                        // scan.
                        button.setText("重新连接");
                        text.setText(ex.getMessage());
                        ShowToast.showToast(mContext, "扫描设备失败");
                    }
                });

            }

            @Override
            public void onProgress(final int progress) {
                super.onProgress(progress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("LNT", "连接设备：" + progress);
                    }
                });
            }
        });
    }

    /**
     * @param button 按钮
     * @param text   显示状态
     * @功能 闪灯
     */
    public void led_show(final Button button, final TextView text) {
        // Flashes the device LED. Its callbacks update the status text and re-enable the scan
        // button on both success and failure.
        Data.device.flashLed(new QuinticCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                super.onComplete(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        text.append(" 亮灯成功");
                        op_button(button);
                        try {
                            // Pauses the UI thread for 500 ms. Setting handle_tab to 3 then lets
                            // the next polling tick run sh_cardid, starting from cid_jindu 0.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //查询卡面号
                        handle_tab = 3;
                    }
                });

            }

            @Override
            public void onError(QuinticException ex) {
                super.onError(ex);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure handle_tab is not set, so the card number is not read.
                        text.append(" 亮灯失败");
                        op_button(button);
                    }
                });

            }

            @Override
            public void onProgress(final int progress) {
                super.onProgress(progress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("LNT", "亮灯进度：" + progress);
                    }
                });
            }
        });
    }

    /**
     * @功能 卡片上电
     */
    public void PowerOn() {
        // Marks an operation as pending; a Transmission issued before this callback clears the
        // flag waits 200 ms first.
        Data.sh_upload = true;
        if (Data.device != null) {
            // With no device nothing is sent and tc_ok never becomes true, so the calling flow
            // stays at its next step.
            Data.device.smartCardPowerOn(new QuinticCallback<Void>() {
                @Override
                public void onComplete(Void result) {
                    super.onComplete(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("LNT", "上电成功：");
                            // Lets the next polling tick advance the active flow.
                            tc_ok = true;
                            if (Data.sh_upload) {
                                Data.sh_upload = false;
                            }
                        }
                    });

                }

                @Override
                public void onError(QuinticException ex) {
                    super.onError(ex);
                    final String cbMessage = ex.getMessage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("LNT", "上电失败：" + cbMessage);
                            ShowToast.showToast(mContext, "#1 过程失败");
                            tc_ok = false;
                            // A failed step ends the whole flow: the dialog closes and csh resets
                            // handle_tab and all counters to zero, which leaves the handler idle.
                            dialog_dismiss();
                            csh();
                            if (Data.sh_upload) {
                                Data.sh_upload = false;
                            }

                        }
                    });

                }
            });

        }
    }

    /**
     * @功能 数据交互
     */
    public void Transmission(byte[] sm) {
        // If the previous operation's callback has not yet cleared sh_upload, this waits 200 ms on
        // the calling thread before sending.
        if (Data.sh_upload) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Data.sh_upload = true;
        Log.i("LNT", "发送消息：" + Data.formatBytes(sm));
        if (Data.device != null) {
            Data.device.smartCardTransmission(sm, new QuinticCallback<byte[]>() {
                @Override
                public void onComplete(final byte[] result) {
                    super.onComplete(result);
                    runOnUiThread(new Runnable() {
                        String res = new String(result) ;
                        @Override
                        public void run() {
                            Log.i("LNT", "返回消息：" + Data.formatBytes(result));
                            tc_ok = true;
                            // The balance flow sets cx_jindu to 4 right after sending sms[2], so a
                            // reply that arrives while it is 4 is the reply to sms[2].
                            if (cx_jindu == 4) {
                                Data.sh_balance = Data.formatBytes(result);
                            }
                            // In the record flow jl_jindu is already i + 1 when the reply to
                            // sms[i] arrives. The range 4 to 15 therefore stores the replies to
                            // sms[3] through sms[14] at indices 0 to 11; for example, the reply to
                            // sms[7] arrives at 8 and lands at index 4. Elements 0, 1 and 2 of the
                            // Data.fxjl result go to cost, type and date.
                            if (jl_jindu > 3 && jl_jindu < 16) {
                                Log.i("LNT", "记录："+Data.fxjl(Data.formatBytes(result))[0] + Data.fxjl(Data.formatBytes(result))[1] + Data.fxjl(Data.formatBytes(result))[2] );
                                Data.sh_cost[jl_jindu - 4] = Data.fxjl(Data.formatBytes(result))[0];
                                Data.sh_type[jl_jindu - 4] = Data.fxjl(Data.formatBytes(result))[1];
                                Data.sh_date[jl_jindu - 4] = Data.fxjl(Data.formatBytes(result))[2];
                                Data.sh_log[jl_jindu - 4] = Data.formatBytes(result);
                            }

                            if (handle_tab == 3)
                                if(Data.formatBytes(result).length()>16){
                                // A cid_jindu of 3 marks the reply to sms[16] and 5 the reply to
                                // sms[18]; the reply to sms[17], seen at 4, is not stored.
                                if (cid_jindu == 3) {
                                    Data.sh_wlid = Data.formatBytes(result).substring(0, 16);
                                    wl_cardid.setText("物理：" + Data.sh_wlid);
                                }
                                if (cid_jindu == 5) {
                                    Data.sh_ljid = Data.formatBytes(result).substring(0, 16);
                                    lj_cardid.setText("逻辑：" + Data.sh_ljid);
                                }
                            }

                            // Clearing the flag lets the next Transmission send without the 200 ms
                            // wait.
                            if (Data.sh_upload) {
                                Data.sh_upload = false;
                            }
                        }
                    });

                }

                @Override
                public void onError(final QuinticException ex) {
                    super.onError(ex);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("LNT", "发送失败：" + ex.getMessage());
                            ShowToast.showToast(mContext, "#2 过程失败");
                            tc_ok = false;
                            dialog_dismiss();
                            csh();
                            if (Data.sh_upload) {
                                Data.sh_upload = false;
                            }
                        }
                    });

                }
            });

        }
    }

    /**
     * @功能 卡片下电
     */
    public void PowerOff() {
        // Marks an operation as pending, like PowerOn; the callbacks below clear it.
        Data.sh_upload = true;
        if (Data.device != null) {
            Data.device.smartCardPowerOff(new QuinticCallback<Void>() {
                @Override
                public void onComplete(Void result) {
                    super.onComplete(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("LNT", "下电成功：");
                            // In each flow this success unlocks the final step, which resets the
                            // state and closes the dialog.
                            tc_ok = true;
                            if (Data.sh_upload) {
                                Data.sh_upload = false;
                            }
                        }
                    });


                }

                @Override
                public void onError(QuinticException ex) {
                    super.onError(ex);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("LNT", "下电失败：");
                            tc_ok = false;
                            dialog_dismiss();
                            csh();
                            if (Data.sh_upload) {
                                Data.sh_upload = false;
                            }
                        }
                    });

                }
            });

        }
    }

    /**
     * @功能 显示连接状态
     */
    public void sh_state() {
        // There are three outcomes. No device shows not connected. A device with a non-null
        // address shows connected. A null address, or any exception from getAddress, shows
        // disconnected.
        if (Data.device != null) {
            try {
                if (Data.device.getAddress() != null) {
                    ss_state.setText("已连接");
                    ss_state.setBackgroundResource(R.drawable.lntsdk_background_lv_corner);
                } else {
                    ss_state.setText("已断开");
                    ss_state.setBackgroundResource(R.drawable.background_cheng_corner);
                }
            } catch (Exception e) {
                ss_state.setText("已断开");
                ss_state.setBackgroundResource(R.drawable.background_cheng_corner);
            }
        } else {
            ss_state.setText("未连接");
            ss_state.setBackgroundResource(R.drawable.background_hui_corner);
        }
    }

    /**
     * @功能 恢复按钮
     */
    public void op_button(Button button) {
        button.setEnabled(true);
        button.setBackgroundResource(R.drawable.lan_cheng_o);
    }

    /**
     * @功能 禁用按钮
     */
    public void exc_button(Button button) {
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.background_hui_corner);
    }

    /**
     * 查询卡面号
     */
    public void sh_cardid() {
        // Runs once per polling tick while handle_tab is 3. Step 0 powers on and jumps straight to
        // 2 without waiting. Each later step waits for tc_ok, issues one operation and advances;
        // for example, 2 sends sms[16] and moves to 3, and Transmission saves that reply as the
        // physical id. Step 6 resets through csh, whose handle_tab of 0 keeps further ticks from
        // reaching here.
        if (cid_jindu == 0) {
            PowerOn();
            cid_jindu = 2;
        } else if (cid_jindu == 2) {
            if (tc_ok) {
                Transmission(sms[16]);
                cid_jindu = 3;
                // Consuming the flag here stops one success from advancing two steps.
                tc_ok = false;
            }
        } else if (cid_jindu == 3) {
            if (tc_ok) {
                Transmission(sms[17]);
                cid_jindu = 4;
                tc_ok = false;
            }
        } else if (cid_jindu == 4) {
            if (tc_ok) {
                Transmission(sms[18]);
                cid_jindu = 5;
                tc_ok = false;
            }
        } else if (cid_jindu == 5) {
            if (tc_ok) {
                PowerOff();
                cid_jindu = 6;
                tc_ok = false;
            }
        } else if (cid_jindu == 6) {
            if (tc_ok) {
                csh();
                if (MainActivity.dialog != null)
                    MainActivity.dialog.dismiss();
                tc_ok = false;
            }
        }
    }

    /**
     * 查余额--流程
     */
    public void sh_ye() {
        // Balance flow, one step per tick while handle_tab is 1: power on, send sms[0], sms[1] and
        // sms[2], power off, then open Shuashua_ye. The reply to sms[2] becomes Data.sh_balance.
        if (cx_jindu == 0) {
            PowerOn();
            cx_jindu = 1;
        } else if (cx_jindu == 1) {
            if (tc_ok) {
                Transmission(sms[0]);
                tc_ok = false;
                cx_jindu = 2;
            }
        } else if (cx_jindu == 2) {
            if (tc_ok) {
                Transmission(sms[1]);
                tc_ok = false;
                cx_jindu = 3;
            }
        } else if (cx_jindu == 3) {
            if (tc_ok) {
                Transmission(sms[2]);
                tc_ok = false;
                cx_jindu = 4;
            }
        } else if (cx_jindu == 4) {
            if (tc_ok) {
                PowerOff();
                tc_ok = false;
                cx_jindu = 5;
            }
        } else if (cx_jindu == 5) {
            if (tc_ok) {
                // csh runs before the next screen opens, so later ticks find handle_tab 0 and do
                // nothing.
                csh();
                if (MainActivity.dialog != null)
                    MainActivity.dialog.dismiss();
                startActivity(new Intent(mContext, Shuashua_ye.class));

                tc_ok = false;
            }
        }
    }

    /**
     * 查记录--流程
     */
    public void sh_jl() {
        // The loop handles steps 3 to 15 and sends sms[i] at step i. Clearing tc_ok inside the
        // loop keeps it to one command per tick: after step 5 sends sms[5] and moves to 6, the
        // pass for i = 6 finds tc_ok false and waits.
        for (int i = 3; i < 16; i++) {
            if (jl_jindu == i) {
                if (tc_ok) {
                    Transmission(sms[i]);
                    tc_ok = false;
                    jl_jindu = i + 1;
                }
            }
        }

        // This chain runs after the loop. When the loop has just moved jl_jindu to 16, tc_ok is
        // already false, so power-off waits for the reply to sms[15].
        if (jl_jindu == 0) {
            PowerOn();
            jl_jindu = 1;
        } else if (jl_jindu == 1) {
            if (tc_ok) {
                Transmission(sms[0]);
                tc_ok = false;
                jl_jindu = 2;
            }
        } else if (jl_jindu == 2) {
            if (tc_ok) {
                Transmission(sms[1]);
                tc_ok = false;
                jl_jindu = 3;
            }
        } else if (jl_jindu == 16) {
            if (tc_ok) {
                PowerOff();
                tc_ok = false;
                jl_jindu = 17;
            }
        } else if (jl_jindu == 17) {
            if (tc_ok) {
                csh();
                if (MainActivity.dialog != null)
                    MainActivity.dialog.dismiss();
                // Shuashua_jl with no extra builds its list from the Data arrays filled during
                // this flow.
                startActivity(new Intent(mContext, Shuashua_jl.class));
                tc_ok = false;
            }
        }
    }

    /**
     * 圈圈消失
     */
    public void dialog_dismiss() {
        // Closes the shared progress dialog, if one exists; the failure callbacks use it.
        if (MainActivity.dialog != null)
            MainActivity.dialog.dismiss();
    }

    /**
     * 功能 初始化数据
     */
    public static void csh() {
        // Static so that any callback can call it. A handle_tab of 0 makes the polling handler
        // idle until a button sets a new tab.
        cx_jindu = 0;
        handle_tab = 0;
        jl_jindu = 0;
        cid_jindu = 0;
        tc_ok = false;
    }

    /**
     * 功能 指令库
     */
    public void sms_intro() {
        // Transmission sends each entry exactly as stored, and the flows pick entries by index
        // alone.
        sms[0] = new byte[]{0x00, (byte) 0xa4, 0x00, 0x00, 0x02, (byte) 0xdd, (byte) 0xf1};
        sms[1] = new byte[]{0x00, (byte) 0xa4, 0x00, 0x00, 0x02, (byte) 0xad, (byte) 0xf3};
        sms[2] = new byte[]{(byte) 0x80, (byte) 0x5c, 0x00, 0x02, 0x04};
        sms[3] = new byte[]{0x00, (byte) 0xb2, 0x01, (byte) 0xc4, 0x00};
        sms[4] = new byte[]{0x00, (byte) 0xb2, 0x02, (byte) 0xc4, 0x00};
        sms[5] = new byte[]{0x00, (byte) 0xb2, 0x03, (byte) 0xc4, 0x00};
        // Record 12: the reply to sms[15] is not kept, and Shuashua_jl sorts the records by date.
        sms[6] = new byte[]{0x00, (byte) 0xb2, 0x0c, (byte) 0xc4, 0x00};
        sms[7] = new byte[]{0x00, (byte) 0xb2, 0x04, (byte) 0xc4, 0x00};
        sms[8] = new byte[]{0x00, (byte) 0xb2, 0x05, (byte) 0xc4, 0x00};
        sms[9] = new byte[]{0x00, (byte) 0xb2, 0x06, (byte) 0xc4, 0x00};
        sms[10] = new byte[]{0x00, (byte) 0xb2, 0x07, (byte) 0xc4, 0x00};
        sms[11] = new byte[]{0x00, (byte) 0xb2, 0x08, (byte) 0xc4, 0x00};
        sms[12] = new byte[]{0x00, (byte) 0xb2, 0x09, (byte) 0xc4, 0x00};
        sms[13] = new byte[]{0x00, (byte) 0xb2, 0x0a, (byte) 0xc4, 0x00};
        sms[14] = new byte[]{0x00, (byte) 0xb2, 0x0b, (byte) 0xc4, 0x00};
        sms[15] = new byte[]{0x00, (byte) 0xb2, 0x0c, (byte) 0xc4, 0x00};
        sms[16] = new byte[]{(byte) 0xc4, (byte) 0xfe, 0x00, 0x00, 0x00};
        sms[17] = new byte[]{0x00, (byte) 0xa4, 0x00, 0x00, 0x02, (byte) 0xdd, (byte) 0xf1};
        sms[18] = new byte[]{0x00, (byte) 0xb0, (byte) 0x95, 0x08, 0x08};
    }
    public void mac_bd() {
        // Reads the address that findDevice persisted under mac_id; the unbind button is shown
        // only when that address exists.
        String mac = Data.mShared.getString("mac_id", null);
        if (mac != null) {
            mac_id.setText("已绑定：" + mac);
            jb_button.setText("解绑");
            jb_button.setVisibility(View.VISIBLE);
        } else {
            mac_id.setText("未绑定");
            jb_button.setVisibility(View.GONE);
        }
    }
    /**
     * 功能 处理消息后快速更新画面
     */
    private Handler mHandler = new Handler() {
        // Created with the activity on the main thread, so messages are handled there and the flow
        // methods can update views directly.
        public void handleMessage(android.os.Message msg) {
            if (tool_mapThread) {
                if (msg.what == 0) {
                    if (handle_tab == 1) {
                        sh_ye();
                    } else if (handle_tab == 2) {
                        sh_jl();
                    } else if (handle_tab == 3) {
                        sh_cardid();
                    }
                }
            }

        }
    };

    /**
     * Never started as a thread; it is only posted to mHandler, so run() executes on the main
     * thread each tick, sends message 0 and reschedules itself 50 ms later.
     */
    private class CartoonThread extends Thread {
        @Override
        public void run() {
            android.os.Message msg = mHandler.obtainMessage(0);
            mHandler.sendMessage(msg);
            mHandler.postDelayed(mCartoonThread, 50);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the self-rescheduling loop, which would otherwise keep running after the activity
        // is gone.
        mHandler.removeCallbacks(mCartoonThread);
        mHandler.removeMessages(0);
        super.onDestroy();
    }
}
