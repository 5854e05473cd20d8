/*
 * Pairs four-digit state code strings with Chinese message texts. Each failure code constant has a
 * matching _STR message constant, and getResult switches on the code to return that message.
 */
package com.solvetec.eid.constant;

public class ResultStateCode {

    /**
     * The comments beside each code give the same meaning as the message constants below them.
     */
    public static final String STATE_OK = "0000"; //数据获取成功

    public static final String STATE_FAIL_OPEN_CHANNEL = "0001"; //通道未打开

    public static final String STATE_FAIL_SEND_DATA = "0002";      //发送数据失败

    public static final String STATE_FAIL_SEND_DATA_ERROR = "0003";      //发送数据格式错误

    public static final String STATE_FAIL_RECEIVE_DATA = "0004";      //接收数据失败

    public static final String STATE_FAIL_SELECT_CHANNEL_ERROR = "0005";      //通信通道选择错误




    /**
     * Message texts that getResult returns for the failure codes above.
     * STATE_FAIL_SEND_DATA_ERROR_ERROR is the message for code "0003".
     */
    public static final String STATE_FAIL_OPEN_CHANNEL_STR = "通道未打开";

    public static final String STATE_FAIL_SEND_DATA_STR = "发送数据失败";

    public static final String STATE_FAIL_SEND_DATA_ERROR_ERROR = "发送数据格式错误";

    public static final String STATE_FAIL_RECEIVE_DATA_STR = "接收数据失败";

    public static final String STATE_FAIL_SELECT_CHANNEL_ERROR_STR = "通信通道选择错误";


    /**
     * The switch compares the strings by content. Because it switches on a String, a null
     * stateCode throws NullPointerException.
     */
    public static String getResult(String stateCode) {
        switch (stateCode) {
            case STATE_FAIL_OPEN_CHANNEL:
                return STATE_FAIL_OPEN_CHANNEL_STR;
            case STATE_FAIL_SEND_DATA:
                return STATE_FAIL_SEND_DATA_STR;
            case STATE_FAIL_SEND_DATA_ERROR:
                return STATE_FAIL_SEND_DATA_ERROR_ERROR;
            case STATE_FAIL_RECEIVE_DATA:
                return STATE_FAIL_RECEIVE_DATA_STR;
            case STATE_FAIL_SELECT_CHANNEL_ERROR:
                return STATE_FAIL_SELECT_CHANNEL_ERROR_STR;
            // Any code not listed returns the receive-data failure text, including STATE_OK "0000"
            // and unknown codes such as "0009".
            default:
                return STATE_FAIL_RECEIVE_DATA_STR;
        }

    }

}
