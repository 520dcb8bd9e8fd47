/*
 * Declares the contract for picture and object-storage work. It covers in-memory picture
 * processing, picture and file uploads from multipart data, processing of objects already stored,
 * URL validation, removal, and lookup of a bucket service per storage server. The interface holds
 * no state, so the order of calls is left to implementations. Six upload and processing methods
 * declare the checked OSSUtilException, and callers must handle or rethrow it.
 */
package com.dorvilin.oss.module;

import com.dorvilin.common.utils.PictureUtils;
import com.dorvilin.oss.domain.OSSProcessResultWithFinal;
import com.dorvilin.oss.domain.OSSProcessResultWithUrl;
import com.dorvilin.oss.domain.PicProcessResult;
import com.dorvilin.oss.em.OSSServer;
import com.dorvilin.oss.exp.OSSUtilException;
import com.dorvilin.oss.service.BucketService;
import com.dorvilin.oss.vo.FileUploadOSSRequest;
import com.dorvilin.oss.vo.OSSFileProcessRequest;
import com.dorvilin.oss.vo.OSSPicProcessRequest;
import com.dorvilin.oss.vo.PicProcessRequest;
import com.dorvilin.oss.vo.PicProcessUploadOSSRequest;
import com.dorvilin.oss.vo.RemoveObjectRequest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

public interface DocumentService {


    /**
     * Works on an already decoded image; the file type string travels with it, so the caller must
     * know the format before calling.
     */
    PictureUtils.BufferedImageInputStream pic_process(BufferedImage image,
                                                      PicProcessRequest picProcessRequest,
                                                      String fileType);


    /**
     * Varargs, so callers may pass zero, one or several files in one call.
     */
    List<PicProcessResult> pic_upload(PicProcessRequest picProcessRequest,
                                      MultipartFile... files) throws OSSUtilException;

    /**
     * Returns nothing, so any output can only reach the caller through the response argument.
     */
    void pic_upload_process_return(PicProcessRequest picProcessRequest,
                                   HttpServletResponse response,
                                   MultipartFile... files) throws OSSUtilException;

    /**
     * Takes multipart uploads. A separate overload takes local File objects plus a delete flag.
     */
    List<OSSProcessResultWithFinal> file_upload_oss(FileUploadOSSRequest fileProcessRequest,
                                                    MultipartFile... files) throws OSSUtilException;

    /**
     * Takes its own request type, unlike the plain file upload, so picture options can be sent
     * along with the files.
     */
    List<OSSProcessResultWithFinal> pic_upload_process_oss(PicProcessUploadOSSRequest picUpload,
                                                           MultipartFile... files) throws OSSUtilException;
    /**
     * Takes no files: the request alone identifies what to process.
     */
    List<OSSProcessResultWithFinal> pic_oss_process(OSSPicProcessRequest ossPicProcessRequest) throws OSSUtilException;
    /**
     * Has no file arguments either, so the request must carry everything the upload needs.
     */
    List<OSSProcessResultWithFinal> file_oss_upload(OSSFileProcessRequest ossFileProcessRequest) throws OSSUtilException;

    /**
     * oss url 验证
     */
     String validUrl(String url);

    /**
     * 删除文件
     */
    List<OSSProcessResultWithUrl> removeFile(RemoveObjectRequest removeObjectRequest);

    /**
     * Maps a storage server enum value to the bucket service used for it. Like removeFile and
     * validUrl, it declares no checked exception.
     */
    BucketService getOSSServer(OSSServer ossServer);

    /**
     * 上传文件oss服务
     */
    List<OSSProcessResultWithFinal> file_upload_oss(FileUploadOSSRequest request, boolean delete,File... files);
}
