/*
 * Wraps the IsoDep link of the tag carried by the intent to exchange raw APDUs. NfcReset must run
 * first, since it sets tag and isoDep and connects. isConnect records the link state, and nfcClose
 * clears it.
 */
package com.evvonix.nfclibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Handler;

public class NfcTransceive {
	@SuppressWarnings("unused")
	private Activity activity;
	@SuppressWarnings("unused")
	private Handler handler;
	private Intent intent ;
	
	private Tag tag;
	private IsoDep isoDep;
	public boolean isConnect = false;
	/**
	 * Returned on any exchange failure; its last two bytes are not 90 00, so checkApduResponce
	 * reports false.
	 */
	private byte[] defaultResponse={0x00,(byte) 0xa4};
	public NfcTransceive(Activity activity,Handler handler,Intent intent){
		this.activity = activity;
		this.handler = handler;
		this.intent = intent;
	}
	@SuppressLint("NewApi")
	public boolean NfcReset(){
		tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		isoDep = IsoDep.get(tag);
		try{
			// A connect failure is swallowed and leaves isConnect false, which is then returned.
			if(!isConnect){
			isoDep.connect();
			isConnect=true;
			}
		}catch(Exception e){
			
		}
		return isConnect;
	}
	
	@SuppressLint("NewApi")
	public short getSak(){
		return NfcA.get(tag).getSak();
	}
	
	@SuppressLint("NewApi")
	public byte[] LntNfctransceive(byte[] cmdCode) {
		try {
			byte[] response = isoDep.transceive(cmdCode);
			// SW1 == 0x61: 还有数据, 用 GET RESPONSE 取回并拼接
			if (response[response.length - 2] == (byte) 0x61) {
				byte[] getResponse = new byte[] { (byte) 0x00,
						(byte) 0xc0,(byte) 0x00,(byte) 0x00,
						response[response.length - 1] };
				byte[] reulst = LntNfctransceive(getResponse);
				byte[] ret = new byte[response.length - 2 + reulst.length];
				int retIndex = 0;
				for (int i = 0; i < response.length - 2; i++) {
					ret[retIndex] = response[i];
					retIndex++;
				}
				for (int i = 0; i < reulst.length; i++) {
					ret[retIndex] = reulst[i];
					retIndex++;
				}
				return ret;
			} else {
				return response;
			}

		} catch (Exception e) {
			nfcClose();
			return defaultResponse;
		}
	}
	@SuppressLint("NewApi")
	public void nfcClose(){
		if(isConnect){
			try {
				isoDep.close();
				isConnect = false;
			} catch (Exception e) {
				
			}
		}
	}
	/**
	 * Arrays shorter than two bytes throw.
	 */
	public static boolean checkApduResponce(byte[] responceValue) {
		if (responceValue[responceValue.length - 2] == (byte) 0x90
				&& responceValue[responceValue.length - 1] == (byte) 0x00)
			return true;
		else
			return false;
	}

}
