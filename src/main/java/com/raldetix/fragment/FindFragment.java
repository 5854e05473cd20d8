/*
 * Shows four entries that only toast a not-yet-available notice, and a scan entry that opens the
 * barcode capture screen once the camera permission is granted through EasyPermissions. A
 * successful scan is cut down to its payload and checked for minimum length. It is also checked
 * against the last accepted code kept in AppPreferences, then packed into a signed TransUpParam
 * and sent through BusCodeTransUp. The capture screen is reused: after a rejected code, or when
 * the upload's final callback runs, resetCamera restarts decoding one second later. mContext, pref
 * and mhandler are only set in onCreateView, so every later callback depends on the view having
 * been created.
 */
package com.raldetix.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldetix.R;
import com.raldetix.SearchListActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.BusCodeTransUp;
import com.raldetix.bean.apiParamBean.barCode.TransListBean;
import com.raldetix.bean.apiParamBean.barCode.TransUpParam;
import com.raldetix.bean.apiResultBean.barCode.QrCodeData;
import com.raldetix.pref.AppPreferences;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.TimeUtilLNP;
import com.evvonix.rechargelibrary.util.buscode.MD5Util;
import com.raldetix.util.scanbar.CaptureActivity;
import com.raldetix.util.scanbar.ScanBarcodeCallBack;
import com.evvonix.rechargelibrary.util.ToastUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FindFragment extends Fragment implements View.OnClickListener, ScanBarcodeCallBack, EasyPermissions.PermissionCallbacks {
    private final static String TAG = "FindFragment";
    private Context mContext;
    private View find_net_layout1;
    private View find_net_layout2;
    private View find_net_layout3;
    private View find_net_layout4;
    private View right_layout;
    /**
     * Holds the message from the last failed checkQrCode. onScanBarcodeCallBack shows it right
     * after a false result.
     */
    private String qrCodeErrorString = "";
    /**
     * Created in initView on the thread running onCreateView, the main thread, so the delayed
     * camera restart also runs there.
     */
    Handler mhandler;
    AppPreferences pref;
    //动态权限所需的权限
    String[] perms = {Manifest.permission.CAMERA};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_net, null);
        // The application context is kept, and pref, the toasts and the capture flow are all built
        // from it.
        mContext = getActivity().getApplicationContext();
        initView(view);
        return view;
    }

    private void initView(View view) {
        find_net_layout1 = view.findViewById(R.id.find_net_layout1);
        find_net_layout2 = view.findViewById(R.id.find_net_layout2);
        find_net_layout3 = view.findViewById(R.id.find_net_layout3);
        find_net_layout4 = view.findViewById(R.id.find_net_layout4);
        find_net_layout1.setOnClickListener(this);
        find_net_layout2.setOnClickListener(this);
        find_net_layout3.setOnClickListener(this);
        find_net_layout4.setOnClickListener(this);

        right_layout = view.findViewById(R.id.right_layout);
        right_layout.setOnClickListener(this);

        pref = new AppPreferences(mContext);
        mhandler = new Handler();
    }

    private void toSearhListActivity(int type) {
        Intent intent = new Intent(mContext, SearchListActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The four list entries all show the same toast; only right_layout starts real work.
        switch (view.getId()) {
            case R.id.find_net_layout1:
                toastUpgrade();
                break;
            case R.id.find_net_layout2:
                toastUpgrade();
                break;
            case R.id.find_net_layout3:
                toastUpgrade();
                break;
            case R.id.find_net_layout4:
                toastUpgrade();
                break;
            case R.id.right_layout:
                //扫码
                if (checkPermission()) {
                    // The isActivityRun check stops a second capture screen opening if the user
                    // taps again while one is already up.
                    if (!CaptureActivity.isActivityRun()) {
                        CaptureActivity.actionStartActivity(getActivity(), this);
                    }
                } else {
                    // Request code 1. If the permission is granted, onPermissionsGranted opens the
                    // capture screen, so the scan resumes without another tap.
                    EasyPermissions.requestPermissions(this, "扫码需要摄像头权限", 1, perms);
                }
                break;
        }
    }

    //=====动态权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The results must be forwarded to EasyPermissions, or onPermissionsGranted and
        // onPermissionsDenied are never called.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void gotoFragment() {

    }

    @Override
    public void gotoActivity() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Same guard as in onClick, because the grant can arrive while a capture screen is already
        // running.
        if (!CaptureActivity.isActivityRun()) {
            CaptureActivity.actionStartActivity(getActivity(), this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }
    //=====end

    @Override
    public void onScanBarcodeCallBack(int scanType, String result, CaptureActivity activity) {
        // 1 means the scan succeeded
        if (scanType == 1) {
            // The raw scan text is reduced to its payload. An empty result from decodeQrcode then
            // fails the length test in checkQrCode.
            String barCode = decodeQrcode(result);
            if (checkQrCode(barCode, QrCodeData.parseFrom(barCode))) {
                transUp(barCode, activity);
            } else {
                // On rejection the capture screen stays open; after the toast, decoding restarts a
                // second later.
                ShowToast.showToast(mContext, qrCodeErrorString);
                resetCamera(activity);
            }
        } else
            CaptureActivity.actionFinishActivity();
    }

    /**
     * Reads a three-hex-digit byte count at index 2..4 and returns twice that many hex characters
     * starting at index 5. Example: count "144" is 324 bytes, so substring(5, 653) gives 648
     * characters, exactly the minimum that checkQrCode accepts. Empty input returns an empty
     * string at once. A count that is not hex, or text shorter than the count claims, is caught
     * and also yields an empty string.
     */
    private String decodeQrcode(String barCodeHex) {
        if (StringUtilLNP.isEmpty(barCodeHex))
            return "";
        String barCodeData = "";
        try {
            barCodeData = barCodeHex.substring(5, 2 * Integer.valueOf(barCodeHex.substring(2, 5), 16) + 5);
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return barCodeData;
    }

    /**
     * True only when every permission in perms, here just the camera, is already held.
     */
    public boolean checkPermission() {
        return EasyPermissions.hasPermissions(getActivity(), perms);
    }

    /*调用上送接口*/
    private void transUp(final String barCode, final CaptureActivity activity) {
        // Builds the upload request. Fields from QrCodeData go into the bean, and the rest are
        // fixed constants or zero-filled strings. The bean's string form is upper-cased into
        // iTransList. The sign is computed from the finished param last, so it has to stay after
        // every field assignment.
        BusCodeTransUp busCodeTransUp = new BusCodeTransUp(mContext);
        QrCodeData qrCodeData = QrCodeData.parseFrom(barCode);
        TransUpParam transUpParam = new TransUpParam();
        transUpParam.service = "gbqr.term.localtransup";
        TransListBean bean = new TransListBean();
        bean.localSign = "00";
        bean.terminalNo = "5820000100010001";
        // Current Unix time in seconds, as hex: the first ten digits of the millisecond clock are
        // the seconds. Example: 1700000000123 gives 1700000000, which becomes 6553f100.
        bean.transTime = Long.toHexString(Long.valueOf((System.currentTimeMillis() + "").substring(0, 10)));
        bean.cardIssueCode = qrCodeData.cardIssueCode;
        bean.cardIssueId = qrCodeData.userAccountNo;
        bean.certificateStartTime = "00000000";
        // Takes characters 22..25 of the issuer key as an MMyy date. The value getStringToDate
        // returns is cut to its first ten digits and written as hex, the same way as transTime.
        bean.certificateEndTime = Long.toHexString(Long.valueOf((TimeUtilLNP.getStringToDate(qrCodeData.cardIssuePublicKey.substring(22, 26), "MMyy") + "").substring(0, 10)));
        int endLen = qrCodeData.cardIssuePublicKey.length();
        // Keeps the last 16 characters of the key. A key shorter than 26 characters makes one of
        // these substring calls throw StringIndexOutOfBoundsException, which nothing in this
        // method catches.
        bean.certificateLastString = qrCodeData.cardIssuePublicKey.substring(endLen - 16, endLen);
        bean.busCodeStartTime = qrCodeData.qrCodeStartTime;
        bean.payType = qrCodeData.cardIssueNo;
        bean.transCount = "00000001";
        bean.tranAuthentication = "00000000";
        bean.transType = "00";
        bean.terminalSerialNumber = "00000000";
        bean.busRoadNumer = "00000000";
        bean.gateEntryTime = "00000000";
        bean.gateEntryCodeNo = "00000000";
        bean.latlit = "0000000000000000";
        bean.terminalType = "00";
        bean.busCodeLength = "014D";
        bean.busCodeData = barCode;
        bean.extraData = "";
        transUpParam.iTransList = bean.toString().toUpperCase();
        try {
            // If signing throws IllegalAccessException, the trace is printed and the request below
            // is still sent.
            transUpParam.sign = MD5Util.getYctMD5(transUpParam);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        busCodeTransUp.exeNonArray(transUpParam, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                // The camera restart is placed in the final callback, not in the success or error
                // handlers, so it follows whichever outcome arrives.
                resetCamera(activity);
            }

            @Override
            public void onMsgComplete(Object obj, String action) {
                // The code is remembered only on success. A failed upload can be retried with the
                // same code, but checkQrCode rejects a repeat after a success.
                pref.setLastBusCode(barCode);
                ShowToast.showToast(mContext, "乘车码扫描成功");
            }

            @Override
            public void onError(Exception ex, String action) {
                // The action string passed with the error is what the user sees.
                ShowToast.showToast(mContext, action);
            }
        });
    }

    /*重新打开摄像头*/
    private void resetCamera(final CaptureActivity activity) {
        // After one second, stops the capture screen's current decoding and restarts its handler,
        // so the next code can be read.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.quitSynchronously();
                activity.restartHandler();
            }
        }, 1 * 1000);
    }

    /**
     * Rejects empty codes, codes under 648 characters, and a code equal to the last one uploaded
     * successfully. It sets qrCodeErrorString for the caller to show, and does not read
     * qrCodeData.
     */
    private boolean checkQrCode(String barCodeHex, QrCodeData qrCodeData) {
        if (StringUtilLNP.isEmpty(barCodeHex) || barCodeHex.length() < 648) {
            qrCodeErrorString = "错误的乘车码";
            return false;
        }
        if (barCodeHex.equals(pref.getLastBusCode())) {
            qrCodeErrorString = "请勿重复扫乘车码";
            return false;
        }
        return true;
    }

    private void toastUpgrade() {
        ToastUtil.showToast(getActivity(), "功能升级中，敬请期待");
    }

}
