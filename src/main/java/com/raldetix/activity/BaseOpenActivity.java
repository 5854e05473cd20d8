/*
 * Each time the screen resumes, it reads an integer model from OpenHelperUtil, saves it as a
 * string in two preference stores, picks service factories by that model and binds the wallet
 * service for each one that is set, plus every third-party entry. onPause unbinds openFactoryImpl
 * and each third-party entry. Each bind callback parses its result string into an OpenResultBean
 * with GsonUtilLNT and looks at resultCd.
 */
package com.raldetix.activity;

import com.raldetix.pref.AppPreferences;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.impl.OpenFactory;
import com.evvonix.rechargelibrary.impl.OpenFactoryImpl;
import com.evvonix.rechargelibrary.impl.OpenHelperUtil;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.OpenThirdInfoLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;

import java.util.List;

/**
 * 描    述：联合所有的接入方 绑定服务
 */

public abstract class BaseOpenActivity extends BaseActivity {

    /**
     * The switch only assigns these fields for matching models and never clears them. A factory
     * set on an earlier resume therefore stays if the model later changes to an unlisted value.
     */
    protected OpenFactoryImpl openFactoryImpl;
    protected OpenFactoryImpl openHealthFactoryImpl;
    protected OpenFactoryImpl openGuardFactoryImpl;

    protected List<OpenThirdInfoLNT> openThirdInfoLNTList;

    @Override
    public void onResume() {
        super.onResume();
        initOpenInfo();
        openBindWalletService();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (openFactoryImpl != null) {
            openFactoryImpl.unbindWalletService();
        }

        if (openThirdInfoLNTList != null && openThirdInfoLNTList.size() > 0) {
            for (OpenThirdInfoLNT thirdInfoLNT : openThirdInfoLNTList) {
                if (thirdInfoLNT.openThirdtoryImpl != null) {
                    thirdInfoLNT.openThirdtoryImpl.unbindWalletService();
                }
            }
        }
    }

    private void openBindWalletService() {
        if (this.openFactoryImpl != null) {
            openFactoryImpl.bindWalletService(this, new OpenCallBack() {
                @Override
                public void result(String result) {
                    // GsonUtilLNT may return null; the null check then skips the resultCd
                    // comparison.
                    OpenResultBean bean = GsonUtilLNT.fromGson(result, OpenResultBean.class);
                    if (bean != null) {
                        if (bean.resultCd.equals("1")) {


                        } else {


                        }
                    }
                }
            });


        }
        if (this.openHealthFactoryImpl != null) {
            openHealthFactoryImpl.bindWalletService(this, new OpenCallBack() {
                @Override
                public void result(String result) {
                    OpenResultBean bean = GsonUtilLNT.fromGson(result, OpenResultBean.class);
                    if (bean != null) {
                        if (bean.resultCd.equals("1")) {


                        } else {

                        }
                    }
                }
            });


        }


        if (this.openGuardFactoryImpl != null) {
            openGuardFactoryImpl.bindWalletService(this, new OpenCallBack() {
                @Override
                public void result(String result) {
                    OpenResultBean bean = GsonUtilLNT.fromGson(result, OpenResultBean.class);
                    if (bean != null) {
                        if (bean.resultCd.equals("1")) {


                        } else {

                        }
                    }
                }
            });


        }


        if (openThirdInfoLNTList != null && openThirdInfoLNTList.size() > 0) {
            for (final OpenThirdInfoLNT thirdInfoLNT : openThirdInfoLNTList) {
                thirdInfoLNT.openThirdtoryImpl.bindWalletService(this, new OpenCallBack() {
                    @Override
                    public void result(String result) {
                        OpenResultBean bean = GsonUtilLNT.fromGson(result, OpenResultBean.class);
                        if (bean != null) {
                            if (bean.resultCd.equals("1")) {


                            } else {


                            }
                        }
                    }
                });
            }


        }
    }


    private void initOpenInfo() {
        // The model is stored as text, so 402 becomes "402" in both preference stores.
        int model= OpenHelperUtil.getModel(this);

        new AppPreferences(this).setOpenModel(model+"");
        new AppPreferencesLNT(this).setOpenModel(model+"");
        LogUtil.d("initOpenInfo model = " +model);
        // Model 401 gets three factories, for 401, 404 and 406. Models 402, 403, 405, 407 and 408
        // each get one factory with the same code. Any other value assigns nothing.
        switch (model) {
            case 401:
                openFactoryImpl = OpenFactory.getOpenFactory(401, this);
                openHealthFactoryImpl = OpenFactory.getOpenFactory(404, this);
                openGuardFactoryImpl = OpenFactory.getOpenFactory(406, this);
                break;
            case 402:
                openFactoryImpl = OpenFactory.getOpenFactory(402, this);
                break;
            case 403:
                openFactoryImpl = OpenFactory.getOpenFactory(403, this);
                break;
            case 405:
                openFactoryImpl = OpenFactory.getOpenFactory(405, this);
                break;

            case 407:
                openFactoryImpl = OpenFactory.getOpenFactory(407, this);
                break;
            case 408:
                openFactoryImpl = OpenFactory.getOpenFactory(408, this);
                break;
        }

        //初始化更多对接
        openThirdInfoLNTList = OpenHelperUtil.initThirdModel(this);

    }


}
