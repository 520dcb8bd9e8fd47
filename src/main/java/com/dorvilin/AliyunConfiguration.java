/*
 * Registers the Aliyun settings and the storage and OCR client beans for Spring, and scans this
 * package and its subpackages for further components. A single AliyunConfig bean is shared: each
 * client factory method takes it by calling aliyunConfig(), and each client is built around that
 * settings object.
 */
package com.dorvilin;

import com.dorvilin.aliyun.client.OCRClient;
import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.client.OSSBucketClient;
import com.dorvilin.oss.client.OSSDownLoadClient;
import com.dorvilin.oss.client.OSSFileManagerClient;
import com.dorvilin.oss.client.OSSImageProcessClient;
import com.dorvilin.oss.client.OSSUpLoadClient;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class AliyunConfiguration {

    @Bean
    public AliyunConfig aliyunConfig(){
        return new AliyunConfig() ;
    }

    @Bean
    public OSSBucketClient ossBucketClient(){
        return new OSSBucketClient(aliyunConfig()) ;
    }

    @Bean
    public OSSUpLoadClient ossFileClient(){
        return new OSSUpLoadClient(aliyunConfig()) ;
    }

    @Bean
    public OSSDownLoadClient ossDownLoadClient(){return new OSSDownLoadClient(aliyunConfig()); }

    @Bean
    public OSSFileManagerClient ossFileManagerClient(){
        return new OSSFileManagerClient(aliyunConfig());
    }

    @Bean
    public OSSImageProcessClient ossImageProcessClient(){
        return new OSSImageProcessClient(aliyunConfig());
    }

    @Bean
    public OCRClient ocrClient(){
        return new OCRClient(aliyunConfig());
    }
}
