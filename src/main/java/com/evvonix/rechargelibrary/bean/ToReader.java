/*
 * Splits a hex string into six fields: two chars, a two-char hex length, that many bytes, then
 * four, two and two chars; toString joins them back.
 */
package com.evvonix.rechargelibrary.bean;

public class ToReader extends BaseBean {
    public String Z00;
    public String Z01;//十六进制
    public String Z02;
    public String Z03;
    public String Z04;
    public String Z05;

    public ToReader(){

    }

    public ToReader(String hexStr){
        Z00 = hexStr.substring(0,2);
        Z01 = hexStr.substring(2,4);
        int length = 0;
        try{
            length = Integer.parseInt(""+Long.valueOf(Z01,16));
        }catch (Exception e){
            // an unparsable length is treated as 0
        }
        // Example: Z01 "03" gives length 3, so Z02 takes chars 4 to 10, and the input needs at
        // least 18 chars or substring throws.
        Z02 = hexStr.substring(4,4+length*2);
        Z03 = hexStr.substring(4+length*2,4+length*2+4);
        Z04 = hexStr.substring(4+length*2+4,4+length*2+6);
        Z05 = hexStr.substring(4+length*2+6,4+length*2+8);
    }

    @Override
    public String toString() {
         return new StringBuffer().append(Z00).append(Z01).append(Z02).append(Z03).append(Z04).append(Z05).toString();
    }
    public int getLength(){
        return toString().length();
    }
}
