package com.dorvilin.oss.service;

import com.dorvilin.oss.domain.PrivateFile;

// 私有访问等级OSS存储空间 操作服务接口
public interface PrivateBucketService extends BucketService {


    /**
     * 获取私有资源的授权访问路径
     */
    String privateURL(PrivateFile file);
}
