/*
 * Runs ordered image transformations on uploaded or stored pictures and moves files into OSS
 * buckets through injected bucket services and a file-manager client. pic_upload checks and
 * decodes multipart images and passes each through pic_process. Its results feed
 * pic_upload_process_return, which streams one image or a zip back to the caller, and
 * pic_upload_process_oss, which stores them in the server bucket. pic_oss_process, file_oss_upload
 * and removeFile move objects that already exist in OSS. getOSSServer maps a request's server enum
 * to a bucket service for both file_upload_oss overloads.
 */
package com.dorvilin.oss.module.impl;

import com.dorvilin.common.utils.PictureUtils;
import com.dorvilin.common.utils.RandomUtils;
import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.client.OSSFileManagerClient;
import com.dorvilin.oss.domain.DeleteFile;
import com.dorvilin.oss.domain.OSSProcessResultWithFinal;
import com.dorvilin.oss.domain.OSSProcessResultWithUrl;
import com.dorvilin.oss.domain.PicProcessResult;
import com.dorvilin.oss.domain.RemoveContent;
import com.dorvilin.oss.domain.RemoveFile;
import com.dorvilin.oss.domain.UploadFile;
import com.dorvilin.oss.em.OSSServer;
import com.dorvilin.oss.exp.OSSUtilException;
import com.dorvilin.oss.exp.OSSUtilInternational;
import com.dorvilin.oss.model.CopyObject;
import com.dorvilin.oss.model.DelObjects;
import com.dorvilin.oss.model.LoadObject;
import com.dorvilin.oss.module.DocumentService;
import com.dorvilin.oss.service.BucketService;
import com.dorvilin.oss.service.PrivateBucketService;
import com.dorvilin.oss.service.PublicBucketService;
import com.dorvilin.oss.service.ServerBucketService;
import com.dorvilin.oss.vo.FileUploadOSSRequest;
import com.dorvilin.oss.vo.OSSFileProcessRequest;
import com.dorvilin.oss.vo.OSSPicProcessRequest;
import com.dorvilin.oss.vo.PicProcessRequest;
import com.dorvilin.oss.vo.PicProcessUploadOSSRequest;
import com.dorvilin.oss.vo.RemoveObjectRequest;
import com.ysscale.framework.utils.FileUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description oss 文档服务实现
 */
@Service
public class DocumentServiceImpl implements DocumentService {

    private static final Logger log = LoggerFactory.getLogger(DocumentServiceImpl.class);


    /**
     * Supplies the allowed image-type list and the public bucket name used for move requests and
     * download URLs.
     */
    @Autowired
    private AliyunConfig aliyunConfig;

    /**
     * Fixed destination for processed images and moved objects, whatever server a request names.
     */
    @Autowired
    private ServerBucketService serverBucketService;
    @Autowired
    private PublicBucketService publicBucketService;
    @Autowired
    private PrivateBucketService privateBucketService;
    /**
     * Handles URL validation and the copy and delete calls that removeFile makes.
     */
    @Autowired
    private OSSFileManagerClient ossFileManagerClient;


    /**
     * Applies each code in request.getProcess() in list order, each step taking the previous
     * output, so [3, 6] rotates first and then cuts in rotated coordinates. Unknown codes are
     * ignored and duplicates run twice. A step's parameters are read only when its code appears,
     * so a missing ratio matters only if code 1 is present; unboxing a null ratio there throws
     * NullPointerException.
     */
    @Override
    public PictureUtils.BufferedImageInputStream pic_process(BufferedImage target, PicProcessRequest request, String fileType) {
        if (!CollectionUtils.isEmpty(request.getProcess())) {
            for (Integer process : request.getProcess()) {
                switch (process) {
                    case 1:
                        target = PictureUtils.compress(target, request.getRatio().doubleValue());
                        break;
                    case 2:
                        target = PictureUtils.compress(target, request.getZoomWidth().intValue(), request.getZoomHeight().intValue());
                        break;
                    case 3:
                        target = PictureUtils.rotate(target, request.getAngel());
                        break;
                    case 4:
                        target = PictureUtils.water_mark_position(target, request.getText(), request.getPosition());
                        break;
                    case 5:
                        target = PictureUtils.water_mark_oblique(target, request.getText(), request.getRotate());
                        break;
                    case 6:
                        target = PictureUtils.cut(target, request.getCutStartX(), request.getCutStartY(), request.getCutWidth(), request.getCutHeight());
                        break;
                }
            }
        }
        // With an empty or null process list this just re-encodes the untouched image as fileType;
        // the stream and its length come back together.
        return PictureUtils.image2InputStream(target, fileType);
    }

