package com.dorvilin.oss.service;

import com.dorvilin.common.model.file.FileName;
import com.dorvilin.oss.domain.DeleteFile;
import com.dorvilin.oss.domain.OSSProcessResultWithFinal;
import com.dorvilin.oss.domain.RemoveFile;
import com.dorvilin.oss.domain.UploadFile;

// OSS各等级存储空间操作服务接口
public interface BucketService {

    //  返回该OSS操作类型的具体操作Bucket
    String bucket();

    //  返回文件名称
    String fileName(FileName fileName);

    //  OSS普通文件上传(最终URL去除内网标识)
    OSSProcessResultWithFinal upload(UploadFile uploadFile);

    //  OSS普通文件上传(返回原始最终URL)
    OSSProcessResultWithFinal uplLoadOriginalBack(UploadFile uploadFile);

    //  返回最终生成的文件URL
    String finalUrl(String url ,String fileName);

    //  验证URL是否有效
    String validUrl(String finalUrl);

    //  OSS资源转移
    OSSProcessResultWithFinal remove(RemoveFile removeFile);

    //  删除Object 文件
    boolean delete(DeleteFile deleteFile);
}
