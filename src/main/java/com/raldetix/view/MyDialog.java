/*
 * Dialog built from a theme and a layout id that reports the back key to whichever of its two
 * callbacks DialogManager.showDialog set.
 */
package com.raldetix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.raldetix.interfacz.DialogInterfaceLNP;
import com.raldetix.interfacz.DialogThreeInterfaceLNP;

class MyDialog extends Dialog
{
	DialogInterfaceLNP callback;
	DialogThreeInterfaceLNP threeCallBack;

	public MyDialog(Context context, int theme , int resLayout) 
	{
        super(context, theme);
        this.setContentView(resLayout);
    } 
	
	public void setCallback(DialogInterfaceLNP callback)
	{
		this.callback = callback;
	}
	
	public void setThreeCallback(DialogThreeInterfaceLNP callback)
	{
		this.threeCallBack = callback;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(callback != null)
				callback.back();
			if(threeCallBack != null)
				threeCallBack.back();
		}
		
		// Every key-down is reported as handled and Dialog's own onKeyDown is never called; back
		// goes to the callbacks instead.
		return true;
	}
}
