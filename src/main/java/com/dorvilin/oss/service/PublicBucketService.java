package com.dorvilin.oss.service;

//  公有访问等级OSS存储空间 操作服务接口
public interface PublicBucketService extends BucketService {
}
