/*
 * Builds an uppercase MD5 signature for a YctCommonRequest. getYctMD5 collects each non-null field
 * of the request's class chain as "name=value" and orderList sorts those strings. The sorted pairs
 * are then joined with "&", a fixed "key=" entry is added, and the result is hashed with
 * MD5.getMD5.
 */
package com.evvonix.rechargelibrary.util.buscode;

import com.evvonix.rechargelibrary.util.MD5;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MD5Util {

    public static String getYctMD5(YctCommonRequest request) throws IllegalAccessException{
        //获取类的Class对象实例
        Class clz = request.getClass();
        //获取类的属性（不含Object）
        List<Field> fieldList=new ArrayList<>();
        // Fields are gathered subclass first, and a class is skipped only when it has no
        // superclass, which leaves out Object.
        while (clz != null) {
            Class superClz = clz.getSuperclass();
            if (superClz != null) {
                fieldList.addAll(Arrays.asList(clz.getDeclaredFields()));
            }
            clz = superClz;
        }
        List<String> orderList = new ArrayList<>();

        for (Field field : fieldList) {
            field.setAccessible(true);
            Object fObj = field.get(request);
            // Null fields are left out of the signature entirely rather than written as empty
            // values.
            if (fObj != null) {
                String param = field.getName() + "=" + fObj;
                orderList.add(param);
            }
        }

        //将拼接好key=value的list进行排序
        List<String> orderedList = orderList(orderList);

        //拼接key
        StringBuilder builder = new StringBuilder();
        for (String s : orderedList) {
            builder.append(s).append("&");
        }
        // For example, fields amount=100 and cardNo=A1 give "amount=100&cardNo=A1&key=" followed
        // by the key string.
        builder.append("key=").append("YOUR_YCT_SIGN_KEY");

        //MD5转大写
        return MD5.getMD5(builder.toString().getBytes()).toUpperCase();

    }

    private static List<String> orderList(List<String> orgList) {
        //先判断是否为空
        if (orgList == null || orgList.size() == 0) {
            // Empty input returns null, not an empty list.
            return null;
        }

        //转成String类型数组
        String[] arr = new String[orgList.size()];
        orgList.toArray(arr);

        //冒泡排序
        int i, j;

        for(i=0; i<arr.length; i++){
            for(j=i+1; j<arr.length; j++){
                // Whole "name=value" strings are compared, so "a=1" sorts before "ab=2" because
                // '=' is below 'b'.
                if(arr[i].compareTo(arr[j])>0){

                    String temp;
                    temp = arr[j];
                    arr[j] = arr[i];
                    arr[i] = temp;
                }
            }
        }

        //转成一个List
        List<String> list = Arrays.asList(arr);
        return list;

    }
}
