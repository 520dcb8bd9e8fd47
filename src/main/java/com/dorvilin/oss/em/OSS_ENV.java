/*
 * Enum of storage environments, each keyed by a lowercase string; env(String) turns a string back
 * into its constant.
 */
package com.dorvilin.oss.em;

import org.apache.commons.lang3.StringUtils;

/**
 * 存储文件band空间分类
 */
public enum OSS_ENV {
		PROD("prod"),
    UAT("uat"),
    DEV("dev")
    ;
    private String env;

		OSS_ENV(String env){
        this.env = env;
    }

    public static OSS_ENV env(String env){
        if(StringUtils.isNotBlank(env)){
            for(OSS_ENV oss_env : OSS_ENV.values()){
                if(env.equals(oss_env.env)){
                    return oss_env;
                }
            }
        }
        // Blank, null or unmatched input falls back to PROD. The match is case-sensitive, so
        // "Prod" also gives PROD.
        return OSS_ENV.PROD;
    }

    public String getEnv() {
        return env;
    }
}
