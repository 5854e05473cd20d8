/*
 * Turns the asynchronous card callbacks into blocking request and response calls. Each public
 * command has CardManager build a frame. sendData then pushes the frame through ServiceManager and
 * polls until a listener callback stores a reply through receiveData, or until about five seconds
 * pass. The two volatile fields are the hand-off between the callback thread and the waiting
 * caller, so only one command can be in flight at a time.
 */
package cn.com.cylalix.julinklib;

import android.util.Log;

import cn.com.cylalix.slmlib.CardManager;
import cn.com.cylalix.slmlib.listeners.ICardListener;

import java.util.Arrays;
import java.util.List;

public class ApduHelper  implements ICardListener{

    private static final int TIMEOUT = 5000;
    private static final String TAG = "ApduHelper";

    private static ApduHelper m_hpApdu = null;
    private CardManager  m_mgCard = null;
    private boolean m_bIsConnect = false;

    private volatile boolean m_bRecevice = false;
    private volatile byte[] m_buffResp = null;



    /**
     * Registers this instance as a CardManager listener, so card callbacks reach the shared helper
     * that getInstance returns.
     */
    public ApduHelper(){
        m_mgCard = CardManager.getInstance();
        m_mgCard.addListener(this);
    }

    public static  ApduHelper getInstance(){

        if( m_hpApdu == null){
            m_hpApdu = new ApduHelper();
        }
        return m_hpApdu;
    }

    public boolean openCard() {
        byte[] cmd = m_mgCard.setSePower(true);
        byte[] resp = sendData(cmd);
        byte[] result = new byte[1];
        result[0] = 0x01;
        // onCardStatusChange(true) delivers {0x01}, so true means the card reported that power is
        // on. A timeout returns null, which gives false.
        if( Arrays.equals(resp,result)){
            return  true;
        }
        else{
            return false;
        }

    }

    public boolean closeCard(){

        byte[] cmd = m_mgCard.setSePower(false);
        byte[] resp = sendData(cmd);
        byte[] result = new byte[1];
        result[0] = 0x00;
        if( Arrays.equals(resp,result)){
            return  true;
        }
        else{
            return false;
        }

    }

    public byte[] showBalance(boolean key, int timeout, List<byte[]> list){
        byte[] cmd =  m_mgCard.showBalance(key, timeout, list);
        return sendData(cmd);
    }

    public byte[] sendSeData(byte[] data) {
        byte[] cmd =  m_mgCard.sendSeData(data);
        return sendData(cmd);
    }

    public byte[] sendData(byte[] buf){
        // Both fields are reset before sending, so a reply left over from an earlier command is
        // never returned.
        m_bRecevice = false;
        m_buffResp = null;
        if( ServiceManager.sendSeData(buf) == false) {
            return  null;
        }
        int nTimeCount = 0;
        // 等待回应，超时后放弃
        while( m_bRecevice == false && nTimeCount < TIMEOUT){
            // Counts in 10 ms steps, so a TIMEOUT of 5000 allows 500 sleeps, roughly five seconds.
            nTimeCount += 10;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if( nTimeCount >= TIMEOUT){
            // Storing null here makes a timed-out command return null.
            receiveData( null);
        }
        return m_buffResp;
    }

    @Override
    public void onCardStatusChange(boolean b) {
        m_bIsConnect = b;
        if( b == true){
            receiveData( new byte[] {0x01});
        }else{
            receiveData( new byte[] {0x00});
        }
    }

    @Override
    public void onCardContinueData(byte[] bytes) {
        try{
            // Continuation frames are sent without resetting the wait flags, so the pending
            // sendData keeps waiting for the final onCardRespData.
            byte[] buff = m_mgCard.sendSeData(bytes);
            ServiceManager.sendSeData(buff);
        }catch (Exception e ){
            Log.e( TAG, e.getMessage());
        }

    }

    @Override
    public void onCardRespData(int nStatus, byte[] bytes) {
        receiveData(bytes);
    }

    @Override
    public void onSeVersion(String version) {
    }

    /**
     * 存到buffer
     * @param buffOri
     */
    private void receiveData(byte[] buffOri){
        m_buffResp = buffOri;
        m_bRecevice = true;
    }

}
