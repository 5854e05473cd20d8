/*
 * Sends JSON POST requests to a fixed set of recharge-service endpoints and turns each reply into
 * a numbered Handler message for the caller. A caller passes a request key to post_connect, which
 * maps it to an endpoint and rewrites the URL into the server's action form. It then starts an
 * AsyncTask that posts the body held in LNTReData.post_input[0] and reads the reply. On the main
 * thread, onPostExecute strips HTML, parses the reply by request key, updates shared LNTReData
 * state and reports to the Handler. post_connect_empty sends the same kind of request but ignores
 * the reply, and isConnect and delHTMLTag are helpers used along the way.
 */
package com.evvonix.rechargelibrary.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvonix.rechargelibrary.app.DomainLNT;
import com.evvonix.rechargelibrary.entity.CreateOrder;
import com.evvonix.rechargelibrary.entity.OrderQuery;
import com.evvonix.rechargelibrary.entity.Recharge;
import com.evvonix.rechargelibrary.entity.RechargeInit;
import com.evvonix.rechargelibrary.util.EncryptionUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Not thread-safe per instance: post_connect stores the context, handler and request key in fields
 * that the running task reads later, so an instance should carry one request at a time.
 */
public class LNTReHttpClient {
    /**
     * Base path shared by every endpoint below; each endpoint is this base plus "/Name", and
     * post_connect later turns the final slash into "!" and adds ".action".
     */
    String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallczmid";
    /**
     * One endpoint serves three request keys ("recharge_request", "recharge_init_business",
     * "order_recharge"); onPostExecute tells them apart only by the message code it sends.
     */
    String APPLogin = url + "/APPLogin";//卡查询、充值初始化业务
    String CreateAutoLoadOrder = url + "/CreateAutoLoadOrder";//创建自动充值订单信息
    String OrderInforQuery = url + "/OrderInforQuery";//订单充值明细信息查询
    String CPULoadInit = url + "/CPULoadInit";//获取CPU卡充值初始化指令

    String CPULoad = url + "/CPULoad";//获取CPU卡业务指令

    String CPULoadSubmit = url + "/CPULoadSubmit";//交易提交确认
    String AcctQueryLNT = url + "/AcctQueryLNT";//充正请求
    String ComplaintQuery = url + "/ComplaintQuery";//查询投诉类型
    String ComplaintSubmit = url + "/ComplaintSubmit";//用户投诉
    String PayControlVersion = url + "/payControlVersion";//获取支付控制版本号
    String AppRegister = url + "/registerApp";//APP注册

    /**
     * Set on each post_connect call and read by the task's onPostExecute, so the Handler that
     * receives the reply is the one from the latest call.
     */
    private Context mContext;
    private Handler mHandler;
    /**
     * Holds the rewritten URL of the latest post_connect call; post_connect_empty uses a local
     * variable of the same name instead.
     */
    private String post_url = "";
    /**
     * Request key of the latest post_connect call; onPostExecute branches on it after the network
     * call ends, so it must not change while a task is running.
     */
    private String post_request = "";

    boolean html_On;

