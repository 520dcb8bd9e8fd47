/*
 * Request that holds lifecycle rules for one bucket. Each nested Lifecycle gives a rule type, a
 * rule id, the object-name prefix it matches and a value.
 */
package com.dorvilin.oss.model;

import com.dorvilin.oss.em.LifecycleRuleType;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

@Data
public class BucketLifecycle {
    @ApiModelProperty(value = "存储空间",name = "bucketName",required = true)
    private String bucketName;
    @ApiModelProperty(value = "生命规则",name = "lifecycles",required = true)
    private List<Lifecycle> lifecycles;
    @Data
    public static class Lifecycle{
        @ApiModelProperty(value = "失效规则类型",name = "ruleType",required = true)
        private LifecycleRuleType ruleType;
        @ApiModelProperty(value = "规则ID",name = "ruleId",required = true)
        private String ruleId;
        @ApiModelProperty(value = "文件前缀",name = "matchPrefix",required = true)
        private String matchPrefix;
        /**
         * val is declared as Object, so nothing in this class checks it against ruleType.
         */
        @ApiModelProperty(value = "配置值",name = "val",required = true)
        private Object val;
    }
}