    /**
     * A non-blank request type must be in the allowed list, otherwise the exception is thrown
     * before any file is read; that type then replaces each file's own extension for encoding and
     * naming.
     */
    @Override
    public List<PicProcessResult> pic_upload(PicProcessRequest request, MultipartFile... pics) throws OSSUtilException {
        String type = null;
        if (StringUtils.isNotBlank(request.getType())) {
            if (!aliyunConfig.getImgTypes().contains(request.getType())) {
                throw new OSSUtilException(OSSUtilInternational.图片格式无效);
            }
            type = request.getType();
        }
        List<PicProcessResult> targets = new ArrayList<>();
        // Null or empty pics yields an empty list.
        if (pics != null && pics.length > 0) {
            for (MultipartFile pic : pics) {
                try {
                    String originalFilename = pic.getOriginalFilename();
                    // The extension is taken after the last dot, so "a.b.PNG" gives name "a.b" and
                    // type "png". Files without a dot, or with a type outside the allowed list,
                    // are skipped silently, so the result can be shorter than pics.
                    int index = originalFilename.lastIndexOf(".");
                    if (index < 0) continue;
                    String fileName = originalFilename.substring(0, index);
                    String fileType = originalFilename.substring(index + 1).toLowerCase();
                    if (aliyunConfig.getImgTypes().contains(fileType)) {
                        fileType = StringUtils.isNotBlank(type) ? type : fileType;
                        // For "photo.png" with request type "jpg" this gives "photo-<random
                        // six>.jpg"; the random part keeps same-named uploads apart.
                        String name = String.format("%s-%s.%s", fileName, RandomUtils.getRandomStringByLength(6), fileType);
                        BufferedImage target;
                        // try-with-resources closes the upload stream as soon as the image is
                        // decoded.
                        try (InputStream in = pic.getInputStream()) {
                            target = ImageIO.read(in);
                        }
                        PictureUtils.BufferedImageInputStream stream = pic_process(target, request, fileType);
                        // pic_process reassigns only its own parameter, so target here is still
                        // the unprocessed decoded image, stored next to the processed stream.
                        targets.add(new PicProcessResult(target, stream.getInputStream(), name, fileType, stream.getLength()));
                    }
                } catch (IOException e) {
                    log.error("图片:[{}]处理失败:{}", pic.getName(), e.getMessage(), e);
                }
            }
        }
        return targets;
    }

    @Override
    public void pic_upload_process_return(PicProcessRequest request, HttpServletResponse response, MultipartFile... pics) throws OSSUtilException {
        // No usable image throws. A single image is streamed straight to the response under its
        // generated name; several are written to a temporary directory and sent as one zip.
        List<PicProcessResult> targets = pic_upload(request, pics);
        if (CollectionUtils.isEmpty(targets)) {
            throw new OSSUtilException(OSSUtilInternational.未找到有效图片);
        }
        if (targets.size() == 1) {
            PicProcessResult result = targets.get(0);
            FileUtil.download(response, result.getInputStream(), result.getFileName(), result.getSize());
        } else {
            // The directory is relative to the working directory under "pic", and the millisecond
            // time plus four random characters keep concurrent calls from sharing it.
            File file = new File("pic", System.currentTimeMillis() + "-" + RandomUtils.getRandomStringByLength(4));
            if (!file.exists()) {
                file.mkdirs();
            }
            for (PicProcessResult target : targets) {
                try {
                    // getName strips path parts so each image lands directly in the directory; a
                    // failed write is logged and that image is left out of the zip.
                    File innerFile = new File(file, new File(target.getFileName()).getName());
                    Files.copy(target.getInputStream(), innerFile.toPath());
                } catch (IOException e) {
                    log.error("图片:[{}]写入失败:{}", target.getFileName(), e.getMessage(), e);
                }
            }
            // If every write failed, nothing is sent to the response; the directory is removed in
            // both cases, and the zip is deleted after download.
            File[] childFiles = file.listFiles();
            if (childFiles != null && childFiles.length > 0) {
                File zip = FileUtil.ZIP(file.getAbsolutePath());
                FileUtil.download(response, zip);
                zip.delete();
            }
            FileUtil.deleteDirectory(file);
        }
    }

