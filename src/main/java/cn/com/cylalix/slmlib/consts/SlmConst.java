package cn.com.cylalix.slmlib.consts;

/**
 * The band's state shared by the SDK's managers.
 */
public class SlmConst {

    /** Which band is connected: 1 ML, 2 XRZ. */
    public static int m_nBleCompanyType = 1;

    /** The last APDU handed to the SE. */
    public static byte[] m_nSendData = null;
}
