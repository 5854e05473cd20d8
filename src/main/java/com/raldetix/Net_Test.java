/*
 * Shows the response of a single HTTP POST and keeps clearing a shared network-update flag while
 * the screen is visible. onCreate loads the layout, starts PageTask to send the form request off
 * the main thread, and starts a repeating runnable. Every 50 ms the runnable sends message 0 to
 * mHandler, and mHandler resets Data.up_net_ok only while tool_mapThread is true. onPause and
 * onResume toggle that flag, and onDestroy stops the loop.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.TextView;

import com.raldetix.db.NetConnect;
import com.raldetix.lnt_kc_xy.HttpRequest;
import com.raldetix.util.Data;
import com.raldetix.util.LogUtil;

public class Net_Test extends Activity{
	TextView schedule_text;
	TextView return_text;
	int width;
	int height;
	private CartoonThread mCartoonThread;
	Context mContext = null;
	/**
	 * Gates mHandler: false from onPause until onResume, so ticks arriving in that window are
	 * ignored rather than stopped.
	 */
	public boolean tool_mapThread = true;
	NetConnect ht = new NetConnect();
	
	/**
	 * 定时刷新Handler。
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dropping the message here does not end the loop, because the rescheduling happens in
			// CartoonThread.run.
			if (!tool_mapThread) {
				return;
			}
			switch (msg.what) {
			case 0:
				// While resumed, the flag is cleared on every tick, so a true value survives at
				// most about one 50 ms period.
				if (Data.up_net_ok) { //重置网络更新标志
					Data.up_net_ok = false;
				}
				break;
			default:
			}
		};
	};
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = Net_Test.this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取载入手机 的高宽像素
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		setContentView(R.layout.net_connect);
		schedule_text = (TextView) findViewById(R.id.schedule_text);
		return_text = (TextView) findViewById(R.id.return_text);
		// Starts the POST in the background. onPostExecute dismisses MainActivity.dialog, if one is open, and
		// appends the reply to return_text.
		new PageTask().execute(); 
		mCartoonThread = new CartoonThread();
		// First tick comes after 10 ms, and each later tick is posted 50 ms after the previous
		// one.
		mHandler.postDelayed(mCartoonThread, 10);
}  class PageTask extends AsyncTask<String, Integer, String> {  

     @Override  
     protected String doInBackground(String... params) {  
            String returnValue = "";
            // Runs on a background thread, and the returned string is handed to onPostExecute on
            // the main thread.
            returnValue =  HttpRequest.sendPost("http://bbs.hypt.edu.cn/searchxh.php", "name="+ "张三");
            
            LogUtil.d(returnValue);
            return returnValue;  
     }  
       
     @Override  
     protected void onPostExecute(String result) {  
         if (MainActivity.dialog != null) MainActivity.dialog.dismiss();
         // Concatenating with "" turns a null reply into the text "null" before it is appended.
         return_text.append(result+"");
     }  
  

     @Override  
     protected void onProgressUpdate(Integer... progresses) {  
         Log.i("LNT", progresses + "");  
     }  
   
}  
/**
 * Never started as a thread: postDelayed treats it as a Runnable, so run executes on mHandler's
 * looper thread, which is the main thread here.
 */
private class CartoonThread extends Thread {

	public void run() {
		Message msg = mHandler.obtainMessage(0);
		mHandler.sendMessage(msg);
		mHandler.postDelayed(mCartoonThread, 50);
	}
};


@Override
protected void onPause() {
	super.onPause();
	tool_mapThread = false;
}

@Override
protected void onResume() {
	super.onResume();
	tool_mapThread = true;
}

@Override
protected void onDestroy() {
	// Removing the runnable first stops it from posting itself again, and then the queued message
	// 0 is dropped.
	mHandler.removeCallbacks(mCartoonThread);
	mHandler.removeMessages(0);
	super.onDestroy();
}
}
