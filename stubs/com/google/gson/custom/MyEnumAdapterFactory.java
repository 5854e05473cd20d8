// Stand-in for com.google.gson.custom.MyEnumAdapterFactory (not a Gson class; its source is not in
// the tree). GsonUtil registers it for enums; no Gson-serialised enum exists in the app, so it
// adapts nothing and Gson's own adapters handle every type.
package com.google.gson.custom;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class MyEnumAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return null;
    }
}