    /**
     * Each file is stored under OSSDir + "/" + original name, e.g. "docs" and "a.pdf" give
     * "docs/a.pdf", in the bucket chosen by the request server. Null results are omitted and an
     * IOException from reading the upload skips only that file.
     */
    @Override
    public List<OSSProcessResultWithFinal> file_upload_oss(FileUploadOSSRequest request, MultipartFile... pics) throws OSSUtilException {
        List<OSSProcessResultWithFinal> results = new ArrayList<>();
        if (pics != null && pics.length > 0) {
            for (MultipartFile pic : pics) {
                try {
                    OSSProcessResultWithFinal result = getOSSServer(request.getServer()).upload(new UploadFile()
                            .setName(request.getOSSDir() + "/" + pic.getOriginalFilename())
                            .setStream(pic.getInputStream()));
                    if (result != null) {
                        results.add(result);
                    }
                } catch (IOException e) {
                    log.error("文件 {} 上传OSS失败：{}", pic.getOriginalFilename(), e.getMessage(), e);
                }
            }
        }
        return results;
    }

    @Override
    public List<OSSProcessResultWithFinal> pic_upload_process_oss(PicProcessUploadOSSRequest request, MultipartFile... pics) throws OSSUtilException {
        // Processed images always go to the server bucket, keyed by OSSDir and the generated name,
        // not to the request's server.
        List<PicProcessResult> targets = pic_upload(request, pics);
        if (CollectionUtils.isEmpty(targets)) {
            throw new OSSUtilException(OSSUtilInternational.未找到有效图片);
        }
        List<OSSProcessResultWithFinal> results = new ArrayList<>();
        for (PicProcessResult target : targets) {
            OSSProcessResultWithFinal result = serverBucketService.upload(new UploadFile()
                    .setName(request.getOSSDir() + "/" + target.getFileName())
                    .setStream(target.getInputStream()));
            if (result != null) {
                results.add(result);
            }
        }
        return results;
    }


    @Override
    public List<OSSProcessResultWithFinal> pic_oss_process(OSSPicProcessRequest request) throws OSSUtilException {
        // Empty contents throw here, unlike file_oss_upload, which returns an empty list.
        if (CollectionUtils.isEmpty(request.getContents())) {
            throw new OSSUtilException(OSSUtilInternational.未找到有效图片);
        }
        List<OSSProcessResultWithFinal> results = new ArrayList<>();
        // With no process codes each object is moved from the public bucket to the server bucket
        // via remove with the flag set to true; the target key defaults to the source key.
        if (CollectionUtils.isEmpty(request.getProcess())) {
            // 文件转移
            for (RemoveContent content : request.getContents()) {
                OSSProcessResultWithFinal result = serverBucketService.remove(new RemoveFile(aliyunConfig.getPublic_bucket(), content.getSource(), StringUtils.isNotBlank(content.getTarget()) ? content.getTarget() : content.getSource(), true));
                if (result != null) {
                    results.add(result);
                }
            }
        } else {
            for (RemoveContent content : request.getContents()) {
                try {
                    // Otherwise the source is fetched over HTTP from the public bucket host,
                    // decoded, processed with the type taken from its extension and uploaded to
                    // the server bucket.
                    String url = String.format("http://%s.oss-cn-shanghai.aliyuncs.com/%s", aliyunConfig.getPublic_bucket(), content.getSource());
                    int index = content.getSource().lastIndexOf(".");
                    String fileType = content.getSource().substring(index + 1).toLowerCase();
                    PictureUtils.BufferedImageInputStream stream = pic_process(ImageIO.read(new URL(url)), request, fileType);
                    String target = StringUtils.isNotBlank(content.getTarget()) ? content.getTarget() : content.getSource();
                    OSSProcessResultWithFinal result = serverBucketService.upload(new UploadFile()
                            .setName(target)
                            .setStream(stream.getInputStream()));
                    if (result != null) {
                        // The public source is deleted only after a successful upload, so a failed
                        // upload leaves the original in place.
                        if (result.isResult()) {
                            publicBucketService.delete(new DeleteFile(content.getSource()));
                        }
                        results.add(result);
                    }
                } catch (IOException e) {
                    // An IOException while fetching or processing skips this content and logs it
                    // as JSON.
                    log.error("Content:{},处理失败：{}", content.toJSON(), e.getMessage(), e);
                }
            }
        }

        return results;
    }

