/*
 * Plain bean for one card in the card bag: nine String properties with getters and setters and no
 * logic, so it can be written to JSON by property name and passed between screens as a
 * Serializable extra. Every field, balance included, is kept as text, and any field never set
 * stays null.
 */
package com.evvonix.rechargelibrary.pref;

import java.io.Serializable;

/**
 * 卡包中的一张卡（以 json 存在 AppPreferencesLNT 里，也作为 Serializable 在页面间传递）
 */
public class MotCardLNT implements Serializable {
    private String cardNum;
    private String issuerId;
    private String model;
    private String thirdModel;
    /**
     * Balance is stored as text, not as a number; any parsing or formatting is left to the code
     * that reads it.
     */
    private String balance;
    private String cardConfigurationId;
    private String cityCode;
    private String ctp;
    private String showName;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getThirdModel() {
        return thirdModel;
    }

    public void setThirdModel(String thirdModel) {
        this.thirdModel = thirdModel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCardConfigurationId() {
        return cardConfigurationId;
    }

    public void setCardConfigurationId(String cardConfigurationId) {
        this.cardConfigurationId = cardConfigurationId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCtp() {
        return ctp;
    }

    public void setCtp(String ctp) {
        this.ctp = ctp;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
