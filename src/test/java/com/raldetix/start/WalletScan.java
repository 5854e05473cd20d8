/*
 * Control runs through two nested callbacks. The bind answer must carry resultCd "1". Then one
 * query goes out for each issuer that OpenParseUtil lists for the model, and each answer with
 * resultCd "0" becomes a card. The package is cleared once, before any query, and every answer
 * writes into that one instance in whatever order the answers arrive. The model string feeds the
 * factory lookup, the issuer list and every saved card.
 */
package com.raldetix.start;

import android.app.Activity;

import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.impl.OpenFactory;
import com.evvonix.rechargelibrary.impl.OpenFactoryImpl;
import com.evvonix.rechargelibrary.impl.OpenHelperUtil;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.pref.MotCartHUAWEIInfo;
import com.raldetix.util.OpenParseUtil;

/**
 * The home tab's wallet scan, which fills the card package (fragment.IndexFragment3's openBindWalletService,
 * openQueryCplc and openQueryCardInfo): the phone maker's wallet bound through the app's own connector, the package
 * emptied, then each issuer's card the wallet holds saved in the package with the fields that scan gives it. The
 * start reaches the package through the home tab; the card package tests still run the scan here, without a
 * main screen whose home keeps the wallet bound.
 */
public final class WalletScan {

    private WalletScan() {
    }

    public static void scan(final Activity activity) {
        final String model = String.valueOf(OpenHelperUtil.getModel(activity));
        // parseInt throws NumberFormatException if the model text is not a decimal integer, so
        // that case never reaches the null check below.
        final OpenFactoryImpl factory = OpenFactory.getOpenFactory(Integer.parseInt(model), activity);
        // No factory for this model: the scan ends and the package keeps its previous cards.
        if (factory == null) {
            return;
        }
        factory.bindWalletService(activity, new OpenCallBack() {
            @Override
            public void result(String bound) {
                // Any code but "1" stops here, before the package is cleared, so a failed bind
                // never empties it.
                if (!"1".equals(OpenResultBean.fromJson(bound, Object.class).resultCd)) {
                    return;
                }
                final CardPackageLNT cards = CardPackageLNT.getInstance(activity);
                cards.clear();
                for (final MotCartHUAWEIInfo issuer : OpenParseUtil.initIssuerList(activity, model)) {
                    // issuer is captured per iteration, so each answer is stored with the fields
                    // of the issuer it was asked for.
                    factory.queryTrafficCardInfo(issuer.issuerId, new OpenCallBack() {
                        @Override
                        public void result(String answer) {
                            OpenResultBean<QueryHwCardInfoResult> info = OpenResultBean.fromJson(answer, QueryHwCardInfoResult.class);
                            // A null parse or any code but "0" leaves this issuer without a card
                            // in the package.
                            if (info != null && "0".equals(info.resultCd)) {
                                MotCardLNT card = new MotCardLNT();
                                card.setCardNum(info.data.cardNo);
                                card.setIssuerId(issuer.issuerId);
                                card.setCityCode(issuer.cityCode);
                                card.setBalance(info.data.balance);
                                card.setShowName(issuer.showName);
                                card.setModel(model);
                                card.setCtp(issuer.ctp);
                                cards.setMotCard(card);
                            }
                        }
                    });
                }
            }
        });
    }
}
