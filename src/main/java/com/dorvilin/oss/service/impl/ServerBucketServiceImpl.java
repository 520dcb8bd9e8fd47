/*
 * Spring service that runs the shared bucket logic against the server bucket from configuration.
 * It names new objects with the server naming scheme and leaves URLs as they are.
 */
package com.dorvilin.oss.service.impl;

import com.dorvilin.common.model.file.FileName;
import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.client.OSSDownLoadClient;
import com.dorvilin.oss.client.OSSFileManagerClient;
import com.dorvilin.oss.client.OSSImageProcessClient;
import com.dorvilin.oss.client.OSSUpLoadClient;
import com.dorvilin.oss.service.ServerBucketService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServerBucketServiceImpl extends BucketServiceImpl implements ServerBucketService {
    private static final Logger log = LoggerFactory.getLogger(ServerBucketServiceImpl.class);

    public ServerBucketServiceImpl(@Autowired AliyunConfig aliyunConfig, @Autowired OSSUpLoadClient upLoadClient, @Autowired OSSDownLoadClient downLoadClient, @Autowired OSSFileManagerClient fileManagerClient, @Autowired OSSImageProcessClient imageProcessClient) {
        // Hands the injected clients to the base class, which performs the actual work.
        super(aliyunConfig, upLoadClient, downLoadClient, fileManagerClient, imageProcessClient);
    }

    @Override
    public String bucket() {
        // Read on every call, so each upload, move and delete targets whatever the config holds at
        // that moment.
        return aliyunConfig.getServer_bucket();
    }

    @Override
    public String fileName(FileName fileName) {
        // Used when an upload or delete request carries no explicit object name.
        return fileName.server_fileName();
    }

    @Override
    public String finalUrl(String url, String fileName) {
        // Returns the raw URL unchanged, so upload only strips "-internal" from it.
        return url;
    }

}
