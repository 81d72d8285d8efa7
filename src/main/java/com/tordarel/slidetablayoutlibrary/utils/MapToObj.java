/*
 * Creates an instance through the no-argument constructor and copies map values into declared
 * fields whose names match keys, skipping missing or null values.
 */
package com.tordarel.slidetablayoutlibrary.utils;

import java.lang.reflect.Field;
import java.util.Map;

public class MapToObj {

    public static <T> T mapToObj(Map map, Class<T> clz) throws Exception {
        Field[] fields = clz.getDeclaredFields();
        T t = clz.newInstance();
        for (Field field : fields) {
            Object value = map.get(field.getName());
            if (value != null) {
                field.setAccessible(true);
                // A value of an incompatible type makes set throw IllegalArgumentException.
                // Inherited fields are never filled.
                field.set(t, value);
            }
        }
        return t;
    }
}
