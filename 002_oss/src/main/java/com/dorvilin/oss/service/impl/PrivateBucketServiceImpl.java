package com.dorvilin.oss.service.impl;

import com.dorvilin.common.model.file.FileName;
import com.dorvilin.oss.client.OSSDownLoadClient;
import com.dorvilin.oss.client.OSSFileManagerClient;
import com.dorvilin.oss.client.OSSImageProcessClient;
import com.dorvilin.oss.client.OSSUpLoadClient;
import com.dorvilin.oss.config.OSSConfig;
import com.dorvilin.oss.domain.PrivateFile;
import com.dorvilin.oss.model.AuthLoadObject;
import com.dorvilin.oss.service.PrivateBucketService;

import java.net.URL;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

// 私有等级OSS操作Bucket
@Service
public class PrivateBucketServiceImpl extends BucketServiceImpl implements PrivateBucketService {

    private static final Logger log = LoggerFactory.getLogger(PrivateBucketServiceImpl.class);


    public PrivateBucketServiceImpl(@Autowired OSSConfig ossConfig,
                                    @Autowired OSSUpLoadClient upLoadClient,
                                    @Autowired OSSDownLoadClient downLoadClient,
                                    @Autowired OSSFileManagerClient fileManagerClient,
                                    @Autowired OSSImageProcessClient imageProcessClient) {
        super(ossConfig, upLoadClient, downLoadClient, fileManagerClient, imageProcessClient);
    }

    @Override
    public String bucket() {
        return ossConfig.getPrivate_bucket();
    }

    @Override
    public String fileName(FileName fileName) {
        // This uses the same server naming rule as the server-level bucket.
        return fileName.server_fileName();
    }

    @Override
    public String finalUrl(String url, String fileName) {
        return bucket()+"://"+fileName;
    }

    @Override
    public String privateURL(PrivateFile file) {
        String name = file.getName();
        if(file.getName().contains(".com")){
            int index = file.getName().indexOf(".com") + ".com".length() + 1;
            name = file.getName().substring(index);
        }else if(file.getName().contains("://")){
            int index = file.getName().indexOf("://") + "://".length();
            name = file.getName().substring(index);
        }
        AuthLoadObject authLoadObject = new AuthLoadObject();
        authLoadObject.setBucketName(bucket());
        authLoadObject.setName(name);
        authLoadObject.setValidTime(file.getValidTime());
        URL url = fileManagerClient.authUrl(authLoadObject);
        // A null signed URL from the client is passed on as null.
        return Objects.nonNull(url)?url.toString():null;
    }

}
