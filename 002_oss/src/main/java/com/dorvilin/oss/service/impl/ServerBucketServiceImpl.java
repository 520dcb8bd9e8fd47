package com.dorvilin.oss.service.impl;

import com.dorvilin.common.model.file.FileName;
import com.dorvilin.oss.client.OSSDownLoadClient;
import com.dorvilin.oss.client.OSSFileManagerClient;
import com.dorvilin.oss.client.OSSImageProcessClient;
import com.dorvilin.oss.client.OSSUpLoadClient;
import com.dorvilin.oss.config.OSSConfig;
import com.dorvilin.oss.service.ServerBucketService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

// 对应服务器等级OSS存储空间
@Service
public class ServerBucketServiceImpl extends BucketServiceImpl implements ServerBucketService {

    private static final Logger log = LoggerFactory.getLogger(ServerBucketServiceImpl.class);

    public ServerBucketServiceImpl(@Autowired OSSConfig ossConfig,
                                   @Autowired OSSUpLoadClient upLoadClient,
                                   @Autowired OSSDownLoadClient downLoadClient,
                                   @Autowired OSSFileManagerClient fileManagerClient,
                                   @Autowired OSSImageProcessClient imageProcessClient){
        super(ossConfig,upLoadClient,downLoadClient,fileManagerClient,imageProcessClient);
    }

    @Override
    public String bucket() {
        return ossConfig.getServer_bucket();
    }

    @Override
    public String fileName(FileName fileName) {
        return fileName.server_fileName();
    }

    @Override
    public String finalUrl(String url, String fileName) {
        //  服务器等级直接返回原URL
        return url;
    }

}
