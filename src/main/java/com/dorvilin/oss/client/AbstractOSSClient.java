/*
 * Base for the OSS client classes. The constructor hands the configuration to
 * AbstractAliAccessUtils, keeps it in `aliyunConfig`, and builds one SDK client from the OSS
 * endpoint, access key id and secret. Subclasses then issue every call through the shared
 * `ossClient`.
 */
package com.dorvilin.oss.client;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.dorvilin.config.AliyunConfig;
import com.ysscale.utils.AbstractAliAccessUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public  abstract class  AbstractOSSClient extends AbstractAliAccessUtils {
    private static final Logger log = LoggerFactory.getLogger(AbstractOSSClient.class);

    protected OSS ossClient;

    protected AliyunConfig  aliyunConfig;

    public AbstractOSSClient(AliyunConfig config) {
        super(config);
        this.aliyunConfig = config;
        ossClient = new OSSClientBuilder().build(config.getOos_endpoint(), config.getAccessKeyId(), config.getSecret());
    }

}
