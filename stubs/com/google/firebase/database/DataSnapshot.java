// Stand-in for the Firebase Realtime Database client's snapshot of a node (see FirebaseDatabase).
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * Fills a bean through its public no-argument constructor and its setters: setGsdkID takes the
     * key "gsdkID". Keys without a setter are left out, as are setters without a key.
     */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject fields = (JSONObject) value;
        try {
            T bean = valueType.getConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                if (name.length() > 3 && name.startsWith("set") && method.getParameterTypes().length == 1) {
                    String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    if (!fields.isNull(key)) {
                        method.invoke(bean, fields.get(key));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException("cannot fill " + valueType.getName(), e);
        }
    }
}
