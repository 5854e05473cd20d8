/*
 * Stores ticket form values in the private prov_ticket SharedPreferences. Start and end sit under
 * fixed keys shared by all users, while name, phone, id number and card number sit under keys
 * tagged with the current user id. Each newIntance call reloads that id from Constant, and every
 * per-user get and save builds its key from it at call time.
 */
package com.raldetix.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 购票乘车所用常量
 *
 */
public class ProvTicketConstant {

    private static final String PROV_START = "prov_start";
    private static final String PROV_END = "prov_end";
    /**
     * The {user} part is replaced by the user id, so for id 1001 this key becomes prov_1001_name.
     */
    private static final String PROV_USER_NAME = "prov_{user}_name";
    private static final String PROV_USER_PHONE = "prov_{user}_phone";
    private static final String PROV_USER_IDNUM = "prov_{user}_idnum";
    private static final String PROV_USER_CARDNUM = "prov_{user}_cardnum";
    // placeholder in the per-user keys, replaced by the current user id
    private final String TAG = "{user}";

    private static ProvTicketConstant mConstant;
    private SharedPreferences mSharedPreferences;

    /**
     * Static and shared by every holder of the instance. It changes only when newIntance runs, so
     * after switching users, call newIntance again before reading or saving per-user values.
     */
    private static String CURRENT_USER_ID;

    private ProvTicketConstant(Context context) {
        mSharedPreferences = context.getSharedPreferences("prov_ticket",
            Context.MODE_PRIVATE);
    }

    public static ProvTicketConstant newIntance(Context context) {
        if (mConstant == null) {
            mConstant = new ProvTicketConstant(context);
        }
        // Runs on every call, not just the first, to pick up the user id most recently saved in
        // Constant.
        CURRENT_USER_ID = Constant.newIntance(context).getUserId();
        return mConstant;
    }

    /**
     * Start and end are not tagged with a user, so a value saved by one user is read back by any
     * other user.
     */
    public void saveProvStart(String start) {
        mSharedPreferences.edit()
            .putString(PROV_START, start)
            .commit();
    }

    public String getProvStart() {
        return mSharedPreferences.getString(PROV_START, "");
    }

    public void saveProvEnd(String end) {
        mSharedPreferences.edit()
            .putString(PROV_END, end)
            .commit();
    }

    public String getProvEnd() {
        return mSharedPreferences.getString(PROV_END, "");
    }

    public void saveProvUserName(String name) {
        mSharedPreferences.edit()
            .putString(PROV_USER_NAME.replace(TAG, CURRENT_USER_ID), name)
            .commit();
    }

    public String getProvUserName() {
        return mSharedPreferences.getString(PROV_USER_NAME.replace(TAG, CURRENT_USER_ID), "");
    }

    public void saveProvUserPhone(String phone) {
        mSharedPreferences.edit()
            .putString(PROV_USER_PHONE.replace(TAG, CURRENT_USER_ID), phone)
            .commit();
    }

    public String getProvUserPhone() {
        return mSharedPreferences.getString(PROV_USER_PHONE.replace(TAG, CURRENT_USER_ID), "");
    }

    public void saveProvUserIdNum(String idnum) {
        mSharedPreferences.edit()
            .putString(PROV_USER_IDNUM.replace(TAG, CURRENT_USER_ID), idnum)
            .commit();
    }

    public String getProvUserIdNum() {
        return mSharedPreferences.getString(PROV_USER_IDNUM.replace(TAG, CURRENT_USER_ID), "");
    }

    public void saveProvUserCardNum(String cardnum) {
        mSharedPreferences.edit()
            .putString(PROV_USER_CARDNUM.replace(TAG, CURRENT_USER_ID), cardnum)
            .commit();
    }

    public String getProvUserCardNum() {
        return mSharedPreferences.getString(PROV_USER_CARDNUM.replace(TAG, CURRENT_USER_ID), "");
    }
}
