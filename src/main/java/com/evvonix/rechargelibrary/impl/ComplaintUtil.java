/*
 * Opens the complaint-order screen with the user name as the "username" extra when the app is
 * registered. When it is not, nothing happens and nothing is reported.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;
import android.content.Intent;

import com.evvonix.rechargelibrary.ComplaintOrderActivity;
import com.evvonix.rechargelibrary.util.LNTReData;

public class ComplaintUtil {

    public static void Complaint(Context context, String username){
        if(LNTReData.app_register) {
            Intent intent = new Intent(context,ComplaintOrderActivity.class);
            intent.putExtra("username", username);
            context.startActivity(intent);
        }
    }

}
