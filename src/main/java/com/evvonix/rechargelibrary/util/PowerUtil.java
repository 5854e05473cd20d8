/*
 * Static helpers that drive a Bluetooth wristband's smart card through the Quintic BLE library.
 * findDevice stores the located device in LNTReData.device, and PowerOn, PowerOff and Transmission
 * act on that stored device, so it must succeed first; with no device they do nothing. Results
 * travel back as Message codes sent to the caller's Handler from inside Activity.runOnUiThread.
 * Transmission routes each card response by a type string, and may chain a follow-up command to
 * read remaining data. A shared static flag decides whether the completion message is sent.
 */
package com.evvonix.rechargelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.symenia.quinticble.QuinticCallback;
import cn.symenia.quinticble.QuinticDevice;
import cn.symenia.quinticble.QuinticException;

public class PowerUtil {

    /**
     * Static and shared by all calls; a "record" response that fails checkApduResponce leaves the
     * value from the previous response.
     */
    private static boolean flag = false;

    /**
     * A null or empty address lets the factory search without a MAC; otherwise it looks for that
     * MAC.
     */
    public static void findDevice(final Activity activity, final Context mContext, String mAddress) {
        LNTReData.LntLog("LNT","连接手环    MAC："+mAddress);
        QuinticCallback<QuinticDevice> LntCallback = new QuinticCallback<QuinticDevice>() {
            @Override
            public void onComplete(QuinticDevice result) {
                super.onComplete(result);
                if (activity != null) {
                    // The found device is kept only when an Activity was passed; with a null
                    // activity the result is dropped.
                    LNTReData.device = result;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else {
                    return;
                }
            }

            @Override
            public void onError(final QuinticException ex) {
                super.onError(ex);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else {
                    return;
                }
            }
        };
        if (null == mAddress || mAddress.isEmpty()) {
            LNTReData.quinticDeviceFactory.findDevice(LntCallback);
        } else {
            LNTReData.quinticDeviceFactory.findDevice(mAddress, LntCallback);
        }

    }

    /**
     * Asks the device to flash its LED; the callbacks send no message to any Handler.
     */
    public static void led_show(final Activity activity, final QuinticDevice device) {
        device.flashLed(new QuinticCallback<Void>() {
            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                if (activity == null) {
                    return;
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }

            @Override
            public void onComplete(Void result) {
                super.onComplete(result);
                if (activity == null) {
                    return;
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }

            @Override
            public void onError(QuinticException ex) {
                super.onError(ex);
                if (activity == null) {
                    return;
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

            }
        });

    }

    /**
     * Does nothing without a stored device; success sends 104, and errors are not reported to the
     * Handler.
     */
    public static void PowerOff(Context mContext, final Handler handler, final Activity activity) {
        if (null != LNTReData.device) {
            LNTReData.device.smartCardPowerOff(new QuinticCallback<Void>() {
                @Override
                public void onComplete(Void result) {
                    super.onComplete(result);
                    if (activity == null) {
                        return;
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 104;
                                handler.sendMessage(msg);
                            }
                        });
                    }
                }

                @Override
                public void onError(QuinticException ex) {
                    super.onError(ex);
                }
            });
        }
    }