    /**
     * Caller must fill LNTReData.post_input[0] with the request body before calling, since the
     * task reads it on the background thread. The request key picks both the endpoint here and the
     * reply parser in onPostExecute. With no network, nothing is sent: a toast is shown and the
     * Handler gets what = 16.
     */
    public void post_connect(Context context, Handler handler, String request) {
        mContext = context;
        mHandler = handler;
        if (isConnect(mContext)) {
            html_On = true;
            // Key-to-endpoint table; the keys are matched exactly as written, including
            // "orders_requesrt".
            if (request.equals("recharge_request") || request.equals("recharge_init_business") || request.equals("order_recharge")) {
                post_url = APPLogin;
            } else if (request.equals("orders_requesrt")) {
                post_url = CreateAutoLoadOrder;
            } else if (request.equals("order_query")) {
                post_url = OrderInforQuery;
            } else if (request.equals("recharge_init")) {
                post_url = CPULoadInit;
            } else if (request.equals("recharge_business")) {
                post_url = CPULoad;
            } else if (request.equals("recharge_submit")) {
                post_url = CPULoadSubmit;
            } else if (request.equals("order_recharge_query")) {
                post_url = AcctQueryLNT;
            } else if (request.equals("complaint_query")) {
                post_url = ComplaintQuery;
            } else if (request.equals("complaint_submit")) {
                post_url = ComplaintSubmit;
            } else if (request.equals("paycontrol_query")) {
                post_url = PayControlVersion;
            } else if (request.equals("app_register")) {
                post_url = AppRegister;
            }
            // replace the last "/" with "!" and append ".action"
            if (post_url != null && post_url.length() > 0 && post_url.contains("/")) {
                // The last slash is replaced by reversing the string, replacing the first "/" and
                // reversing back. Example: ".../mallczmid/APPLogin" reversed starts
                // "nigoLPPA/..."; its first "/" becomes "!", and reversing again gives
                // ".../mallczmid!APPLogin", then ".action" is added to give
                // ".../mallczmid!APPLogin.action".
                StringBuffer sb = new StringBuffer(post_url);
                sb = sb.reverse();
                sb = new StringBuffer(sb.toString().replaceFirst("/", "!"));
                sb = sb.reverse();
                String sb_connect = sb.toString() + ".action";
                post_url = sb_connect;
            }

            RequestHttpConnectionTask connectionTask = new RequestHttpConnectionTask(mContext);
            // Stored before execute so that it is already set when onPostExecute runs on the main
            // thread.
            post_request = request;
            LNTReData.LntLog("LNT", "连接地址：" + post_url);
            // AsyncTask.execute must be called on the main thread, and each task object can run
            // only once, which is why a new task is built for every call.
            connectionTask.execute(post_url);
        } else {
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_LONG).show();
            // what = 16 is sent only on this branch, so the caller can tell "no network" apart
            // from a server or timeout failure (13 or 18).
            Message msg0 = new Message();
            msg0.what = 16;
            mHandler.sendMessage(msg0);
        }
    }

    /**
     * Same URL mapping and rewrite as post_connect, but the task it starts has an empty
     * onPostExecute, so the server reply is discarded and the Handler gets no message. With no
     * network, nothing happens at all, not even a toast.
     */
    public void post_connect_empty(Context context, Handler handler, String request) {
        mContext = context;
        mHandler = handler;
        if (isConnect(mContext)) {
            html_On = true;
            // A local variable, so this method leaves the post_url field and post_request
            // unchanged and does not affect a post_connect task that is still running.
            String post_url = "";
            if (request.equals("recharge_request") || request.equals("recharge_init_business") || request.equals("order_recharge")) {
                post_url = APPLogin;
            } else if (request.equals("orders_requesrt")) {
                post_url = CreateAutoLoadOrder;
            } else if (request.equals("order_query")) {
                post_url = OrderInforQuery;
            } else if (request.equals("recharge_init")) {
                post_url = CPULoadInit;
            } else if (request.equals("recharge_business")) {
                post_url = CPULoad;
            } else if (request.equals("recharge_submit")) {
                post_url = CPULoadSubmit;
            } else if (request.equals("order_recharge_query")) {
                post_url = AcctQueryLNT;
            } else if (request.equals("complaint_query")) {
                post_url = ComplaintQuery;
            } else if (request.equals("complaint_submit")) {
                post_url = ComplaintSubmit;
            } else if (request.equals("paycontrol_query")) {
                post_url = PayControlVersion;
            } else if (request.equals("app_register")) {
                post_url = AppRegister;
            }
            // replace the last "/" with "!" and append ".action"
            if (post_url != null && post_url.length() > 0 && post_url.contains("/")) {
                StringBuffer sb = new StringBuffer(post_url);
                sb = sb.reverse();
                sb = new StringBuffer(sb.toString().replaceFirst("/", "!"));
                sb = sb.reverse();
                String sb_connect = sb.toString() + ".action";
                post_url = sb_connect;
            }

            RequestHttpConnectionWithOutTask connectionTask = new RequestHttpConnectionWithOutTask(mContext);
            LNTReData.LntLog("LNT", "连接地址：" + post_url);
            connectionTask.execute(post_url);
        }
    }

    /**
     * Sends the POST on a background thread and returns the reply body, but does nothing with it
     * afterwards. Its doInBackground is the same as RequestHttpConnectionTask's.
     */
    class RequestHttpConnectionWithOutTask extends AsyncTask<String, Integer, String> {
        private Context context;

        public RequestHttpConnectionWithOutTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays as "doPostError" on a non-200 status or any exception, so callers can tell a
            // failed request from a real reply by this value.
            String strResult = "doPostError";
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setConnectTimeout(30000);
                urlConn.setReadTimeout(30*1000);
                urlConn.setRequestMethod("POST");
                urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
                urlConn.setInstanceFollowRedirects(true);

                // The body comes from shared static state, not from a parameter, so it is whatever
                // post_input[0] holds when the background thread reaches this line.
                String input = LNTReData.post_input[0];
                OutputStream os = urlConn.getOutputStream();
                // getBytes() with no argument uses the platform default charset, while the header
                // declares UTF-8.
                os.write(input.getBytes());
                os.flush();
                os.close();

                if (urlConn.getResponseCode() == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                    String content = "";
                    String s = "";
                    // readLine drops line breaks, so a multi-line reply is joined into one line
                    // before it is parsed.
                    while (null != (s = br.readLine())) {
                        content = content + s;
                    }
                    strResult = content;
                    br.close();
                }
                urlConn.disconnect();
            }catch (ConnectTimeoutException e){
                LNTReData.LntLog("LNT", "strResult: 连接超时");
            } catch (SocketTimeoutException e) {
                LNTReData.LntLog("LNT", "strResult: 连接超时");
            } catch (IOException e) {
                LNTReData.LntLog("LNT", "strResult: IO异常");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return strResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the request, then in onPostExecute parses the reply based on the outer post_request
     * and sends one Handler message per reply. Each path through onPostExecute that reaches the
     * Handler sends exactly one message.
     */
    class RequestHttpConnectionTask extends AsyncTask<String, Integer, String> {

        private Context context;

        public RequestHttpConnectionTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String strResult = "doPostError";
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setConnectTimeout(30000);
                urlConn.setReadTimeout(30 * 1000);
                urlConn.setRequestMethod("POST");
                urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
                urlConn.setInstanceFollowRedirects(true);

                // Reads the same shared body slot as the other task; the caller fills it before
                // post_connect.
                String input = LNTReData.post_input[0];
                OutputStream os = urlConn.getOutputStream();
                os.write(input.getBytes());
                os.flush();
                os.close();

                // Any status other than 200 skips reading the body, so error replies with another
                // status reach onPostExecute as "doPostError".
                if (urlConn.getResponseCode() == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                    String content = "";
                    String s = "";
                    while (null != (s = br.readLine())) {
                        content = content + s;
                    }
                    strResult = content;
                    br.close();
                }
                urlConn.disconnect();
            } catch (ConnectTimeoutException e) {
                LNTReData.LntLog("LNT", "strResult: 连接超时");
            }catch (SocketTimeoutException e) {
                LNTReData.LntLog("LNT", "strResult: 连接超时");
            }catch (IOException e) {
                LNTReData.LntLog("LNT", "strResult: IO异常");
            }catch (Exception e) {
                e.printStackTrace();
            }

            return strResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result can still occur here: a 200 reply with an empty body gives "". That
            // case goes to the final else and is reported as a timeout.
            if (!TextUtils.isEmpty(result)) {
                // Tags are stripped before parsing because the reply may contain HTML around the
                // JSON; see delHTMLTag for the exact rules.
                String json = delHTMLTag(result);
                String sResult = "";
                // Picks a reply parser for the request key. Keys with no branch of their own, such
                // as "recharge_request" or "recharge_business", fall through to APPLogin_out, and
                // so does "recharge_init".
                if (post_request.equals("orders_requesrt")) {
                    sResult = LntCzPacketAnalyze.CreateAutoLoadOrder_out(json);
                } else if (post_request.equals("order_query")) {
                    sResult = LntCzPacketAnalyze.OrderInforQuery_out(json);
                } else if (post_request.equals("recharge_init")) {
                    sResult = LntCzPacketAnalyze.APPLogin_out(json);
                } else if (post_request.equals("order_recharge_query")) {
                    sResult = LntCzPacketAnalyze.AcctQueryLNT_out(json);
                } else if (post_request.equals("recharge_submit")) {
                    sResult = LntCzPacketAnalyze.CPULoadSubmit_out(json);
                } else if (post_request.equals("complaint_submit")) {
                    sResult = LntCzPacketAnalyze.Complaint_Submit_out(json);
                } else if (post_request.equals("complaint_query")) {
                    sResult = LntCzPacketAnalyze.Complaint_Query_Out(json);
                } else if (post_request.equals("paycontrol_query")) {
                    sResult = LntCzPacketAnalyze.PayControl_Query_out(json);
                } else if(post_request.equals("app_register")){
                    sResult = LntCzPacketAnalyze.AppRegister_out(json);
                } else {
                    sResult = LntCzPacketAnalyze.APPLogin_out(json);
                }

                // The decoded copy is used only in the error branch below, to read errmsg and
                // isShowMsg when the parser returns nothing.
                String error_json = EncryptionUtil.decodeStr(json);

                // A non-empty parser output counts as success and is dispatched by request key; an
                // empty or null output means the reply could not be parsed and goes to the error
                // branch.
                if (sResult != null && !sResult.isEmpty()) {
                    Message msg = null;
                    LNTReData.LntLog("LNT", "服务器返回：" + sResult);
                    // All three login-style keys save pki and serial into LNTReData for later
                    // steps and split "toreader" into an array sent as msg.obj. They differ only
                    // in what (3, 7 or 10), and only 7 also attaches the unsplit string in the
                    // Bundle under "TO_READER".
                    if (post_request.equals("recharge_request") || post_request.equals("recharge_init_business") || post_request.equals("order_recharge")) {
                        LNTReData.app_login_pki = LntCzPacketAnalyze.json_info(sResult, "pki");
                        LNTReData.app_login_serial = LntCzPacketAnalyze.json_info(sResult, "serial");
                        String to_reader = LntCzPacketAnalyze.json_info(sResult, "toreader");
                        String[] to_reader_split = LntCzPacketAnalyze.jx_toreader(to_reader);
                        msg = new Message();
                        if (post_request.equals("recharge_request")) {
                            msg.what = 3;
                        } else if (post_request.equals("recharge_init_business")) {
                            msg.what = 7;
                            Bundle b = new Bundle();
                            b.putString("TO_READER", to_reader);
                            msg.setData(b);
                        } else if (post_request.equals("order_recharge")) {
                            msg.what = 10;
                        }
                        msg.obj = to_reader_split;
                        mHandler.sendMessage(msg);
                    } else if (post_request.equals("orders_requesrt")) {
                        CreateOrder createOrder = new CreateOrder();
                        createOrder.setCreateOrder_errmsg(LntCzPacketAnalyze.json_info(sResult, "errmsg"));
                        createOrder.setCreateOrder_mac(LntCzPacketAnalyze.json_info(sResult, "mac"));
                        createOrder.setCreateOrder_order(LntCzPacketAnalyze.json_info(sResult, "order"));
                        createOrder.setCreateOrder_pki(LntCzPacketAnalyze.json_info(sResult, "pki"));
                        createOrder.setCreateOrder_status(LntCzPacketAnalyze.json_info(sResult, "status"));
                        createOrder.setCreateOrder_timestamp(LntCzPacketAnalyze.json_info(sResult, "timestamp"));
                        // The order number is also kept in LNTReData so later requests can use it
                        // without the CreateOrder object sent here.
                        LNTReData.createAutoLoadOrder_order = LntCzPacketAnalyze.json_info(sResult, "order");
                        msg = new Message();
                        msg.what = 2;// 订单生成
                        msg.obj = createOrder;
                        mHandler.sendMessage(msg);
                    } else if (post_request.equals("order_query")) {
                        OrderQuery orderQuery = new OrderQuery();
                        // 计数
                        String orderCount = "";
                        String cardId ="";
                        String s_str = "";

                        orderQuery.setOrderQuery_chargeamt(LntCzPacketAnalyze.json_info(sResult, "chargeamt"));
                        orderQuery.setOrderQuery_errmsg(LntCzPacketAnalyze.json_info(sResult, "errmsg"));
                        orderQuery.setOrderQuery_logiccardnum(LntCzPacketAnalyze.json_info(sResult, "logiccardnum"));
                        orderQuery.setOrderQuery_order(LntCzPacketAnalyze.json_info(sResult, "order"));
                        orderQuery.setOrderQuery_physicscardnum(LntCzPacketAnalyze.json_info(sResult, "physicscardnum"));
                        orderQuery.setOrderQuery_status(LntCzPacketAnalyze.json_info(sResult, "status"));
                        orderQuery.setOrderQuery_step(LntCzPacketAnalyze.json_info(sResult, "step"));
                        // Only step "02" counts as success (what = 5 with the OrderQuery); any
                        // other step sends what = 6 with no object. On success, a
                        // per-connection-type counter in shared preferences is increased by one
                        // before the message is sent.
                        if ("02".equals(orderQuery.getOrderQuery_step())) {
                            try {
                                // connect_type picks both the preference key and the card id
                                // field; 203 and 199 share the "oma" entries.
                                if (LNTReData.connect_type == 201) {
                                    orderCount = LNTReData.mShared.getString("nfc_orderCount", null);
                                    cardId = LNTReData.nfc_ljid;
                                } else if (LNTReData.connect_type == 200) {
                                    orderCount = LNTReData.mShared.getString("sh_orderCount", null);
                                    cardId = LNTReData.sh_ljid;
                                } else if (LNTReData.connect_type == 202) {
                                    orderCount = LNTReData.mShared.getString("wq_orderCount", null);
                                    cardId = LNTReData.wq_ljid;
                                } else if (LNTReData.connect_type == 203 || LNTReData.connect_type == 199) {
                                    orderCount = LNTReData.mShared.getString("oma_orderCount", null);
                                    cardId = LNTReData.oma_ljid;
                                } else if(LNTReData.connect_type == 204){
                                    orderCount = LNTReData.mShared.getString("lk_orderCount", null);
                                    cardId = LNTReData.linklove_ljid;
                                }
                                // With no card id for the current connect_type, the counter is
                                // left as it is, but what = 5 is still sent.
                                if (!TextUtils.isEmpty(cardId)) {
                                    LNTReData.LntLog("LNT", "orderCount ====0===== " + orderCount);
                                    LNTReData.LntLog("LNT", "cardId = " + cardId);
                                    // the stored count is the card id followed by a counter
                                    if (!TextUtils.isEmpty(orderCount) && orderCount.length() > 16) {
                                        // The stored value is treated as a 16-character prefix
                                        // followed by a decimal counter. Example: stored prefix +
                                        // "7" gives count 8, and the new value is cardId + "8". A
                                        // value of 16 characters or fewer restarts at cardId +
                                        // "1". A non-numeric suffix throws, the empty catch skips
                                        // the store, and what = 5 is still sent.
                                        s_str = orderCount.substring(16, orderCount.length());
                                        int count = Integer.parseInt(s_str);
                                        count += 1;
                                        orderCount = cardId + count;
                                        LNTReData.LntLog("LNT", "orderCount =====1==== " + orderCount);
                                    }else {
                                        orderCount = cardId + "1";
                                        LNTReData.LntLog("LNT", "orderCount =====2===== " + orderCount);
                                    }
                                    LNTReData.order_pay_view = true;
                                    if (LNTReData.connect_type == 201) {
                                        LNTReData.putString("nfc_orderCount", orderCount);
                                    } else if (LNTReData.connect_type == 200) {
                                        LNTReData.putString("sh_orderCount", orderCount);
                                    } else if (LNTReData.connect_type == 202) {
                                        LNTReData.putString("wq_orderCount", orderCount);
                                    } else if (LNTReData.connect_type == 203 || LNTReData.connect_type == 199) {
                                        LNTReData.putString("oma_orderCount", orderCount);
                                    }else if(LNTReData.connect_type == 204){
                                        LNTReData.putString("lk_orderCount",orderCount);
                                    } else if(LNTReData.connect_type > 204){
                                        LNTReData.putString(LNTReData.connect_type + "_orderCount", orderCount);
                                    }
                                    LNTReData.LntLog("LNT", "---------缓存+1-----------");
                                }
                            }catch (Exception e){

                            }

                            // Sent whether or not the counter update succeeded, since the catch
                            // block above is empty.
                            msg = new Message();
                            msg.what = 5;// 充值成功
                            msg.obj = orderQuery;
                            mHandler.sendMessage(msg);
                        } else {
                            msg = new Message();
                            msg.what = 6;// 不成功
                            mHandler.sendMessage(msg);
                        }
                    } else if (post_request.equals("recharge_init")) {
                        // Copies every field of the parsed reply into a RechargeInit for the
                        // caller; nothing is checked here, so the receiver of what = 8 must look
                        // at status and errmsg itself.
                        RechargeInit rechargeInit = new RechargeInit();
                        rechargeInit.setCpu_loadInit_toreader(LntCzPacketAnalyze.json_info(sResult, "toreader"));
                        rechargeInit.setCpu_loadInit_errmsg(LntCzPacketAnalyze.json_info(sResult, "errmsg"));
                        rechargeInit.setCpu_loadInit_mac(LntCzPacketAnalyze.json_info(sResult, "mac"));
                        rechargeInit.setCpu_loadInit_order(LntCzPacketAnalyze.json_info(sResult, "order"));
                        rechargeInit.setCpu_loadInit_pki(LntCzPacketAnalyze.json_info(sResult, "pki"));
                        rechargeInit.setCpu_loadInit_serial(LntCzPacketAnalyze.json_info(sResult, "serial"));
                        rechargeInit.setCpu_loadInit_status(LntCzPacketAnalyze.json_info(sResult, "status"));
                        rechargeInit.setCpu_loadInit_timestamp(LntCzPacketAnalyze.json_info(sResult, "timestamp"));
                        msg = new Message();
                        msg.what = 8;
                        msg.obj = rechargeInit;
                        mHandler.sendMessage(msg);
                    } else if (post_request.equals("recharge_business")) {
                        // Same pattern for the load step: the fields are copied into a Recharge
                        // and sent as what = 9 with no status check.
                        Recharge recharge = new Recharge();
                        recharge.setCpu_load_errmsg(LntCzPacketAnalyze.json_info(sResult, "errmsg"));
                        recharge.setCpu_load_mac(LntCzPacketAnalyze.json_info(sResult, "mac"));
                        recharge.setCpu_load_pki(LntCzPacketAnalyze.json_info(sResult, "pki"));
                        recharge.setCpu_load_serial(LntCzPacketAnalyze.json_info(sResult, "serial"));
                        recharge.setCpu_load_status(LntCzPacketAnalyze.json_info(sResult, "status"));
                        recharge.setCpu_load_timestamp(LntCzPacketAnalyze.json_info(sResult, "timestamp"));
                        recharge.setCpu_load_toreader(LntCzPacketAnalyze.json_info(sResult, "toreader"));
                        msg = new Message();
                        msg.what = 9;
                        msg.obj = recharge;
                        mHandler.sendMessage(msg);
                    } else if (post_request.equals("recharge_submit")) {

                        // "loadresult" is a nested JSON string, so balance is read from it with a
                        // second json_info call.
                        String loadresult = LntCzPacketAnalyze.json_info(sResult, "loadresult");

                        LNTReData.LntLog("LNT", "json = " + sResult);
                        LNTReData.LntLog("LNT", "sResult = " + loadresult);

                        // The new balance goes into LNTReData.sh_balance whatever the connection
                        // type, and what = 4 is sent without checking a status field.
                        String cpu_balance = LntCzPacketAnalyze.json_info(loadresult, "balance");
                        LNTReData.sh_balance = cpu_balance;
                        LNTReData.LntLog("LNT", "recharge submit: 充值成功");

                        msg = new Message();
                        msg.what = 4;// 充值成功
                        mHandler.sendMessage(msg);
                    } else if (post_request.equals("order_recharge_query")) {
                        // For these two keys only a code is sent (11 or 14); the parsed reply is
                        // not passed on.
                        msg = new Message();
                        msg.what = 11;
                        mHandler.sendMessage(msg);
                    } else if(post_request.equals("complaint_query")){
                        msg = new Message();
                        msg.what = 14;
                        mHandler.sendMessage(msg);
                    } else if(post_request.equals("complaint_submit")){
                        // Only result "01" counts as a successful complaint (15); any other value
                        // is reported as failure (13) with a fixed message text.
                        if (LntCzPacketAnalyze.json_info(sResult, "result").equals("01")) {
                            msg = new Message();
                            msg.what = 15;
                            mHandler.sendMessage(msg);
                        } else {
                            msg = new Message();
                            msg.obj = "提交失败";
                            msg.what = 13;
                            mHandler.sendMessage(msg);
                        }

                    } else if(post_request.equals("paycontrol_query")){
                        String status = LntCzPacketAnalyze.json_info(sResult, "status");
                        String errmsg = LntCzPacketAnalyze.json_info(sResult,"errmsg");
                        Log.i("NFC","============" + status + "================");
                        // Status "0" with a non-empty versioncode stores it and sends 17; status
                        // "0" with an empty versioncode sends 18 with the server errmsg. Any other
                        // status forces the version to "2.0" and still sends 17, so a failed query
                        // falls back instead of failing.
                        if (!TextUtils.isEmpty(status) && status.equals("0")){
                            String pCode = LntCzPacketAnalyze.json_info(sResult,"versioncode");
                            if(!TextUtils.isEmpty(pCode)) {
                                LNTReData.paycontrol_version = pCode;
                                msg = new Message();
                                msg.what = 17;
                                mHandler.sendMessage(msg);
                            } else {
                                msg = new Message();
                                msg.obj = errmsg;
                                msg.what = 18;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Log.i("NFC","============" + LNTReData.paycontrol_version + "================");
                            LNTReData.paycontrol_version = "2.0";
                            Log.i("NFC","============" + LNTReData.paycontrol_version + "================");
                            msg = new Message();
                            msg.what = 17;
                            mHandler.sendMessage(msg);
                        }
                    } else if(post_request.equals("app_register")){
                        // The result code is passed on as msg.obj unchanged; this code does not
                        // interpret it.
                        String resultCode = LntCzPacketAnalyze.json_info(sResult, "resultcode");
                        msg = new Message();
                        msg.what = 19;
                        msg.obj = resultCode;
                        mHandler.sendMessage(msg);
                    }

                } else { // 解析错误
                    String showErr="";
                    // "doPostError" from a failed request is shown to the user as the same timeout
                    // text. Any other unparsed reply is treated as a server error message.
                    if (result.equals("连接超时")) {
                        showErr = result;
                    }else if (result.equals("doPostError")){
                        showErr = "连接超时";
                    } else {
                        LNTReData.LntLog("LNT", "result = " + result);
                        LNTReData.LntLog("LNT", "post_request：" + post_request);
                        LNTReData.LntLog("LNT", "服务器返回错误信息：" + error_json);
                        // Three known server messages are passed through, and any other errmsg is
                        // replaced with a generic busy message. If the reply sets isShowMsg, the
                        // server's errmsg is shown as it is.
                        showErr = LntCzPacketAnalyze.json_info(error_json, "errmsg");
                        LNTReData.LntLog("LNT", "errmsg = " + showErr);
                        if (!TextUtils.isEmpty(showErr) && showErr.equals("不支持的手机型号")) {
                            showErr = "不支持的手机型号";
                        } else if (!TextUtils.isEmpty(showErr) && showErr.equals("预期返回值有误")) {
                            showErr = "预期返回值有误";
                        } else if (!TextUtils.isEmpty(showErr) && showErr.equals("connecttype:5,必须为1、2或3")) {
                            showErr = "connecttype:5,必须为1、2或3";
                        } else {
                            showErr = "系统繁忙";
                        }

                        if (LntCzPacketAnalyze.json_info_boolean(error_json, "isShowMsg")) {
                            showErr = LntCzPacketAnalyze.json_info(error_json, "errmsg");
                        }
                    }
                    Message msg = new Message();
                    // The payment-control query reports failure as 18 so its caller has its own
                    // error code; every other request uses 13, with the text to show in msg.obj.
                    if(post_request.equals("paycontrol_query")){
                        msg.what = 18;
                    } else {
                        msg.what = 13;
                    }
                    msg.obj = showErr;
                    mHandler.sendMessage(msg);
                }
            } else {
                // Covers an empty reply body; it is reported with the same codes and timeout text
                // as the connection-error case above.
                LNTReData.LntLog("LNT", "onPostExecute result：" + result);
                Message msg = new Message();
                if(post_request.equals("paycontrol_query")){
                    msg.what = 18;
                } else {
                    msg.what = 13;
                }
                msg.obj = "连接超时";
                mHandler.sendMessage(msg);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 判断网络连接问题
     */
    public static boolean isConnect(Context context) {

        // Any exception, such as a null context, is logged and gives false, so callers see a
        // failure as "offline".
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {

                // Both isConnected and the CONNECTED state must hold; having no active network
                // (null) gives false.
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

            Log.v("error", e.toString());
        }
        return false;
    }

    /**
     * The [\s\S]*? pattern matches across line breaks and stops at the first closing tag, so each
     * script or style block is removed on its own.
     */
    private static final String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
    private static final String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
    private static final String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

    /**
     * Removes script blocks, then style blocks, then any remaining <...> tag, and trims. Example:
     * "<html><body>{\"a\":1}</body></html>" gives "{\"a\":1}". Any text between "<" and ">" is
     * removed as a tag, even inside a JSON value.
     */
    public static String delHTMLTag(String htmlStr) {
        // Script and style blocks are removed before the generic tag pattern runs; otherwise only
        // their tags would go and their contents would stay in the text.
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        return htmlStr.trim(); // 返回文本字符串
    }
}
