package com.dorvilin.oss.service;

// 服务器访问等级OSS存储空间 操作服务接口
public interface ServerBucketService extends BucketService {
}
