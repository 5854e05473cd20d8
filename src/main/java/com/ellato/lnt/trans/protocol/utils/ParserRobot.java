/*
 * Converts between byte arrays and AbstractMessage subclasses by reflecting on fields annotated
 * with DataType. `dataToObject` takes the direct superclass's declared fields and then the class's
 * own, each ordered by `sort`, and `setFieldValue` consumes bytes for each one from a shared
 * ByteArrayReader. `objectToBytes` walks the same order, and `getFieldValue` appends each field's
 * encoding to one ByteArrayOutputStream. Each field is either SIMPLE, a fixed `length` of bytes,
 * or LV, a length prefix of `len` bytes followed by the data. Unannotated fields take no part in
 * either direction.
 */
package com.ellato.lnt.trans.protocol.utils;

import com.ellato.lnt.trans.protocol.AbstractMessage;
import com.ellato.lnt.trans.protocol.ParseException;
import com.evvonix.trans.protocol.annotation.DataType;
import com.evvonix.trans.protocol.annotation.DataType.Code;
import com.evvonix.trans.protocol.annotation.DataType.Type;
import com.evvonix.trans.protocol.utils.Bytes;
import com.evvonix.trans.protocol.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *实现数据与对象的转换,对象的类型为AbstractMessage的子类,对象的字段通过DataType的注解
 *来实现数据的构造。先处理父类中声明的字段,再处理子类中声明的字段。
 *DataType中的属性如下:
 *seq()  字段在数据结构体中的顺序
 *Type type();  type值决定在写入数据中的包装形式,只有简单类型和LV类型是两种不同的类型
 *Code code();  写入数据的编码方式
 *lennth() 当写入数据的类型是简单型时,需要知道这个数据的长度
 *len() 当写入数据的类型是LV时,需要知道这个L值的占用字节长度,只支持1,2,4这3种值
 *
 */
public class ParserRobot {

