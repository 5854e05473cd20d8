/*
 * Binds to the wallet app's LNT open service and calls its methods by name on a background thread.
 * bindWalletService(String, callback) starts the binding; the inner SamsungServiceConnection
 * stores the binder interface in sPayService and forwards connect and disconnect events to the
 * caller's callback. openExecute reads sPayService from its own worker thread, invokes the named
 * method by reflection and reports an OpenResultBean serialized with GsonUtilLNT to the listener.
 * Calls made before the connection arrives, or after unbindWalletService, get -100.
 */
package com.samsung.android.spay.vas.transportcard.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvonix.rechargelibrary.bean.BaseHwBean;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QuerySamsungInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.TransRecords;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.open.OpenErrorCode;
import com.samsung.android.spay.vas.transportcard.sdk.ISPayLntOpenService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SamsungServiceHelper {

  /**
   * Written on connect and cleared on disconnect or unbind; openExecute checks it once per call to
   * choose between invoking and answering -100.
   */
  private ISPayLntOpenService sPayService;

  private Context context;
  /**
   * Recreated by bindWalletService when unbindWalletService has set it to null, so the helper can
   * bind again after unbinding.
   */
  private SamsungServiceConnection serviceConn;
  private SamsungServiceConnectCallback callback;
  private SamsungServiceHelper helper;

  public SamsungServiceHelper(Context context) {
    this.context = context;
    this.serviceConn = new SamsungServiceConnection();
    this.helper = this;
  }

  /**
   * The callback is stored before bindService so the connection can forward the events. setPackage
   * makes the intent explicit, which Android 5 and later require for bindService.
   */
  public void bindWalletService(String SDK_VERSION, SamsungServiceConnectCallback callback) {
    if (context == null) {
      return;
    }
    this.callback = callback;
    if (serviceConn == null) {
      serviceConn = new SamsungServiceConnection();
    }
    Intent intent = new Intent("com.samsung.android.spay.action.LNT_OPEN_SERVICE");
	intent.setPackage("com.samsung.android.spay");
	context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
  }

  public void bindWalletService(SamsungServiceConnectCallback callback) {
    if (context == null) {
      return;
    }
  }

  /**
   * Android does not call onServiceDisconnected on an explicit unbind, so sPayService is cleared
   * here by hand.
   */
  public void unbindWalletService() {
    if (context != null && serviceConn != null) {
      context.unbindService(serviceConn);
      serviceConn = null;
      sPayService = null;
      helper = null;
    }
  }

  /**
   * 发起请求
   */
  public void openExecute(final String method, final Object[] paras, final Class<?> obj,
      final OpenCallBack listener) {
    // Each call starts a new thread, and the listener runs on that thread, not on the main thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // With no connected service the listener is told -100.
        if (null != sPayService) {
          // When paras is null, classType stays null; getMethod treats that as no parameters and
          // invoke accepts null arguments.
          Class[] classType = null;
          try {
            if (paras != null) {
              int length = paras.length;
              classType = new Class[length];
              for (int i = 0; i < length; i++) {
                // Parameter types must match the interface exactly: a HashMap is looked up as Map
                // and an Integer as primitive int. A null element throws NullPointerException and
                // ends in the catch as -1.
                if (paras[i] instanceof HashMap) {
                  classType[i] = Map.class;
                } else if (paras[i] instanceof Integer) {
                  classType[i] = Integer.TYPE;
                } else {
                  classType[i] = paras[i].getClass();
                }
              }
            }

            // An unmatched name or signature throws NoSuchMethodException, reported below as -1
            // with the exception message.
            Method doWork = ISPayLntOpenService.class.getMethod(method, classType);
            long start = System.currentTimeMillis();
            Object object = doWork.invoke(sPayService, paras);
            long time = System.currentTimeMillis() - start;
            LogUtil.d(method + "时间 = " + time);


            if (method.equals("queryTrafficCardInfo")) {
              LogUtil.d("sPayService queryCardInfo result is cardType = "+ paras[0].toString() + " : " + object );
            }

            // An Integer result sets only resultCd, so a return of 5 gives resultCd "5" and
            // resultCode "0". A JSON string sets both from its resultCode field. Any other return
            // type leaves both at 0.
            int resultCd = 0;
            int resultCode = 0;
            if (object instanceof Integer) {
              resultCd = (Integer) object;
            } else if (object instanceof String) {
              //LNT convert json to actual value
              BaseHwBean<Object> baseHwBean = null;
              baseHwBean = GsonUtilLNT.fromGson((String) object, BaseHwBean.class);
              resultCd = StringUtilLNT.getIntValueOf(baseHwBean.resultCode);
                  resultCode = resultCd;
            }

            // 返回结果
            OpenResultBean openResultBean = new OpenResultBean();
            openResultBean.resultCd = resultCd + "";
            openResultBean.resultCode = resultCode + "";

            if (resultCd != 0) {
              openResultBean.resultMsg = OpenErrorCode.getSuggest(resultCd);
            }
            // 解析data的对象
            if (resultCd == 0 && obj != null) {
              BaseHwBean<Object> baseHwBean1 = BaseHwBean.fromJson((String) object, obj);
              // For this method the parsed data is a QuerySamsungInfoResult, converted with
              // hmToHwCardInfo; every other method passes the parsed data through unchanged.
              if (method.equals("queryTrafficCardInfo")) {
                QuerySamsungInfoResult querySamsungInfoResult = (QuerySamsungInfoResult) baseHwBean1.data;
                openResultBean.data = hmToHwCardInfo(querySamsungInfoResult);
              } else {
                openResultBean.data = baseHwBean1.data;
              }
            }
            if (listener != null) {
              listener.result(GsonUtilLNT.toGson(openResultBean));
            }
          } catch (Exception e) {
            // Catches reflection, parsing and cast failures alike and sets both codes to -1.
            OpenResultBean openResultBean = new OpenResultBean();
            openResultBean.resultCd = -1 + "";
            openResultBean.resultCode = -1 + "";
            openResultBean.resultMsg = e.getMessage();
            if (listener != null) {
              listener.result(GsonUtilLNT.toGson(openResultBean));
            }
            e.printStackTrace();
          }
        } else if (listener != null) {
          OpenResultBean openResultBean = new OpenResultBean();
          openResultBean.resultCd = "-100";
          openResultBean.resultCode = "-100";
          listener.result(GsonUtilLNT.toGson(openResultBean));
        }
      }
    }).start();
  }

  /**
   * 将Samsung的卡信息转换为QueryHwCardInfoResult，金额除以100
   */
  private QueryHwCardInfoResult hmToHwCardInfo(QuerySamsungInfoResult hInfoResult) {
    // A null input returns an empty result object, not null.
    QueryHwCardInfoResult transCardInfo = new QueryHwCardInfoResult();
    if (hInfoResult == null) {
      return transCardInfo;
    }

    if (hInfoResult.cardNo != null) {
      transCardInfo.cardNo = hInfoResult.cardNo;
    }
    if (hInfoResult.balance != null) {
      transCardInfo.balance =
          StringUtilLNT.getDoubleValueOf(hInfoResult.balance) / 100 + "";
    }
    if (hInfoResult.logicCardNo != null) {
      transCardInfo.logicCardNo = hInfoResult.logicCardNo;
    }

    // Each record is rebuilt with only amount, date and type. The amount is scaled the same way as
    // the balance, so "300" becomes "3.0".
    if (hInfoResult.transRecords != null && hInfoResult.transRecords.size() > 0) {
      List<TransRecords> recordsList = hInfoResult.transRecords;
      List<TransRecords> transRecordsList = new ArrayList<>();

      for (TransRecords transRecords : recordsList) {
        TransRecords rec = new TransRecords();
        rec.transAmount = (StringUtilLNT.getDoubleValueOf(transRecords.transAmount) / 100) + "";
        rec.transDate = transRecords.transDate;
        rec.transType = transRecords.transType;
        transRecordsList.add(rec);
      }

      transCardInfo.transRecords = transRecordsList;
    }

    return transCardInfo;
  }

  public class SamsungServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // Assigned before the callback is forwarded, so a callback that calls openExecute straight
      // away finds the service set.
      SamsungServiceHelper.this.sPayService = ISPayLntOpenService.Stub.asInterface(service);
      if (callback == null) {
        return;
      }
      callback.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // After this, openExecute answers -100 until onServiceConnected runs again.
      SamsungServiceHelper.this.sPayService = null;
      if (callback == null) {
        return;
      }
      callback.onServiceDisconnected(name);
    }
  }
}
