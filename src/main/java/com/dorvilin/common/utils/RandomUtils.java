package com.dorvilin.common.utils;

import org.apache.commons.lang3.RandomStringUtils;

public class RandomUtils {

    /**
     * Letters and digits, e.g. 6 gives "a8Kz0Q".
     */
    public static String getRandomStringByLength(int length) {
        return RandomStringUtils.randomAlphanumeric(length);
    }
}
