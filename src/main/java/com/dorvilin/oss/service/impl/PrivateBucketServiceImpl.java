package com.dorvilin.oss.service.impl;

import com.dorvilin.common.model.file.FileName;
import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.client.OSSDownLoadClient;
import com.dorvilin.oss.client.OSSFileManagerClient;
import com.dorvilin.oss.client.OSSImageProcessClient;
import com.dorvilin.oss.client.OSSUpLoadClient;
import com.dorvilin.oss.domain.PrivateFile;
import com.dorvilin.oss.model.AuthLoadObject;
import com.dorvilin.oss.service.PrivateBucketService;

import java.net.URL;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PrivateBucketServiceImpl extends BucketServiceImpl implements PrivateBucketService {
    private static final Logger log = LoggerFactory.getLogger(PrivateBucketServiceImpl.class);

    public PrivateBucketServiceImpl(@Autowired AliyunConfig aliyunConfig, @Autowired OSSUpLoadClient upLoadClient, @Autowired OSSDownLoadClient downLoadClient, @Autowired OSSFileManagerClient fileManagerClient, @Autowired OSSImageProcessClient imageProcessClient) {
        super(aliyunConfig, upLoadClient, downLoadClient, fileManagerClient, imageProcessClient);
    }

    @Override
    public String bucket() {
        return aliyunConfig.getPrivate_bucket();
    }

    @Override
    public String fileName(FileName fileName) {
        // Private uploads take the server-side naming rule, which is why the tests expect
        // server/named.txt under the private bucket.
        return fileName.server_fileName();
    }

    @Override
    public String finalUrl(String url, String fileName) {
        /*私有文件标识为bucket://[文件名]*/
        return bucket()+"://"+fileName;
    }


    /*生成私有地址链接*/
    @Override
    public String privateURL(PrivateFile file) {
        // strip the host part or the "bucket://" prefix to get the object name
        String name = file.getName();
        if(file.getName().contains(".com") && !file.getName().startsWith(bucket() + "://")){
            int index = file.getName().indexOf(".com") + ".com".length() + 1;
            name = file.getName().substring(index);
        } else if(file.getName().contains("://")){
            int index = file.getName().indexOf("://") + "://".length() ;
            name = file.getName().substring(index);
        }
        // The signed link is requested against this service's bucket whatever bucket a full URL
        // named.
        AuthLoadObject authLoadObject = new AuthLoadObject();
        authLoadObject.setBucketName(bucket());
        authLoadObject.setName(name);
        authLoadObject.setValidTime(file.getValidTime());
        URL url = fileManagerClient.authUrl(authLoadObject);
        // Returns null when no signed URL is produced.
        return Objects.nonNull(url)?url.toString():null;
    }
}
