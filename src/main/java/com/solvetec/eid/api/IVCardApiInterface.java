/*
 * Contract of the eID card channel: openChannel returns the channel types it opened, sendApdu
 * takes one of them, and closeChannel or releaseChannel end the session.
 */
package com.solvetec.eid.api;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.UICCState;

import java.util.ArrayList;

/**
 * The eID card API of the phone's secure element: open the channels to the eID applet (UICC, OMA),
 * exchange APDUs on one, close them.
 */
public interface IVCardApiInterface {
    ArrayList<ChannelType> openChannel(String cardInfo);

    byte[] getOpenChannelResponse(ChannelType channelType);

    ArrayList<ChannelType> getChannelType();

    Result sendApdu(ChannelType channelType, byte[] apdu);

    void closeChannel();

    void releaseChannel();

    UICCState checkUICCState();

    String getErrorInfo();
}