    /**
     * Moves each content from the public bucket to the server bucket exactly like the no-process
     * branch of pic_oss_process; null results are dropped.
     */
    @Override
    public List<OSSProcessResultWithFinal> file_oss_upload(OSSFileProcessRequest request) throws OSSUtilException {
        // 文件转移
        List<OSSProcessResultWithFinal> results = new ArrayList<>();
        if (!CollectionUtils.isEmpty(request.getContents())) {
            for (RemoveContent content : request.getContents()) {
                OSSProcessResultWithFinal result = serverBucketService.remove(new RemoveFile(aliyunConfig.getPublic_bucket(), content.getSource(), StringUtils.isNotBlank(content.getTarget()) ? content.getTarget() : content.getSource(), true));
                if (result != null) {
                    results.add(result);
                }
            }
        }
        return results;
    }


    @Override
    public String validUrl(String finalUrl) {
        // Passes the URL straight to the file-manager client and returns its answer unchanged.
        return ossFileManagerClient.validUrl(finalUrl);
    }

    @Override
    public List<OSSProcessResultWithUrl> removeFile(RemoveObjectRequest request) {
        List<OSSProcessResultWithUrl> results = new ArrayList<>();
        // Each copy gets a result, failed ones included, carrying the copied flag; the source is
        // deleted only when the copy succeeded and the request asks for deletion.
        if (!CollectionUtils.isEmpty(request.getCopyObjects())) {
            for (CopyObject copyObject : request.getCopyObjects()) {
                boolean copied = ossFileManagerClient.copyObject(copyObject);
                if (copied && request.isDelete()) {
                    ossFileManagerClient.deleteObjects(new DelObjects(copyObject.getSource()));
                }
                LoadObject target = copyObject.getTarget();
                // The file name is the part after the last "/", so "a/b/c.png" gives "c.png" and a
                // key with no slash keeps its whole name (index -1 + 1 = 0); the URL joins target
                // bucket and object name.
                results.add(new OSSProcessResultWithUrl(copied, target.getBucketName(), target.getObjectName(), target.getObjectName().substring(target.getObjectName().lastIndexOf("/") + 1), String.format("http://%s.oss-cn-shanghai.aliyuncs.com/%s", target.getBucketName(), target.getObjectName())));
            }
        }
        return results;
    }

    @Override
    public BucketService getOSSServer(OSSServer server) {
        // Comparing from the constant makes a null server fall through safely: Server and Private
        // map to their services, everything else, null included, goes to the public bucket.
        if (OSSServer.Server.equals(server))
            return serverBucketService;
        if (OSSServer.Private.equals(server))
            return privateBucketService;
        return publicBucketService;
    }

    @Override
    public List<OSSProcessResultWithFinal> file_upload_oss(FileUploadOSSRequest request, boolean delete, File... files) {
        List<OSSProcessResultWithFinal> results = new ArrayList<>();
        BucketService ossServer = getOSSServer(request.getServer());
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.exists() && file.isFile()) {
                    OSSProcessResultWithFinal result = ossServer.upload(new UploadFile().setName(request.getOSSDir() + "/" + file.getName()).setFile(file));
                    if (result != null) {
                        results.add(result);
                    }
                    if (delete && result != null && result.isResult()) {
                        file.delete();
                    }
                }
            }
        }
        return results;
    }

}
