package com.zd.cstscrm.utils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 单例工具，持有全局共用的 ObjectMapper。
 * Entities are mostly getter-only and are written by Gson (field names), so the mapper reads
 * fields directly, whatever their visibility, and skips JSON properties an entity does not have.
 */
public class SingleMethodUtils {

    private static volatile SingleMethodUtils instance;

    private final ObjectMapper objectMapper;

    private SingleMethodUtils() {
        objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
    }

    public static SingleMethodUtils getInstance() {
        if (instance == null) {
            synchronized (SingleMethodUtils.class) {
                if (instance == null) {
                    instance = new SingleMethodUtils();
                }
            }
        }
        return instance;
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }
}
