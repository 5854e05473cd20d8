/*
 * Shows a dialog in the custom style whose one button opens the system Settings screen. Touching
 * outside the dialog does not close it.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evvonix.rechargelibrary.util.CPResourceUtil;

public class DialogOpenNfc extends Dialog{

	public void dialogShow() {
		
	}    
	
    public DialogOpenNfc(final Context context) {  
        super(context, CPResourceUtil.getStyleId(context,"Lntsdk_CustomDialog"));  
        super.setCanceledOnTouchOutside(false);  
        LayoutInflater inflater=(LayoutInflater) context 
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        View rootView=inflater.inflate(CPResourceUtil.getLayoutId(context,"lntsdk_dialog_opennfc"), null);    
        Button  btn =(Button) rootView.findViewById(CPResourceUtil.getId(context,"lntsdk_btn_joinset"));
        
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the general Settings activity through the passed context; nothing here
				// dismisses the dialog, so it is still there when the user returns.
				context.startActivity(new Intent(Settings.ACTION_SETTINGS));
				
			}
		});
        
        this.setContentView(rootView);  
    };  
    
    
}
