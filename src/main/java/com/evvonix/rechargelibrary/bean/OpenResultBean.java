/*
 * Generic response envelope holding a result code, a message, a payload of type T and a second
 * code field. fromJson and toJson go through GsonUtilLNT with a hand-built parameterized type, so
 * the converter knows the payload's class.
 */
package com.evvonix.rechargelibrary.bean;

import com.evvonix.rechargelibrary.util.GsonUtilLNT;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class OpenResultBean<T> extends BaseBean {

   public String resultCode;
    public String resultMsg;
    public T data;
    public String resultCd;

    public OpenResultBean(){}

    public OpenResultBean(String resultCd){
        this.resultCd = resultCd;
    }

   public static OpenResultBean fromJson(String jsonStr,Class c){
        // Builds OpenResultBean<c>; for example, with c = ToReader the data field is handled as a
        // ToReader.
        Type type = type(OpenResultBean.class, c);
        return (OpenResultBean) GsonUtilLNT.fromGson(jsonStr,type);
    }
    public String toJson(Class<T> clz) {
        return GsonUtilLNT.toGson(this, type(OpenResultBean.class, clz));
    }
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }


}
