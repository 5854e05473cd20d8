/*
 * Both helpers return a new array of the same length and leave the input unchanged; an empty array
 * gives an empty one.
 */
package com.ellato.util;

/**
 * 字节数组工具：M1 卡的数值块低字节在前，各区的校验字节为原字节取反
 */
public class ArrayTookit {

	/** 字节次序倒转（低字节在前的数值转为高字节在前） */
	public static byte[] invertArray(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// For example, {01, 02, 03} becomes {03, 02, 01}.
			out[i] = data[data.length - 1 - i];
		}
		return out;
	}

	/** 逐字节取反（由校验字节还原原字节） */
	public static byte[] reverse(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// For example, 0x0F becomes 0xF0; applying it twice restores the input.
			out[i] = (byte) ~data[i];
		}
		return out;
	}
}