    /**
     * Success sends 101 and failure sends 106; without a stored device only a log line is written.
     */
    public static void PowerOn(final Context mContext, final Handler handler, final Activity activity) {
        LNTReData.LntLog("LNT", "正在上电");
        if (null != LNTReData.device) {
            LNTReData.device.smartCardPowerOn(new QuinticCallback<Void>() {
                @Override
                public void onComplete(Void result) {
                    super.onComplete(result);
                    if (activity == null) {
                        return;
                    } else {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 101;
                                handler.sendMessage(msg);

                            }
                        });
                    }
                }

                @Override
                public void onError(QuinticException ex) {
                    super.onError(ex);
                    if (activity == null) {
                        return;
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 106;
                                handler.sendMessage(msg);
                            }
                        });
                    }

                }
            });
        } else {
            LNTReData.LntLog("LNT", "无法连接设备");
        }

    }


    /**
     * Sends the command bytes to the card; tab picks how LNTReData.sms_input treats the response,
     * and type picks the branch below, with any unknown or empty type using the chained-read
     * branch.
     */
    public static void Transmission(byte[] cmd, final Handler handler, final Activity activity, final Context mContext, final String type, final int tab) {
        if (null != LNTReData.device) {
            LNTReData.device.smartCardTransmission(cmd, new QuinticCallback<byte[]>() {
                @Override
                public void onProgress(int progress) {
                    super.onProgress(progress);
                }

                @Override
                public void onComplete(final byte[] result) {
                    super.onComplete(result);
                    if (activity == null) {
                        return;
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (type.equals("balance")) {
                                    // Only tabs 0 and 1 are forwarded; larger tabs are just
                                    // logged, but the 102 message is still sent.
                                    if (tab < 2) {
                                        LNTReData.sms_input(result, tab, handler);
                                    } else {
                                        LNTReData.LntLog("LNT", "send result balance  " + LNTReData.formatBytes(result));
                                    }
                                    flag = true;
                                } else if (type.equals("record")) {
                                    // Tabs 0 and 1 are forwarded whatever the status; tabs 4 to 15
                                    // only when checkApduResponce passes, and tabs 2 and 3 never.
                                    if (tab < 2)
                                        LNTReData.sms_input(result, tab, handler);
                                    if (LNTReData.checkApduResponce(result)) {
                                        if (tab > 3 && tab < 16) {
                                            LNTReData.sms_input(result, tab, handler);
                                        }
                                        flag = true;
                                        LNTReData.LntLog("LNT", "send result  record " + LNTReData.formatBytes(result));
                                    }

                                } else if (type.equals("query")) {
                                    // Forwarded for every tab with no status check.
                                    LNTReData.sms_input(result, tab, handler);
                                    flag = true;
                                } else {
                                    // 状态字 0x61 表示还有剩余数据，发送 GET RESPONSE 继续读取
                                    if (result[result.length - 2] == 0x61) {
                                        LNTReData.LntLog("LNT", "数据未接收完");
                                        flag = false;
                                        // E.g. a response ending 61 1A builds 00 C0 00 00 1A,
                                        // asking for the 0x1A remaining bytes.
                                        byte[] cmd = new byte[5];
                                        cmd[0] = 0x00;
                                        cmd[1] = (byte) 0xC0;
                                        cmd[2] = 0x00;
                                        cmd[3] = 0x00;
                                        cmd[4] = result[result.length - 1];
                                        // The chained call uses type "" and tab 0, so its response
                                        // comes back into this branch and appends to the same
                                        // tc_log slot; flag false holds back 102 until the last
                                        // chunk.
                                        Transmission(cmd, handler, activity, mContext, "", 0);
                                        String tc_temp = LNTReData.formatBytes(result);
                                        // Stores the formatted response minus its last four
                                        // characters, to which later chunks are appended.
                                        LNTReData.tc_log[LNTReData.tc_byte_tab] = tc_temp.substring(0, tc_temp.length() - 4);
                                    } else if (LNTReData.tc_log[LNTReData.tc_byte_tab] != null) {
                                        flag = true;
                                        LNTReData.tc_log[LNTReData.tc_byte_tab] = LNTReData.tc_log[LNTReData.tc_byte_tab] + LNTReData.formatBytes(result);
                                    } else {
                                        flag = true;
                                        LNTReData.tc_log[LNTReData.tc_byte_tab] = LNTReData.formatBytes(result);
                                    }
                                    LNTReData.LntLog("LNT", "send Result " + LNTReData.tc_log[LNTReData.tc_byte_tab]);
                                }

                                // Only "balance" carries the formatted response in msg.obj; other
                                // types send 102 with no payload.
                                if (flag) {
                                    Message msg = new Message();
                                    msg.what = 102;
                                    if (type.equals("balance"))
                                        msg.obj = LNTReData.formatBytes(result);
                                    handler.sendMessage(msg);
                                }
                            }
                        });
                    }

                }

                @Override
                public void onError(final QuinticException ex) {
                    super.onError(ex);
                    if (activity == null) {
                        return;
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LNTReData.LntLog("LNT", "send error " + ex.getMessage());
                                Toast.makeText(activity, "#2 过程失败" + ex.getMessage(), Toast.LENGTH_LONG).show();
                                PowerOff(mContext, handler, activity);
                                Message msg = new Message();
                                msg.what = 103;
                                handler.sendMessage(msg);
                            }
                        });
                    }
                }
            });
        }
    }

}
