/*
 * ParserRobot reads this runtime annotation to place, size and encode a message field. It uses len
 * only as the width of an LV length prefix.
 */
package com.evvonix.trans.protocol.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DataType {
    int seq();
    int length() default 0;
    int len() default 0;
    Type type();
    Code code();

    public enum Type{
        SIMPLE,LENGTH,LV,TLV
    }

    public enum Code{
        HEX,BCD,UCS2,ASCII
    }
}
