/*
 * Converts between byte arrays and message objects by reflection, driven by each field's DataType
 * annotation. dataToObject moves one ByteArrayReader through the direct superclass's declared
 * fields and then the class's own, each list ordered by sort. setFieldValue and setValue decode
 * each annotated field in turn. objectToBytes walks the same two lists in the same order, and
 * getFieldValue writes each field into one ByteArrayOutputStream. completeData and getValueBytes
 * fit outgoing values to a field's declared length.
 */
package com.evvonix.trans.protocol.utils;

import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.trans.protocol.AbstractMessage;
import com.evvonix.trans.protocol.ParseException;
import com.evvonix.trans.protocol.annotation.DataType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: TODO(解析程序)
 */

public class ParserRobot {

    /**
     * @Description: TODO(字节数据转换成对象)
     *@param data
     *@param obj
     *@return
     *@throws ParseException
     */
    public static Object dataToObject(byte[] data, AbstractMessage obj) throws ParseException {
        // One reader serves both header and payload, so its position carries over: the first
        // payload field starts at the byte after the last header field.
        ByteArrayReader reader = new ByteArrayReader(data);
        try {

            /* 解析头部 */
            Field[] supFields = sort(obj.getClass().getSuperclass().getDeclaredFields());
            // Header fields come from the direct superclass only, so a deeper ancestor's fields
            // are never read. Null slots from sort and unannotated fields consume no bytes.
            for (Field f : supFields) {
                setFieldValue(reader, f, obj);
            }
            /* 解析载荷 */
            Field[] fields = sort(obj.getClass().getDeclaredFields());
            for (Field f : fields) {
                setFieldValue(reader, f, obj);
            }

            // Returns the same object that was passed in, now filled. Unannotated fields keep
            // their earlier values.
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as reading past the end of data, is printed and then wrapped in
            // ParseException. Fields already set stay set on obj.
            throw new ParseException(e);
        }
    }

    /**
     * @Description: TODO(属性排序，有seq的属性放在seq位置，否则按倒序放置)
     *@param fields
     *@return
     */
    private static Field[] sort(Field[] fields) {
        // Annotated fields go to slot seq. The others fill from the end in reverse declaration
        // order, so the field declared first of 3 lands in slot 2, but never replace a field
        // already in that slot. A seq out of range throws. Otherwise a duplicate slot keeps the
        // last field written and drops the other. Slots left empty stay null.
        Field[] res = new Field[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            if (f.isAnnotationPresent(DataType.class)) {
                int seq = f.getAnnotation(DataType.class).seq();
                res[seq] = f;
            } else if (res[fields.length - 1 - i] == null) {
                res[fields.length - 1 - i] = f;
            }
        }
        return res;
    }

    /**
     * Keeps only annotated fields, in an array sized by their count, so seq values must run from 0
     * to count-1. A larger seq throws ArrayIndexOutOfBoundsException, and a duplicate seq leaves
     * one slot null.
     */
    private static Field[] sort2(Field[] fields) {
        List<Field> origin = new ArrayList<>();
        for (Field field : fields) {
            if (field.isAnnotationPresent(DataType.class)) {
                origin.add(field);
            }
        }
        Field[] result = new Field[origin.size()];
        for (Field field : origin) {
            result[field.getAnnotation(DataType.class).seq()] = field;
        }
        return result;
    }

    /**
     * @Description: TODO(给对象启功赋予属性)
     *@param reader
     *@param f
     *@param rc
     *@throws Exception
     */
    public static void setFieldValue(ByteArrayReader reader, Field f, Object rc) throws Exception {
        // Null entries are the empty slots left by sort.
        if (f == null) {
            return;
        }
        // Access is opened before any use, so setValue can write private fields of the message.
        if (!f.isAccessible()) {
            f.setAccessible(true);
        }
        DataType annotation = f.getAnnotation(DataType.class);
        // Unannotated fields are skipped before any read, so they take up no bytes.
        if (annotation == null) {
            return;
        }

        setValue(reader, f, annotation, rc);
    }

