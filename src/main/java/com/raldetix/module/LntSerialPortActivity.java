/*
 * Owns the serial port of a card reader. The three-argument onCreate opens the port and starts a
 * reader thread; the thread sleeps 50 ms before each read and hands every chunk to dealReceived.
 * dealReceived rebuilds frames of header, length byte and payload, and passes each complete frame
 * as a hex string to the subclass's onDataReceived. Outgoing data goes through the send methods,
 * and sendContentHexString adds a header, a length byte and an XOR checksum. Frame state is
 * guarded by lockKey, and onDestroy interrupts the thread, writes a stop command and closes the
 * port.
 */
package com.raldetix.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortFinder;

import com.raldetix.app.util.SharedTookit;
import com.raldetix.util.ByteUtil;
import com.raldetix.util.MyByteUtil;
import com.raldetix.util.ParameterValues;
import com.raldetix.util.ProtocolEnum;
import com.raldetix.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public abstract class LntSerialPortActivity extends Activity {
    private static final String TAG = "LntSerialPortActivity";

    protected SerialPort mSerialPort = null;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;

    public SerialPortFinder mSerialPortFinder = new SerialPortFinder();
    
    /**
     * Set when a chunk held only the header, so the first byte of the next chunk is taken as the
     * length.
     */
    private boolean headFlag = false;
    
    Object lockKey = new Object();
    
    /**
     * Bytes still expected for the current frame after its length byte; 0 means no frame is in
     * progress.
     */
    private int recMsgLength = 0;
    
    private StringBuffer receMsg = new StringBuffer();
    
    /**
     * elapsedRealtime of the previous chunk, used for the 300 ms gap check.
     */
    private long timer;
    
    /**
     * 从配置文件中获取串口地址和串口波特率初始化串口
     * @return
     * @throws SecurityException
     * @throws IOException
     * @throws InvalidParameterException
     */
    private SerialPort getSerialPort() throws SecurityException, IOException, InvalidParameterException {
            if (mSerialPort == null) {
                    /* Read serial port parameters */
                    SharedPreferences sp = SharedTookit.getShared(LntSerialPortActivity.this);
                    String path = sp.getString("DEVICE", "");
                    // Integer.decode accepts decimal or 0x-prefixed values; missing keys fall back
                    // to "" and -1, which are rejected below.
                    int baudrate = Integer.decode(sp.getString("BAUDRATE", "-1"));

                    /* Check parameters */
                    if ( (path.length() == 0) || (baudrate == -1)) {
                            throw new InvalidParameterException();
                    }

                    /* Open the serial port */
                    mSerialPort = new SerialPort(new File(path), baudrate, 0);
            }
            return mSerialPort;
    }

    /**
     * 通过参数初始化串口
     * @param paramSerialPortDev 
     * @param paramSerialPortBaud
     * @return
     * @throws SecurityException
     * @throws IOException
     * @throws InvalidParameterException
     */
    private SerialPort getSerialPort(String paramSerialPortDev,int paramSerialPortBaud) throws SecurityException, IOException, InvalidParameterException {
        // Opens the port only once; closeSerialPort resets the field, so a later call opens it
        // again.
        if (mSerialPort == null) {
            /* Check parameters */
            if ( (paramSerialPortDev == null || paramSerialPortDev.length() == 0) || (paramSerialPortBaud < 0)) {
                throw new InvalidParameterException();
            }
            /* Open the serial port */
            mSerialPort = new SerialPort(new File(paramSerialPortDev), paramSerialPortBaud, 0);
        }
        return mSerialPort;
    }
    
    /**
     * 关闭串口
     */
    private void closeSerialPort() {
            if (mSerialPort != null) {
                    mSerialPort.close();
                    mSerialPort = null;
            }
    }
    
    
    /**
     * 对话框
     */
    private void DisplayError(String resourceId)
    {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("Error");
            b.setMessage(resourceId);
            b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // Every error shown here ends the activity once the user presses OK.
                       LntSerialPortActivity.this.finish();
                   }
            });
            b.show();
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This overload opens no port and always shows the configuration error dialog.
        Constant.init();
        DisplayError(ParameterValues.getString("error_configuration"));
    }

    /**
     * 
     * @param savedInstanceState
     * @param paramSerialPortDev 串口路径
     * @param paramSerialPortBaud 波特率
     */
    protected void onCreate(Bundle savedInstanceState,String paramSerialPortDev, int paramSerialPortBaud) {
        super.onCreate(savedInstanceState);
        Constant.init();
        try {
            // The streams are assigned before the thread starts because the thread exits when
            // mInputStream is null; each failure type shows its own dialog and leaves the thread
            // unstarted.
            mSerialPort = getSerialPort(paramSerialPortDev, paramSerialPortBaud);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
        }catch (SecurityException e) {
            DisplayError(ParameterValues.getString("error_security"));
        }catch (IOException e) {
            DisplayError(ParameterValues.getString("error_unknown"));
        } catch (InvalidParameterException e) {
                   DisplayError(ParameterValues.getString("error_configuration"));
        }
    }

    private class ReadThread extends Thread {

            @Override
            public void run() {
                    super.run();
                    while(!isInterrupted()) {
                            int size;
                            try {
                            	// An interrupt during this sleep ends the loop through
                            	// InterruptedException, and an IOException from read also ends the
                            	// thread.
                            	Thread.sleep(50);
                                byte[] buffer = new byte[1024];
                                if (mInputStream == null) return;
                                size = mInputStream.read(buffer);
                                if (size > 0) {
                                		dealReceived(buffer, size);
                                }
                            } catch (IOException e) {
                                    e.printStackTrace();
                                    return;
                            }catch (InterruptedException e) {
                            	e.printStackTrace();
                            	return;
                            }
                    }
            }
    }
    
    /**
     * 处理接收到的信息
     * @param buffer
     * @param size
     */
    private void dealReceived(byte[] buffer, int size){
    	
    	synchronized (lockKey) {
    		
    		// A gap of more than 300 ms since the previous chunk abandons a partial frame, so the
    		// next chunk is taken as a new frame only if it starts with the header.
    		if(timer != 0 && recMsgLength != 0){
    			long tempTime = SystemClock.elapsedRealtime();//当前时间
    			long diffrential = tempTime - timer;//超时计算
    			if(diffrential > 300){//300毫秒超时
    				recMsgLength = 0 ;//接收长度归0
    			}
    		}
    		
    		String dealString = StringUtil.bytesToHexStr(buffer, 0, size);//转化成16进制字符串
    		
    		timer = SystemClock.elapsedRealtime();//当前时间
    		
    		// The header fills the first 2 hex characters and the length byte the next 2, and the
    		// length counts the bytes after it: a length of 05 means 10 more hex characters.
    		if(dealString.startsWith(ProtocolEnum.RECE_HEADER.getCode()) && recMsgLength == 0){//判断是否有前缀且是新的开始，如果是新开始，重置数据
    			headFlag = true ;
    			receMsg = new StringBuffer(ProtocolEnum.RECE_HEADER.getCode());
    			if(dealString.length() >= 4){//收集到了2位数据
    				recMsgLength = MyByteUtil.getInt(StringUtil.hex2byte(dealString.substring(2, 4)));//计算要接收的长度
    				headFlag = false ;
    				receMsg.append(dealString.subSequence(2, 4));
    				dealString = dealString.substring(4);
    			}
    		}else if(headFlag){
    			recMsgLength = MyByteUtil.getInt(StringUtil.hex2byte(dealString.substring(0, 2)));
    			headFlag = false ;
    			receMsg.append(dealString.subSequence(0, 2));
    			dealString = dealString.substring(2);
    		}
    		
    		if(recMsgLength > 0){
	    		// A chunk longer than the remaining count completes the frame; the rest starts anew.
	    		if(dealString.length() <= recMsgLength *2){
	    			// Example: with 5 bytes expected, a 6-character chunk leaves 2 bytes expected,
	    			// and a later 4-character chunk brings the count to 0 and completes the frame.
	    			recMsgLength = recMsgLength - dealString.length() / 2;
	    			receMsg.append(dealString);
	    			// Characters 4 and 5 of receMsg are the first byte after the length.
	    			if(recMsgLength==0 && !"12".equals(receMsg.toString().substring(4, 6))){//接收完成，且不是之前发送的
	    				onDataReceived(receMsg.toString());/*回调，处理接收到的信息*/
	    			} 
	    		}else{//如果接收的数据大于应接收的数据，先完成当前帧，剩余数据重新处理
	    			// Example: with 2 bytes expected, an 8-character chunk closes the frame with
	    			// its first 4 characters, and the last 4 are turned back into bytes and
	    			// processed again. They start a new frame only if they begin with the header;
	    			// otherwise they are dropped. The nested call takes lockKey again, which Java
	    			// monitors allow on the same thread.
	    			String rest = dealString.substring(recMsgLength * 2);
	    			receMsg.append(dealString.substring(0, recMsgLength * 2));
	    			recMsgLength = 0 ;
	    			if(!"12".equals(receMsg.toString().substring(4, 6))){
	    				onDataReceived(receMsg.toString());
	    			}
	    			receMsg = new StringBuffer();
	    			byte[] restBytes = StringUtil.hex2byte(rest);
	    			dealReceived(restBytes, restBytes.length);
	    		}
    		}
		}
    }
    

    /**
     * 发送二进制数据
     * @param bs
     */
    protected void sendBytes(byte[] bs) {
    		try {
				// Write failures are printed and swallowed, so callers get no signal that the
				// bytes were not sent.
				mOutputStream.write(bs);
			} catch (IOException e) {
				e.printStackTrace();
			}
    }
    
    /**
     * 发送HEX字符串的数据
     */
    protected void sendHexString(String data){
    	
    	try {
    		// Non-hex input is logged and nothing is written.
    		byte[] bs = StringUtil.hex2byte(data);
			mOutputStream.write(bs);
		} catch (IllegalArgumentException e){
			Log.e(TAG, "输入的不是HEX字符");
		}catch (IOException e) {
			Log.e(TAG, "发送数据错误");
			e.printStackTrace();
		}
    }
    
    /**
     * 加上包头、长度和异或校验后发送的数据
     * @param data
     */
    protected void sendContentHexString(String data,String sno){
    	try {
    		data += sno;
    		// The length counts the payload with sno plus one byte for the checksum, so 4 payload
    		// bytes give 5; only the first byte that ByteUtil.getBytes returns is used.
    		String length = StringUtil.bytesToHexStr(ByteUtil.getBytes(data.length()/2+1), 0, 1);
    		data = ProtocolEnum.SEND_HEADER.getCode()+ length + data;
    		// The XOR covers the header, length and payload, and is appended as hex before the
    		// whole frame is converted to bytes.
    		data += StringUtil.bytesXor(StringUtil.hex2byte(data));
    		
    		byte[] bs = StringUtil.hex2byte(data);
			mOutputStream.write(bs);
		} catch (IllegalArgumentException e){
			Log.e(TAG, "输入的不是HEX字符");
		}catch (IOException e) {
			Log.e(TAG, "发送数据错误");
			e.printStackTrace();
		}
    }
    
    protected abstract void onDataReceived(String hexString);

    @Override
    protected void onDestroy() {
            // The thread is interrupted first, then the stop command is written while the port is
            // still open, and the port closes after a 50 ms wait.
            if (mReadThread != null)
            	mReadThread.interrupt();
            if(mOutputStream != null){
            	sendHexString("BA031204AF");//立即停止所有的指令
            }
            try {
            	Thread.sleep(50);
            } catch (InterruptedException e) {
            	e.printStackTrace();
            }
            closeSerialPort();
            mSerialPort = null;
            super.onDestroy();
    }

}
