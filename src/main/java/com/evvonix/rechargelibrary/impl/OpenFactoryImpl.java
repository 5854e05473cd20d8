/*
 * Common contract for the wallet-service adapters built by OpenFactory. Every operation returns
 * nothing and reports through an OpenCallBack. serviceExecute lets a caller name a remote method,
 * its arguments and the result class directly. Some implementations name the string parameters
 * differently from this interface, so each implementation decides what each string means.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;

public interface OpenFactoryImpl {

    public String getIssueerId();

    public String getSpId();

    public void checkServiceStatus(OpenCallBack callBack);

    public void bindWalletService(Context context, OpenCallBack callBack);

    public void unbindWalletService();

    public void serviceExecute(String method, Object[] objects, Class<?> cls, OpenCallBack callBack);

    public void queryTrafficCardInfo(String aid,OpenCallBack callBack);

    public void queryTrafficCardInfo(int cardType, final String aid,OpenCallBack callBack);

    public void deleteCard(String serviceName,OpenCallBack callBack);

    public void queryCplc(OpenCallBack callBack);

    public void recharge(String cardType, String amount, OpenCallBack callBack);

    public void issueCard(String token, String serviceName, String serviceId, OpenCallBack callBack);

    public void preIssueCard(String token, String serviceName, OpenCallBack callBack);

    public void checkIssueConditions(OpenCallBack callBack);

    public void deleteCard(String serviceName, String serviceId, OpenCallBack callBack);

    public void checkServiceStatus(String token, String serviceName, OpenCallBack callBack);

    void bindWalletService(Context context, String packageName, OpenCallBack callBack);
}
