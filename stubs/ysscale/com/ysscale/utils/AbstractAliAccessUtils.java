/*
 * Stand-in for the com.ysscale framework's AbstractAliAccessUtils, which no package registry serves:
 * the base of the Aliyun clients, holding the access key they are built with.
 */
package com.ysscale.utils;

import com.ysscale.domain.AliAccessKey;

public abstract class AbstractAliAccessUtils {

    protected AliAccessKey aliAccessKey;

    public AbstractAliAccessUtils(AliAccessKey aliAccessKey) {
        this.aliAccessKey = aliAccessKey;
    }
}
