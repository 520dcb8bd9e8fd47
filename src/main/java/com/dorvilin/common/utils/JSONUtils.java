/*
 * Serializes any object to a JSON string through fastjson's JSON.toJSONString.
 */
package com.dorvilin.common.utils;

import com.alibaba.fastjson.JSON;

public class JSONUtils {

    public static String objectToJSON(Object object) {
        return JSON.toJSONString(object);
    }
}
