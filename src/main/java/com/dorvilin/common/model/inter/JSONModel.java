package com.dorvilin.common.model.inter;

import com.alibaba.fastjson.JSON;

/**
 * A model that can be written as JSON and read back as another model type.
 */
public interface JSONModel {

    default String toJSON() {
        return JSON.toJSONString(this);
    }

    default <T> T toObject(Class<T> clazz) {
        return JSON.parseObject(toJSON(), clazz);
    }
}
