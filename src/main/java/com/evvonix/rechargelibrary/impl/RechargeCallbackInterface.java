/*
 * Reports a recharge outcome, passing the card type to either method.
 */
package com.evvonix.rechargelibrary.impl;

/**
 * 充值回调接口
 */
public interface RechargeCallbackInterface {
        void onSuccess(String cardType);
        void onFail(String cardType);
}
