/*
 * Expands a hex compressed elliptic-curve point into the concatenated hex of its x and y
 * coordinates. The curve is built from the first three ecc_param entries, and main runs the method
 * on one sample key.
 */
package com.evvonix.rechargelibrary.util.buscode;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.util.encoders.Hex;

public class TestKey {
    /**
     * 椭圆曲线参数（十六进制）：p, a, b, n, Gx, Gy
     */
    public static String[] ecc_param={"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF"
            ,"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC"
            ,"28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93"
            ,"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123"
            ,"32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7"
            ,"BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0"
    };

    public static void main(String args[]) throws IOException {
        decompression("021B62C2D3CB8109EA6A29AF2BBD4F4FC0423F8D3C4C38342F10681C266E31852F");
    }

    public static String decompression(String publicKey) {
        //对publicKey进行解压，得到椭圆曲线上的点的x和y
        //ECCurve.Fp(q, a, b)：q 为素域模数，a,b为曲线方程的参数
        //decodePoint(byte[] encoded)：02/03 表压缩点
        //y坐标
        ECCurve template=new ECCurve.Fp(new BigInteger(ecc_param[0],16),new BigInteger(ecc_param[1],16),new BigInteger(ecc_param[2],16));
        // toString(16) drops leading zeros, so y can come out shorter than x and is padded below.
        String y = template.decodePoint(Hex.decode(publicKey)).getY().toBigInteger().toString(16).toUpperCase();
        // x is the input without its one-byte 02/03 prefix and keeps the input's own letter case,
        // while y is uppercased.
        String x = publicKey.substring(2,publicKey.length());
        while (y.length() < x.length()) {
            y = "0" + y;
        }
        // A 66-digit input gives a 64-digit x and a y padded to 64 digits, so 128 hex digits are
        // returned.
        return x+y;
    }

}
