/*
 * Adds no behaviour of its own: every call goes to VivoServiceHelper, built with the given
 * context.
 */
package com.vivo.buscard.util;

import android.content.Context;

/**
 * vivo 健康（手表）的公交卡服务：与 vivo 钱包同一服务接口，绑定 OpenVivoCDFactoryImpl 给的包名（com.vivo.health）
 */
public class VivoCDServcieHelper extends VivoServiceHelper {

    public VivoCDServcieHelper(Context context) {
        super(context);
    }
}
