/*
 * Reads the card wallet balance over an IIccChannel. Each balance APDU is sent in order, and every
 * response must end in status word 9000. The data of the second response is read as a hex balance
 * in fen. getBalance turns that into a yuan string capped at 9999.99. fenIntToYuanStr does the
 * decimal formatting.
 */
package com.garbebex.sharkey.business;

import com.evvonix.rechargelibrary.util.LNTReData;
import com.garbebex.sharkey.business.interf.IIccBusiness;
import com.garbebex.sharkey.channel.interf.IIccChannel;
import com.garbebex.sharkey.utils.HexSupport;
import com.garbebex.sharkey.utils.SharykeyConstants;

/**
 * 实现IIccBusiness接口
 *
 */
public class IccBusinessLingnantongImpl implements IIccBusiness {
    private IIccChannel bleChannelImpl;
    
    public IccBusinessLingnantongImpl(IIccChannel bleChannelImpl) {
        this.bleChannelImpl=bleChannelImpl;
    }
    
    /**
     * 取余额，单位分
     * @return 余额的十进制字符串，查询失败返回空串
     */
    public String getBalanceFen() {
        String balance="";
        try {
            // Commands are sent in array order. The reply to index 1 holds the balance. If the
            // array has fewer than two entries, balance stays empty and hexStr2Long throws, so the
            // method returns "".
            String[] apdus=SharykeyConstants.APDU_QUERY_BALANCE_BASE;
            for (int i = 0; i < apdus.length; ++i) {
                String rets=HexSupport.toHexFromBytes(bleChannelImpl.transmit(HexSupport.toBytesFromHex(apdus[i])));
                
                //长度小于4，异常
                if (rets==null || rets.length()<4) {
                    LNTReData.LntLog("", "第{}条apdu指令返回数据[{}]异常，余额查询失败，关闭通道!");
                    return balance;
                }
                //截取最后四位状态字不为9000，异常
                if (!"9000".equals(rets.substring(rets.length()-4))) {
                    LNTReData.LntLog("", "第{}条apdu指令返回数据[{}]状态字不为9000，余额查询失败，关闭通道!");
                    return balance;
                }

                //成功，根据接口逻辑向下执行
                if (i == 1) {    //返回值处理,余额
                    
                    String data=rets.substring(0,rets.length()-4);
                    // At least 8 hex characters (4 bytes) are required. Longer data is kept whole.
                    if (data==null || data.length()<8) {
                        LNTReData.LntLog("余额卡片返回值为[{}],返回空串，结束查询!",data);
                        return balance;
                    }
                    LNTReData.LntLog("余额卡片返回值为[{}]",data);
                    balance=data;
                }
            }
            //卡片返回的十六进制余额转为十进制
            long fen=hexStr2Long(balance);
            LNTReData.LntLog("余额计算结果为：{}分", ""+fen);
            return String.valueOf(fen);
        }
        catch (Exception exc) {
            LNTReData.LntLog( "getBalance exp!", "" + exc );
        }
        return balance;
    }

    @Override
    public String getBalance() {
        String balance=getBalanceFen();
        
        if (balance==null || balance.length()==0) {
            LNTReData.LntLog("", "未查询到余额！");
            return balance;
        }else{
            
            // balance here is the decimal fen string from getBalanceFen.
            long intVal=Long.parseLong(balance);
            String str="";
            // 999999 fen equals 9999.99 yuan, so larger balances are clamped to that upper limit.
            if (intVal<=999999) {
                str=fenIntToYuanStr(intVal);
                LNTReData.LntLog("余额查询结果为：{}", ""+str);
            }else{
                str="9999.99";
                LNTReData.LntLog("余额查询结果为：{}，但超出范围，返回上限值9999.99", str+"");
            }
            return str;
        }
    }
    
    public static long hexStr2Long(String sHexData) {
        // Parses base 16 into a long. An empty or non-hex string throws NumberFormatException.
        return Long.valueOf(sHexData, 16);
    }
    
    /**
     * The last two decimal digits become the fen part. For example, 1000 gives "10.00" and 5 gives
     * "0.05".
     */
    public static String fenIntToYuanStr(long fen){
        String sFen=String.valueOf(fen);
        
        if (fen >= 0) {
            if (sFen.length() == 0) {
                return "0.00";
            }
            else if (sFen.length() == 1) {
                return "0.0" + fen;
            }
            else if (sFen.length() == 2) {
                return "0." + fen;
            }else{
                return sFen.substring(0,sFen.length()-2)+"."+sFen.substring(sFen.length()-2);
            }
        }else{
            // For negatives the minus sign takes one character, so the length checks are one
            // higher. For example, -5 gives "-0.05", -45 gives "-0.45" and -1234 gives "-12.34".
            if (sFen.length() == 2) {
                return "-0.0" + (-fen);
            }
            else if (sFen.length() == 3) {
                return "-0." + (-fen);
            }else{
                return sFen.substring(0,sFen.length()-2)+"."+sFen.substring(sFen.length()-2);
            }
        }
    }

}
