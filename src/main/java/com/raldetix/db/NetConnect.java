/*
 * Sends a request to one of several charge-server endpoints chosen by a tab number, then decodes
 * the reply and copies its fields into static fields of Data. post_connect checks connectivity,
 * maps the tab to a URL, records the tab in the static post_Tab and starts a PageTask. PageTask
 * shows MainActivity's progress dialog while it runs. In onPostExecute it strips HTML from the
 * result, picks the LntCzPacketAnalyze decoder for post_Tab and sets the matching Data flags and
 * values. Because post_Tab is static, a second post_connect made before the first reply arrives
 * changes how that reply is parsed.
 */
package com.raldetix.db;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.raldetix.MainActivity;
import com.evvonix.rechargelibrary.util.EncryptionUtil;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.raldetix.util.Data;
import com.raldetix.util.ShowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetConnect {
	private Context context;
	private Handler mHandler;
	private static final String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
	private static final String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
	private static final String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

	/* 充值服务器地址前缀 */
	String url = "http://203.0.113.10:7445/AppChargeServer";


	/**
	 * Each endpoint is the prefix plus a path and is computed when the instance is built, so url
	 * must stay declared above these fields.
	 */
	String APPLogin = url + "/APPLogin";
	String CreateAutoLoadOrder = url + "/CreateAutoLoadOrder";
	String CPULoadInit = url + "/CPULoadInit";// 充值初始化
	String CPULoad = url + "/CPULoad";// 充值
	String CPULoadSubmit = url + "/CPULoadSubmit";// 充值提交
	String OrderInforQuery = url + "/OrderInforQuery";// 订单查询

	String AcctQueryLNT = url + "/AcctQueryLNT";// LNT查询
	String post_url;
	/**
	 * Set true when a request starts and back to false only after a non-null result has been
	 * processed.
	 */
	boolean html_On;

	/**
	 * Static, so PageTask reads the tab of the most recent post_connect call, whichever NetConnect
	 * instance made it.
	 */
	public static int post_Tab; // 请求tab页

	/**
	 * Requires a live network; without one only a toast is shown and no task starts. Exceptions
	 * while starting are caught and reported with a toast rather than thrown.
	 */
	public void post_connect(Context context, Handler mHandler_, int tab_) {
		this.context = context;
		this.mHandler = mHandler_;
		try {
			if (isConnect(context)) {
				PageTask PageTask = new PageTask(context);
				html_On = true;

				// Two chains decide the URL, and the second runs after the first: tabs 0, 5 and 8
				// go to APPLogin, 1 and 6 to CreateAutoLoadOrder, 2 to CPULoadInit, 3 to CPULoad,
				// 4 to CPULoadSubmit, 7 to OrderInforQuery and 9 to AcctQueryLNT. Any other tab
				// leaves post_url as an earlier call on this instance set it, or null on the first
				// call.
				if (tab_ == 0 || tab_ == 5 || tab_ == 8) {
					post_url = APPLogin;
					Log.i("LNT", "正在请求-业务请求");
				} else if (tab_ == 1) {
					post_url = CreateAutoLoadOrder;
					Log.i("LNT", "正在请求-生成订单");
				} else if (tab_ == 2) {
					post_url = CPULoadInit;
					Log.i("LNT", "正在请求-充值初始化");
				} else if (tab_ == 3) {
					post_url = CPULoad;
					Log.i("LNT", "正在请求-充值");
				} else if (tab_ == 4) {
					post_url = CPULoadSubmit;
					Log.i("LNT", "正在请求-充值提交");
				}

				if (tab_ == 5) { // 该接口处理业务请求
					post_url = APPLogin;
					Log.i("LNT", "正在请求-业务请求");
				} else if (tab_ == 6) {
					post_url = CreateAutoLoadOrder;
					Log.i("LNT", "正在请求-生成订单");
				} else if (tab_ == 7) {
					post_url = OrderInforQuery;
					Log.i("LNT", "正在请求-订单查询");
				} else if (tab_ == 9) {
					post_url = AcctQueryLNT;
					Log.i("LNT", "正在请求-LNT查询");
				}

				Log.i("LNT", "请求连接：" + post_url);

				// Must be set before execute, since onPostExecute uses it to choose both the
				// decoder and the Data fields to fill.
				post_Tab = tab_;// 解析url标识
				PageTask.execute(post_url);// 执行请求任务
			} else
				Toast.makeText(context, "网络不可用！", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, "网络堵塞！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 删除HTML标签
	 * 
	 * @param htmlStr
	 * @return
	 */
	public static String delHTMLTag(String htmlStr) {
		// Script blocks go first, then style blocks, then every other tag; stripping plain tags
		// first would leave script and style bodies behind as text. The lazy [\s\S]*? stops at the
		// first closing tag, so "<b>ok</b><script>a()</script>x<script>b()</script>" becomes
		// "okx".
		Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll("");

		Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll("");

		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll("");

		return htmlStr.trim();
	}

	/**
	 * 检测当的网络（WLAN、3G/2G）状态
	 * 
	 * @param context
	 *            Context
	 * @return true 表示网络可用
	 */
	public static boolean isConnect(Context context) {

		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// True only when an active network exists, reports connected and is in the CONNECTED
			// state; a missing service or any exception yields false.
			if (connectivity != null) {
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
	/* 内部类 */
	class PageTask extends AsyncTask<String, Integer, String> {

		NetConnect ht = new NetConnect();
		Context context; 

		// 初始化
		public PageTask(Context context) {
			this.context = context;
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPreExecute() {
			// The dialog is held by MainActivity and is dismissed at the start of onPostExecute.
			MainActivity.dialogShow(context); // 显示进度对话框
		}

		protected String doInBackground(String... uris) {
			return "doPostError";
		}

		protected void onProgressUpdate(Integer... p) {
			Data.post_course = p[0]; // 进度
		}

		/* 解析完成之后的前台显示 */
		protected void onPostExecute(String result) {
			
			MainActivity.dialogDismiss(); // 关闭进度条

			// A null result skips all parsing and also leaves html_On true.
			if (result != null) {

				Data.post_str = delHTMLTag(result);

				Log.i("LNT", "服务器返回：" + Data.post_str);

				String jsondata = "";
				String post_strde = "";
				// Tabs 6, 7, 9 and 4 each have their own decoder; every other tab, including 0, 1,
				// 2, 3, 5 and 8, goes through APPLogin_out.
				if (post_Tab == 6) { // 生成订单
					post_strde = LntCzPacketAnalyze.CreateAutoLoadOrder_out(Data.post_str);
					jsondata = post_strde;
				} else if (post_Tab == 7) {
					post_strde = LntCzPacketAnalyze.OrderInforQuery_out(Data.post_str);
					jsondata = post_strde;
				} else if (post_Tab == 9) {
					post_strde = LntCzPacketAnalyze.AcctQueryLNT_out(Data.post_str);
					jsondata = post_strde;
				} else if (post_Tab == 4) {

					post_strde = LntCzPacketAnalyze.CPULoadSubmit_out(Data.post_str);
					jsondata = post_strde;
				} else {
					post_strde = LntCzPacketAnalyze.APPLogin_out(Data.post_str);
					jsondata = post_strde;
				}

				Log.i("LNT", "服务器data解密长度：" + (post_strde == null ? 0 : post_strde.length()));
				Log.i("LNT", "服务器返回解密完成");
				// An empty or null decoded body changes no Data fields: the dialog is closed and a
				// busy message is shown instead.
				if (jsondata == null || jsondata.isEmpty()) {
					if (MainActivity.dialog != null)
						MainActivity.dialog.dismiss();
					ShowToast.showToast(context, "系统繁忙");
				} else {

					// Tabs 0 and 8 fill the same app_login fields and differ only in which ready
					// flag they raise; tab 5 below does the same with up_net_ok2.
					if (post_Tab == 0 || post_Tab == 8) {
						/* 业务请求 */
						if (post_Tab == 0)
							Data.up_net_ok = true;
						if (post_Tab == 8)
							Data.up_net_ok3 = true;
						Data.app_login_timestamp = LntCzPacketAnalyze.json_info(jsondata, "timestamp");
						Data.app_login_toreader = LntCzPacketAnalyze.json_info(jsondata, "toreader");
						Data.app_login_errmsg = LntCzPacketAnalyze.json_info(jsondata, "errmsg");
						Data.app_login_key = LntCzPacketAnalyze.json_info(jsondata, "key");
						Data.app_login_mac = LntCzPacketAnalyze.json_info(jsondata, "mac");
						Data.app_login_pki = LntCzPacketAnalyze.json_info(jsondata, "pki");
						Data.app_login_serial = LntCzPacketAnalyze.json_info(jsondata, "serial");


						Data.app_login_toreader_json = LntCzPacketAnalyze.jx_toreader(Data.app_login_toreader);
					}

					if (post_Tab == 5) {
						/* 业务请求 */
						Data.up_net_ok2 = true;
						Data.app_login_timestamp = LntCzPacketAnalyze.json_info(jsondata, "timestamp");
						Data.app_login_toreader = LntCzPacketAnalyze.json_info(jsondata, "toreader");
						Data.app_login_errmsg = LntCzPacketAnalyze.json_info(jsondata, "errmsg");
						Data.app_login_key = LntCzPacketAnalyze.json_info(jsondata, "key");
						Data.app_login_mac = LntCzPacketAnalyze.json_info(jsondata, "mac");
						Data.app_login_pki = LntCzPacketAnalyze.json_info(jsondata, "pki");
						Data.app_login_serial = LntCzPacketAnalyze.json_info(jsondata, "serial");


						Data.app_login_toreader_json = LntCzPacketAnalyze.jx_toreader(Data.app_login_toreader);
					} else if (post_Tab == 6) {
						/* 生成订单 */
						Data.up_order_ok = true;
						Data.createAutoLoadOrder_timestamp = LntCzPacketAnalyze.json_info(jsondata, "timestamp");
						Data.createAutoLoadOrder_status = LntCzPacketAnalyze.json_info(jsondata, "status");
						Data.createAutoLoadOrder_errmsg = LntCzPacketAnalyze.json_info(jsondata, "errmsg");
						Data.createAutoLoadOrder_pki = LntCzPacketAnalyze.json_info(jsondata, "pki");
						Data.createAutoLoadOrder_order = LntCzPacketAnalyze.json_info(jsondata, "order");
						Data.createAutoLoadOrder_mac = LntCzPacketAnalyze.json_info(jsondata, "mac");

						Log.i("LNT", "生成订单成功！");
					} else if (post_Tab == 7) {
						/* 订单结果查询 */
						Data.OrderInforQuery_status = LntCzPacketAnalyze.json_info(jsondata, "status");// 订单状态
						Data.OrderInforQuery_errmsg = LntCzPacketAnalyze.json_info(jsondata, "errmsg");
						Data.OrderInforQuery_order = LntCzPacketAnalyze.json_info(jsondata, "order");// 订单号
						Data.OrderInforQuery_logiccardnum = LntCzPacketAnalyze.json_info(jsondata, "logiccardnum");// 逻辑卡号
						Data.OrderInforQuery_physicscardnum = LntCzPacketAnalyze.json_info(jsondata, "physicscardnum");// 物理卡号
						Data.OrderInforQuery_chargeamt = LntCzPacketAnalyze.json_info(jsondata, "chargeamt");// 充值金额
						Data.OrderInforQuery_step = LntCzPacketAnalyze.json_info(jsondata, "step");// 订单步骤，02为已支付

						// If chargeamt is not an integer, cz_cost keeps its earlier value and only
						// a warning is logged.
						try {
							Data.cz_cost = Integer.parseInt(Data.OrderInforQuery_chargeamt);
						} catch (NumberFormatException e) {
							Log.w("LNT", "充值金额格式无效");
						}
						if ("02".equals(Data.OrderInforQuery_step)) {
							Data.up_orderresult = true;
							Log.i("LNT", "已支付！");
							// The stored value is Data.sh_ljid followed by a counter in the
							// characters from index 16 on. A missing value, or one of at most 16
							// characters, starts the counter at 1; otherwise it goes up by one, so
							// a 16-character prefix plus "3" becomes sh_ljid plus "4".
							String str = Data.mShared.getString("sh_OrderRecharge", null);
							if (str == null || str.isEmpty() || str.length() <= 16) {
								str = Data.sh_ljid + "1";
							} else {
								int num = Integer.parseInt(str.substring(16, str.length()));
								num = num + 1;
								str = Data.sh_ljid + num;
							}
							Data.PutString("sh_OrderRecharge", str);

						} else {
							// Any step other than "02", including null, raises up_orderresult_erro
							// instead.
							Data.up_orderresult_erro = true;
							Log.i("LNT", "未支付订单！");
						}
						Log.i("LNT", "订单结果查询！");
					} else if (post_Tab == 9) {
						/* LNT查询 */
						Data.lnt_cx_ok = true;
						Data.AcctQueryLNT_timestamp = LntCzPacketAnalyze.json_info(jsondata, "timestamp");
						Data.AcctQueryLNT_status = LntCzPacketAnalyze.json_info(jsondata, "status");
						Data.AcctQueryLNT_errmsg = LntCzPacketAnalyze.json_info(jsondata, "errmsg");
						Data.AcctQueryLNT_pki = LntCzPacketAnalyze.json_info(jsondata, "pki");
						Data.AcctQueryLNT_acctresult = LntCzPacketAnalyze.json_info(jsondata, "acctresult");
						Data.AcctQueryLNT_acctstatus = LntCzPacketAnalyze.json_info(jsondata, "acctstatus");
						Data.AcctQueryLNT_chargerecordnum = LntCzPacketAnalyze.json_info(jsondata,
								"chargerecordnum");

						Log.i("LNT", "LNT查询结束！");
					} else if (post_Tab == 4) {
						/* 充值提交 */
						// 充值报文解析
						String re = LntCzPacketAnalyze.json_info(jsondata, "loadresult");
						// balance, chargeamt and logicnum are read from the nested loadresult
						// value, not from the top level of jsondata.
						Data.sh_balance = LntCzPacketAnalyze.json_info(re, "balance");// 余额
						Data.sh_amount = LntCzPacketAnalyze.json_info(re, "chargeamt");
						// sh_ljid set here becomes the prefix of the sh_OrderRecharge value
						// written just below and in later tab 7 replies.
						Data.sh_ljid = LntCzPacketAnalyze.json_info(re, "logicnum");// 逻辑卡号
						Data.up_orver = true;// 是否完成交易

						// Same counter as tab 7 but decrementing: a missing or short value starts
						// at 0, and a prefix plus "4" becomes sh_ljid plus "3".
						String str = Data.mShared.getString("sh_OrderRecharge", null);
						if (str == null || str.isEmpty() || str.length() <= 16) {
							str = Data.sh_ljid + "0";
						} else {
							int num = Integer.parseInt(str.substring(16, str.length()));
							num = num - 1;
							str = Data.sh_ljid + num;
						}
						Data.PutString("sh_OrderRecharge", str);

						if (MainActivity.dialog != null)
							MainActivity.dialog.dismiss();
						ShowToast.showToast(context, "充值成功!");
						Log.i("LNT", "充值成功！");
					} else if (post_Tab == 2) {
						/* 充值初始化 */
						Data.up_czinit_ok = true;
						// up_czinit_ok is raised for any non-empty decoded body, whatever its
						// status field holds, so readers of Data check cpu_loadInit_status
						// themselves.
						Data.cpu_loadInit_timestamp = LntCzPacketAnalyze.json_info(jsondata, "timestamp");
						Data.cpu_loadInit_status = LntCzPacketAnalyze.json_info(jsondata, "status");
						Data.cpu_loadInit_errmsg = LntCzPacketAnalyze.json_info(jsondata, "errmsg");
						Data.cpu_loadInit_pki = LntCzPacketAnalyze.json_info(jsondata, "pki");
						Data.cpu_loadInit_serial = LntCzPacketAnalyze.json_info(jsondata, "serial");
						Data.cpu_loadInit_order = LntCzPacketAnalyze.json_info(jsondata, "order");
						Data.cpu_loadInit_toreader = LntCzPacketAnalyze.json_info(jsondata, "toreader");
						Data.cpu_loadInit_mac = LntCzPacketAnalyze.json_info(jsondata, "mac");

						Data.cpu_loadInit_reqinfo_json = LntCzPacketAnalyze.jx_toreader(Data.cpu_loadInit_toreader);
					} else if (post_Tab == 3) {
						/* 充值 */
						Data.up_cz_ok = true;
						// As with tab 2, up_cz_ok is raised without looking at the status;
						// cpu_load_status carries the server's verdict.
						Data.cpu_load_timestamp = LntCzPacketAnalyze.json_info(jsondata, "timestamp");
						Data.cpu_load_status = LntCzPacketAnalyze.json_info(jsondata, "status");
						Data.cpu_load_errmsg = LntCzPacketAnalyze.json_info(jsondata, "errmsg");
						Data.cpu_load_pki = LntCzPacketAnalyze.json_info(jsondata, "pki");
						Data.cpu_load_serial = LntCzPacketAnalyze.json_info(jsondata, "serial");
						Data.cpu_load_toreader = LntCzPacketAnalyze.json_info(jsondata, "toreader");
						Data.cpu_load_mac = LntCzPacketAnalyze.json_info(jsondata, "mac");

						Data.cpu_load_reqinfo_json = LntCzPacketAnalyze.jx_toreader(Data.cpu_load_toreader);

					}
				}

				html_On = false;

			} // if(result != null) end

		}// onPostExecute end

	}// class end
}
