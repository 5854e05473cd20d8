/*
 * Runtime annotation limited to fields, carrying a position, a byte length and a start offset. The
 * last two default to 0, and unlike DataType it names no encoding or layout kind.
 */
package com.evvonix.trans.protocol.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParseType {
    /** 
     * @Description: TODO(属性序列) 
     */ 
    public int seq();
    
    /** 
     * @Description: TODO(属性长度，如果是可变的，则默认为0 ) 
     */ 
    public int length() default 0;

    /** 
     * @Description: TODO(属性偏移量) 
     */ 
    public int start() default 0;
}