	/**
	 * 将二进制数据转换为目标对象,按照每个字段注解中的顺序依次解析
	 * data 二进制数组
	 * msg 需要赋值的对象
	 * @return 对象
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object dataToObject(byte[] data,AbstractMessage msg) throws ParseException{
		// The message passed in is filled in place and returned.
		Class targetClass = msg.getClass();
		ByteArrayReader bar = new ByteArrayReader(data);
		try {
			// Only the immediate superclass comes before the subclass; fields of ancestors further
			// up are not read.
			Field[] f =  targetClass.getSuperclass().getDeclaredFields();
			f = sort(f);
			for (Field field : f) {
				setFieldValue(bar, field, msg);
			}
			Field[] fields =  targetClass.getDeclaredFields();
			fields = sort(fields);
			for (Field field : fields) {
				setFieldValue(bar, field, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure in the try block is printed and rethrown as ParseException. That
			// includes a seq outside the array in `sort` and a short buffer in the reader.
			throw new ParseException(e);
		}
		return msg;
	}
	/**
	 * 排序的原则是尽量按照定义中的注解的顺序,一是方便处理,二是保证不会出现NPE
	 */
	private static Field[] sort(Field[] fields) {
		// seq is used directly as an array index, so it must lie in 0..fields.length-1, counting
		// all declared fields, annotated or not. Unannotated fields fill slots from the end, but
		// never over a field already placed; a seq equal to one of those slots or to another seq
		// replaces that field. Empty slots stay null and are skipped by setFieldValue and
		// getFieldValue.
		Field[] a = new Field[fields.length];
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if(field.isAnnotationPresent(DataType.class)){
				DataType dataType = field.getAnnotation(DataType.class);
				int index = dataType.seq();
				// Worked case with three fields: an unannotated field u at i=0 goes to a[2]; a
				// field v with seq 2 at i=1 then overwrites u, so u is never processed.
				a[index] = field;
			}else if(a[fields.length-1 - i] == null){
				a[fields.length-1 - i] = field;
			}
		}
		return a;
	}

	/**
	 * 排序的原则是尽量按照定义中的注解的顺序,一是方便处理,二是保证不会出现NPE
	 * 在这个方法中如果field没有注解不会被加到数组中
	 */
	private static Field[] sort2(Field[] fields) {
		// Only annotated fields are kept, so here seq must lie within 0 to the annotated count
		// minus 1.
		List<Field> temp = new ArrayList<Field>();
		for (Field field : fields) {
			if(field.isAnnotationPresent(DataType.class)){
				temp.add(field);
			}
		}
		Field[] a = new Field[temp.size()];
		for (Field field : temp) {
			DataType dataType = field.getAnnotation(DataType.class);
			int index = dataType.seq();
			a[index] = field;
		}
		return a;
	}

	/**
	 * 将数据赋值到对象中
	 * @param bar 入参的数据源数据,从这里读取byte
	 * @param f 需要给这个字段赋值
	 * @param target 目标对象
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes" })
	public static void setFieldValue(ByteArrayReader bar,Field f,Object target) throws Exception {
		if(f != null){
			//是非访问权限不让设置,需要在这里加一段判断
			if(!f.isAccessible()){
				f.setAccessible(true);
			}
			//字段没有使用过DataType注解,会导致Annotation为null
			DataType dataType = f.getAnnotation(DataType.class);
			// A field without the annotation consumes no bytes, so the cursor stays put for the
			// next field.
			if(dataType !=null){
				setValue(bar, f, dataType, target);
			}
		}
	}
	@SuppressWarnings({"rawtypes" })
	private static void setValue(ByteArrayReader bar,Field f,DataType dataType,Object target)throws Exception {
		//field.getType()会获得目标对象的属性类型,注意对象的属性的类型可以随意定义，但注解一定要和类型对应
		Class c = f.getType();
		//从注解中获得数字类型，数字类型分为简单型和LV类型,这个方法只支持这两种
		Type type = dataType.type();
		//DataType中读取code为数据编码的类型
		Code code = dataType.code();
		//DataType中读取length为简单类型数据的长度
		int length = dataType.length();
		//DataType中读取len为LV情况下,用几个字节长度来标记L的长,len只支持(1,2,4),其他值暂时不支持
		int len = dataType.len();
		byte[] bytes = null;
		if(type.equals(Type.SIMPLE)){
			// SIMPLE reads exactly `length` bytes. LV reads a prefix of `len` bytes first, so with
			// len 1 the bytes 03 41 42 43 yield 3 and then "ABC".
			bytes = bar.read(length);
		}else if(type.equals(Type.LV)){
			int dataLength = getLength(bar, len);
			bytes = bar.read(dataLength);
		}
		// If no branch below matches, value stays null and is still set, even though the bytes
		// were already consumed. Setting null on a primitive field throws
		// IllegalArgumentException.
		Object value = null;
		//获得想要的字段类型
		if(c == byte.class){
			// Only the first byte of the slice is kept; any further bytes are skipped over.
			value = bytes[0];
		}else if(c == byte[].class){
			value = bytes;
		}else if(c ==  String.class){
			//定义的是字符串,要找编码方式 code
			if(code.equals(Code.ASCII)){
				try {
					value = new String(bytes,"ASCII");
				} catch (UnsupportedEncodingException e) {}
			}else if(code.equals(Code.BCD)){
				value = StringUtil.bcd2Str(bytes);
			}else if(code.equals(Code.HEX)){
				value = StringUtil.bytes2HexString(bytes);
			}else{
				//其它的编码方式暂时不支持
			}
		}else{
			//其它的类型（主要是数字类型）暂时不支持
		}
		//设置字段的值,如果类型不匹配是有可能抛出异常的
		f.set(target, value);
	}


	/**
	 * 这个方法将LV解析成具体的N的值来
	 * @param bar 数据传输源
	 * @param length 
	 * @return
	 */
	private static int getLength(ByteArrayReader bar, int length) {
		int result = 0;
		switch (length) {
		case 1:
			// The 1-byte prefix is read as unsigned, 0 to 255.
			result = bar.readByte() & 0xFF;
			break;
		case 2:
			// Two bytes big-endian, unsigned, from 0 to 65535.
			result = bar.readShort();
			break;
		case 4:
			// Four bytes big-endian; a negative result is then rejected by `read`.
			result = bar.readInt();
			break;
		default:
			// With any other `len`, no prefix is consumed and the value is read as zero bytes.
			System.out.println("LV结构的值没有指定L的长度,默认L的长度为0");
		}
		return result;
	}

	@SuppressWarnings("rawtypes")
	public static byte[] objectToBytes(AbstractMessage msg) {
		// Exceptions are printed, not thrown, so the result holds only the bytes written before
		// the failure.
		Class targetClass = msg.getClass();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Field[] p = targetClass.getSuperclass().getDeclaredFields();
			p = sort(p);
			for (Field field : p) {
				getFieldValue(out,field,msg);
			}

			Field[] f = targetClass.getDeclaredFields();
			f = sort(f);
			for (Field field : f) {
				getFieldValue(out,field,msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				out.flush();
				// Closing a ByteArrayOutputStream does not discard its buffer, so `toByteArray`
				// still works afterwards.
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out.toByteArray();
	}

	public static void getFieldValue(ByteArrayOutputStream out, Field f,AbstractMessage msg) throws Exception {
		if(f != null){
			//是非访问权限不让设置,需要在这里加一段判断
			if(!f.isAccessible()){
				f.setAccessible(true);
			}
			//字段没有使用过DataType注解,会导致Annotation为null
			DataType dataType = f.getAnnotation(DataType.class);
			if(dataType !=null){
				getFieldValue(out, f, dataType, msg);
			}
		}
	}

	private static void getFieldValue(ByteArrayOutputStream out, Field f,
			DataType dataType, Object msg) throws Exception {
		//field.getType()会获得目标对象的属性类型,注意对象的属性的类型可以随意定义，但注解一定要和类型对应
		@SuppressWarnings("rawtypes")
		Class c = f.getType();
		//从注解中获得数字类型，数字类型分为简单型和LV类型,这个方法只支持这两种
		Type type = dataType.type();
		//DataType中读取code为数据编码的类型
		Code code = dataType.code();
		//DataType中读取length为简单类型数据的长度
		int length = dataType.length();
		//DataType中读取len为LV情况下,用几个字节长度来标记L的长,len只支持(1,2,4),其他值暂时不支持
		int len = dataType.len();
		Object fieldValue = f.get(msg);
		// Null and fixed-length values are normalized before encoding, but ASCII text is fitted by
		// getValueBytes from the field's own value. A null String comes back as a byte[] of 0xFF
		// and is written raw whatever the code.
		fieldValue = completeData(c, fieldValue, length);
		byte[] bytes = null;
		// Dispatch uses the runtime type after `completeData`, so a null String arrives here as
		// byte[] and is written raw.
		if(fieldValue instanceof Byte){
			bytes = new byte[]{(Byte)fieldValue};
		}else if(fieldValue instanceof byte[]){
			bytes = (byte[]) fieldValue;
		}else if(fieldValue instanceof String){
			if(code.equals(Code.ASCII)){
				// Encoded from the raw field value; for example, "AB" with length 4 becomes 00 00
				// 41 42.
				bytes = getValueBytes(f.get(msg), code, length);
			}else if(code.equals(Code.BCD)){
				//BCD编码的字符串不做转换
			}else if(code.equals(Code.HEX)){
				// `completeData` has already cut or padded the string to `length*2` hex digits
				// when `length` is nonzero.
				bytes = StringUtil.hexString2Bytes((String)fieldValue);
			}
		}
		if(type.equals(Type.SIMPLE)){
			out.write(bytes);
		}else if(type.equals(Type.LV)){
			// The prefix holds the encoded byte count. For len 1 only the low 8 bits are written,
			// so 300 (0x12C) becomes 0x2C.
			int dataLength = bytes.length;
			if(len == 1 ){
				out.write((byte)dataLength);
			}else if(len == 2 ){
				out.write(Bytes.getShort(dataLength));
			}else if(len ==4){
				out.write(Bytes.getInt(dataLength));
			}
			// With a `len` other than 1, 2 or 4, the data is written with no prefix.
			out.write(bytes);
		}
	}
	private static Object completeData(Class c, Object fieldValue, int length) {
		if(c== byte.class){
			if(fieldValue == null){
				// A null byte field is written as 0xFF.
				fieldValue = (byte)0xFF;
			}
		}else if(c == byte[].class){
			if(fieldValue == null){
				byte[] temp = new byte[length];
				Arrays.fill(temp, (byte)0xFF);
				fieldValue = temp;
			}else{
				byte[] temp;
				byte[] value = (byte[])fieldValue;
				// A length of 0 leaves the array untouched. Otherwise {1,2} with length 4 becomes
				// {0,0,1,2}, and {1,2,3,4,5} becomes {1,2,3,4}.
				if(length != 0){
					if(value.length != length){
						temp = new byte[length];
						if(value.length > length){
							System.arraycopy(value, 0, temp, 0, length);
						}else{
							System.arraycopy(value, 0, temp, length- value.length, value.length);
						}
					}else{
						temp = value;
					}
					fieldValue = temp; 
				}
			}
		}else if(c == String.class){
			if(fieldValue == null){
				byte[] temp = new byte[length];
				Arrays.fill(temp, (byte)0xFF);
				fieldValue = temp;
			}else{
				String value = (String)fieldValue;
				// The string is measured as hex digits, two per byte. With length 2, "123456" is
				// cut to "1234", and "12" is passed to `appendLeft0` with a target of 4
				// characters.
				int valueLen = value.length()/2;
				if(length != 0){
					if(valueLen != length){
						String temp;
						if(valueLen > length){
							//截取
							temp = value.substring(0, length * 2);
						}else{
							//左补0
							temp = StringUtil.appendLeft0(value, length*2);
						}
						fieldValue = temp; 
					}
				}
			}
		}
		return fieldValue;
	}
	/**
	 * 将数据转换为byte[],这个方法在string的编码方式中做了些限定,请注意
	 * @param obj
	 * @param codeType
	 * @param limit
	 * @return
	 */
	public static byte[] getValueBytes(Object obj, Code codeType,int limit) {
		byte[] value = new byte[0];
		if(obj ==null){
			//空值按照limit个字节补"00"
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < limit; i++) {
				sb.append("00");
			}
			obj = sb.toString();
		}
		if(codeType.equals(Code.ASCII)){
			try {
				value = (obj.toString()).getBytes("ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else if(codeType.equals(Code.BCD)){
			String temp = obj.toString();
			if(temp != null && temp.length()!=0){
				// The whole string is parsed as a long, so non-digit input throws
				// NumberFormatException.
				value = Bytes.getBCD(Long.parseLong(temp));
			}
		}else if(codeType.equals(Code.HEX)){
			String v = obj.toString();
			// An odd-length string gets a leading zero, so "ABC" becomes "0ABC" before conversion.
			if(v.length()%2 != 0){
				v = "0" + v;
			}
			value = StringUtil.hexStringToByteArray(v);
		}else if(codeType.equals(Code.UCS2)){
			try {
				// Big-endian UTF-16, two bytes per character in the Basic Multilingual Plane.
				value = obj.toString().getBytes("UTF-16BE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// A limit of 0 keeps the natural length. Otherwise longer output keeps its leading bytes,
		// and shorter output is right-aligned with zero bytes on the left.
		if(limit != 0){
			if(value.length != limit){
				byte[] temp = new byte[limit];
				if(value.length > limit){
					System.arraycopy(value, 0, temp, 0, limit);
				}else{
					System.arraycopy(value, 0, temp, limit- value.length, value.length);
				}
				value = temp; 
			}
		}
		return value;
	} 
}