    private static void setValue(ByteArrayReader reader, Field f, DataType d, Object rc) throws Exception {
        Class<?> type = f.getType();
        DataType.Type dataType = d.type();
        DataType.Code coded = d.code();
        // SIMPLE fields are sized by length(); len() serves only as the width of an LV length
        // prefix.
        int length = d.length();
        int len = d.len();

        Object value = null;

        byte[] data = null;
         
        // LENGTH and TLV read nothing, so data stays null. A byte field then throws
        // NullPointerException, and a byte[] field is set to null.
        if (dataType.equals(DataType.Type.SIMPLE)) { //简单类型
            data = reader.read(length);
        } else if (dataType.equals(DataType.Type.LV)) { //LV嵌套类型
            int l;

            // Example: with len 2 and prefix bytes 01 2C, the value length is 300, so the next 300
            // bytes become data.
            l = getLength(reader, len);
            data = reader.read(l);
        }

        // Only byte, byte[] and String are decoded. Any other field type gets null, which
        // Field.set rejects for a primitive field with IllegalArgumentException.
        if (type == byte.class) { //byte单字节
            // Only the first byte is kept. If length() is 0, the empty array makes this throw.
            byte tmp = data[0];
            value = tmp;
        } else if (type == byte[].class) { //byte数组
            value = data;
        } else if (type == String.class) { //字符串，即char[]数组类型
            // A String field with code UCS2 is left null, and a failed ASCII decode also leaves
            // null.
            if (coded.equals(DataType.Code.ASCII)) { //ASCII
                try {
                    value = new String(data, "ASCII"); 
                } catch (UnsupportedEncodingException e) {
                }
            } else if (coded.equals(DataType.Code.BCD)) { //BCD
                value = StringUtil.bcd2Str(data);
            } else if (coded.equals(DataType.Code.HEX)) { //HEX
                value = StringUtil.bytes2HexString(data);
            }
        }

        // The field is set even when value is null, replacing any previous value.
        f.set(rc, value);

    }

    /**
     * Prefix widths are 1, 2 or 4 bytes. A 4-byte prefix with the top bit set yields a negative
     * length, and the following read throws. Any other width
     * consumes nothing and yields 0.
     */
    private static int getLength(ByteArrayReader reader, int len) {
        int length;
        switch (len) {
            case 1:
                // The mask makes a prefix byte of 0xFF mean 255, not -1.
                length = reader.readByte() & 0xff;
                break;
            case 2:
                length = reader.readShort() & 0xffff;
                break;
            case 4:
                length = reader.readInt();
                break;
            default:
                length = 0;
                LogUtil.d("LV结构的值没有指定L的长度,默认L的长度为0");
                break;
        }
        return length;
    }

