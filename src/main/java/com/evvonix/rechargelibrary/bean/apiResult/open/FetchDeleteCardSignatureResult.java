/*
 * Response holding the signature string returned for deleting a card.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FetchDeleteCardSignatureResult extends BaseBean{

    public String signStr;
}
