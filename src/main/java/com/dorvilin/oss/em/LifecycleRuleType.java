/*
 * Four lifecycle rule type constants, referred to by their declared names.
 */
package com.dorvilin.oss.em;

/**
 * 生命周期规则类型
 */
public enum LifecycleRuleType {
    最后修改时间,
    创建文件时间,
    分片时间,
    分片时间前
}