    /**
     * @Description: TODO(发送的对象转换为字节)
     *@param obj
     *@return
     */
    public static byte[] objectToBytes(AbstractMessage obj) {
        // Exceptions below are printed, not rethrown, so a failure returns the bytes of every
        // field written before it.
        ByteArrayOutputStream tmp = new ByteArrayOutputStream();
        try {
            /* 解析头部 */
            Field[] supFields = sort(obj.getClass().getSuperclass().getDeclaredFields());
            // Header fields are written first, then payload fields, in the same order dataToObject
            // reads them.
            for (Field f : supFields) {
                getFieldValue(tmp, f, obj);
            }
            /* 解析载荷 */
            Field[] fields = sort(obj.getClass().getDeclaredFields());
            for (Field f : fields) {
                getFieldValue(tmp, f, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                tmp.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                // everything written.
                tmp.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tmp.toByteArray();
    }

    /**
     * @param tmp 
     * @param rc
     * @throws Exception 
     * @Description: TODO(将带DataType注解的属性值写入输出流)
     */
    public static void getFieldValue(ByteArrayOutputStream tmp, Field f, AbstractMessage rc) throws Exception {
        // Like setFieldValue, empty slots and unannotated fields write nothing.
        if (f == null) {
            return;
        }
        if (!f.isAccessible()) {
            f.setAccessible(true);
        }
        DataType annotation = f.getAnnotation(DataType.class);
        if (annotation == null) {
            return;
        }
        getFieldValue(tmp, f, annotation, rc);

    }

    private static void getFieldValue(ByteArrayOutputStream tmp, Field f, DataType d, Object obj) throws Exception {
        Class<?> type = f.getType();
        DataType.Type dataType = d.type();
        DataType.Code coded = d.code();
        int length = d.length();
        int len = d.len();
        byte[] bt = null;

        Object value = f.get(obj);
        // Padding happens before encoding, but ASCII text is fitted by getValueBytes from the
        // field's own value. A null String comes back as a byte[] and is then
        // written as raw bytes, whatever its code.
        value = completeData(type, value, length);
        
        // The dispatch tests the value after completeData, so a null String or byte[] field
        // arrives here as an array of 0xFF bytes.
        if(value instanceof Byte){
            bt = new byte[] {Byte.valueOf((byte)value)};
        }else if(value instanceof byte[]){
            bt = (byte[]) value;
        }else if(value instanceof String){
            if (coded.equals(DataType.Code.ASCII)) { //ASCII
                bt = getValueBytes(f.get(obj), coded, length);
            } else if (coded.equals(DataType.Code.BCD)) { //BCD
                
            } else if (coded.equals(DataType.Code.HEX)) { //HEX
                // Only this HEX branch uses the string as padded or cut by completeData.
                bt = StringUtil.hexString2Bytes((String) value);
            }
        }

        // SIMPLE writes the bytes with no prefix. LENGTH and TLV write nothing for this field.
        if (dataType.equals(DataType.Type.SIMPLE)) { //简单类型
            tmp.write(bt);
        } else if (dataType.equals(DataType.Type.LV)) { //LV嵌套类型
            // The prefix counts value bytes: a 3-byte value with len 1 writes 03 and then the 3
            // bytes. Any len other than 1, 2 or 4 writes the value with no prefix.
            int l = bt.length;
            //写入L
            if (len == 1) {
                // write(int) keeps only the low 8 bits, so a value longer than 255 bytes wraps in
                // a 1-byte prefix.
                tmp.write((byte) l);
            } else if (len == 2) {
                tmp.write(Bytes.getShort(l));
            } else if (len == 4) {
                tmp.write(Bytes.getInt(l));
            }
            //写入V
            tmp.write(bt);

        }
    }

    /**
     * Fits a field value to length bytes before encoding. A null byte becomes 0xFF, and a null
     * array or String becomes length bytes of 0xFF. A length of 0 leaves non-null values as they
     * are.
     */
    private static Object completeData(Class<?> type, Object value, int length) {
        if (type == byte.class) { //byte
            if (value == null) {
                value = (byte)-1;
            }
        } else if (type == byte[].class) { //byte数组
            if (value == null) {
                value = new byte[length];
                Arrays.fill((byte[]) value, (byte)-1); //空值用FF填充
            } else {
                byte[] temp = (byte[]) value;
                if (length != 0) {
                    if (temp.length != length) { //数据长度不等于指定长度
                        value = new byte[length];
                        // Longer arrays keep their leading bytes. Shorter ones are right-aligned
                        // after zero bytes, so length 4 with 12 34 gives 00 00 12 34.
                        if (temp.length > length) { //数据长度大于指定长度时，截取指定长度
                            System.arraycopy(temp, 0, value, 0, length);
                        } else { //数据长度小于指定长度时，补齐指定长度
                            System.arraycopy(temp, 0, value, length - temp.length, temp.length);
                        }
                    }
                }
            }
        } else if (type == String.class) { //字符串，即char[]数组类型
            if (value == null) {
                value = new byte[length];
                Arrays.fill((byte[]) value, (byte)-1); //空值用FF填充
            } else {
                String temp = (String) value;
                // String length is counted in hex digit pairs, so "ABCDEF" counts as 3, and with
                // length 2 it is cut to "ABCD". An odd count rounds down, so "ABC" matches length
                // 1 and stays unchanged.
                int tmpLength = (temp.length() / 2);
                if (length != 0) {
                    if (tmpLength != length) { //数据长度不等于指定长度
                        if (tmpLength > length) { //数据长度大于指定长度时，截取指定长度
                            value = temp.substring(0, length * 2);
                        } else { //数据长度小于指定长度时，补齐指定长度
                            // A shorter string goes to StringUtil.appendLeft0 with a target of
                            // length*2 characters.
                            value = StringUtil.appendLeft0(temp, length * 2);
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * @Description: TODO(根据数据复制字节)
     *@param value
     *@param coded
     *@param length
     *@return
     */
    public static byte[] getValueBytes(Object value, DataType.Code coded, int length) {
        // Starts empty, so a code matching no branch gives no bytes before fitting, and the
        // fitting then yields length zero bytes.
        byte[] data = new byte[0];
        if (value == null) {
            // A null value becomes length pairs of "00". For ASCII that is 2*length '0'
            // characters, cut back below, so length 3 gives three '0' bytes.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                sb.append("00");
            }
            value = sb.toString();
        }

        if (coded.equals(DataType.Code.ASCII)) { //ASCII
            try {
                data = value.toString().getBytes("ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (coded.equals(DataType.Code.BCD)) { //BCD
            String str = value.toString();
            if (str == null || str.length() == 0) {
                data = new byte[0];
            } else {
                // Text that is not digits makes Long.parseLong throw NumberFormatException, which
                // reaches the caller.
                data = Bytes.getBCD(Long.parseLong(str));
            }
        } else if (coded.equals(DataType.Code.HEX)) { //HEX
            String str = value.toString();
            if (str.length() % 2 != 0) {
                // An odd digit count gets a leading zero, so "ABC" is converted as "0ABC".
                str = "0" + str;
            }
            data = StringUtil.hexStringToByteArray(str);
        } else if (coded.equals(DataType.Code.UCS2)) { //UTF-16BE
            try {
                // UTF-16BE uses two bytes per character in the basic plane, so "AB" becomes 4
                // bytes.
                data = value.toString().getBytes("UTF-16BE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (length != 0) {
            // Same rule as completeData: truncation keeps the leading bytes, and a short value is
            // right-aligned behind zero bytes. So ASCII "AB" with length 4 gives 00 00 41 42.
            if (data.length != length) { //数据长度不等于指定长度
                byte[] tmpData = new byte[length];
                if (data.length > length) { //数据长度大于指定长度时，截取指定长度
                    System.arraycopy(data, 0, tmpData, 0, length);
                } else { //数据长度小于指定长度时，补齐指定长度
                    System.arraycopy(data, 0, tmpData, length - data.length, data.length);
                }
                data = tmpData;
            }
        }

        return data;

    }

}
