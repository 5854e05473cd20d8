/*
 * Holds a MifareClassic view of an Android Tag; getNfcTag calls MifareClassic.get again whenever
 * the stored view is null and otherwise returns the cached one.
 */
package com.evvonix.nfclibrary.service;

import android.annotation.SuppressLint;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

public class TagMifareService {

	private MifareClassic nfcTag;
	private Tag tag;

	@SuppressLint("NewApi")
	public TagMifareService(Tag tag) {
		this.tag = tag;
		nfcTag = MifareClassic.get(this.tag);
	}

	@SuppressLint("NewApi")
	public MifareClassic getNfcTag() {
		if (nfcTag == null) {
			nfcTag = MifareClassic.get(tag);
		}
		return nfcTag;
	}
}
