/*
 * Shared constants for building OSS object URLs and processing commands. Interface fields are
 * implicitly public static final, so any class can read them without an instance.
 */
package com.dorvilin.oss.content;

public interface ObjectContent {

    public String JSL_PREFIX = "JSL-oss-util-";
    public String OBJECT_FORMAT = "%s|sys/saveas,o_%s,b_%s";
    public int OSS_SUCCESS = 200;
    public String Domain_Suffix = ".com";
    public String URL_SPLIT = "://";
    public String Pubic_Endpoint = "oss-cn-shanghai.aliyuncs.com";
    public String Classic_Endpoint = "oss-cn-shanghai-internal.aliyuncs.com";
    public String VPC_Endpoint = "oss-cn-shanghai-internal.aliyuncs.com";
    public String Public_Endpoint_Format = "http://%s." + Pubic_Endpoint + "/%s";
    public String Classic_Endpoint_Format = "http://%s." + Classic_Endpoint + "/%s";
    public String VPC_Endpoint_Format = "http://%s." + VPC_Endpoint + "/%s";
    public String PIC_FILE_DIR = "pic";
    public String Private_URL_Format = "%s://%s";
    public String OSS_Separator = "/";
}
