/*
 * Wraps the inherited ossClient for object-level work in Aliyun OSS: existence checks, ACL and
 * storage-class changes, listing, deleting by key list or by prefix, archive status and restore,
 * copying, and presigned URL creation. Each method takes a model object that carries the bucket
 * and object names, and calls the SDK directly. authUrl does the signing for both getUrl and
 * validUrl, and it reads a default validity from aliyunConfig when no positive time is given.
 * deleteObjects(DelObjects), copyObject and authUrl catch exceptions and return false or null; the
 * other methods let SDK exceptions propagate.
 */
package com.dorvilin.oss.client;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.model.CopyObjectRequest;
import com.aliyun.oss.model.CopyObjectResult;
import com.aliyun.oss.model.DeleteObjectsRequest;
import com.aliyun.oss.model.DeleteObjectsResult;
import com.aliyun.oss.model.ListObjectsRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.OSSObjectSummary;
import com.aliyun.oss.model.ObjectListing;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.StorageClass;
import com.dorvilin.common.utils.JSONUtils;
import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.model.AuthLoadObject;
import com.dorvilin.oss.model.CopyObject;
import com.dorvilin.oss.model.DelObjects;
import com.dorvilin.oss.model.FileManagerObject;
import com.dorvilin.oss.model.LoadObject;
import com.dorvilin.oss.model.QueryFile;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件管理 客户端
 *
 */
public class OSSFileManagerClient extends AbstractOSSClient {

	private static final Logger log = LoggerFactory.getLogger(OSSFileManagerClient.class);

	public OSSFileManagerClient(AliyunConfig config) {
		super(config);
	}

	/**
	 * 是否存在文件
	 *
	 * @param loadObject
	 * @return
	 */
	public boolean foundFile(LoadObject loadObject) {
		// Returns the SDK's existence result as is; network or permission errors propagate rather
		// than becoming false.
		return ossClient.doesObjectExist(loadObject.getBucketName(), loadObject.getObjectName());
	}

	/**
	 * 文件管理
	 * 提供设置读写权限和存储类型
	 * @param fileManagerObject
	 * @return
	 */
	public boolean fileManage(FileManagerObject fileManagerObject) {
		/**
		 * 设置读写权限
		 */
		if (Objects.nonNull(fileManagerObject.getAccessControlList())) {
			// The ACL change is applied first and independently, so one call can change the ACL,
			// the storage class, both or neither.
			ossClient.setObjectAcl(fileManagerObject.getBucketName(), fileManagerObject.getObjectName(), fileManagerObject.getAccessControlList());
		}
		/**
		 * 设置存储类型
		 */
		if (Objects.nonNull(fileManagerObject.getStorageClass())) {
			// The storage class is changed by copying the object onto its own bucket and key, with
			// new metadata carrying the object's content type and user metadata and the
			// x-oss-storage-class header.
			CopyObjectRequest request = new CopyObjectRequest(fileManagerObject.getBucketName(), fileManagerObject.getObjectName(), fileManagerObject.getBucketName(), fileManagerObject.getObjectName());
			ObjectMetadata objectMetadata = new ObjectMetadata();
			// The current metadata is read first because the copy stores the new metadata in place
			// of the old; without this the content type and user metadata would be lost.
			ObjectMetadata current = ossClient.getObjectMetadata(fileManagerObject.getBucketName(), fileManagerObject.getObjectName());
			objectMetadata.setContentType(current.getContentType());
			objectMetadata.setUserMetadata(current.getUserMetadata());
			objectMetadata.setHeader("x-oss-storage-class", fileManagerObject.getStorageClass());
			request.setNewObjectMetadata(objectMetadata);
			ossClient.copyObject(request);
		}
		// Returns true whenever no exception is thrown, including when neither the ACL nor the
		// storage class was set.
		return true;
	}

	/**
	 * 列举文件
	 *
	 * @param queryFile
	 * @return
	 */
	public ObjectListing listObjects(QueryFile queryFile) {
		ListObjectsRequest listObjectsRequest = new ListObjectsRequest(queryFile.getBucketName());
		// A blank prefix or marker is left off the request, so the listing then covers the whole
		// bucket from its first key.
		if (StringUtils.isNotBlank(queryFile.getPrefix())) {
			listObjectsRequest.setPrefix(queryFile.getPrefix());
		}
		if (StringUtils.isNotBlank(queryFile.getMarker())) {
			listObjectsRequest.setMarker(queryFile.getMarker());
		}
		// maxKeys is passed through unchanged; to read the next page, the caller sets the marker
		// to the previous listing's next marker.
		listObjectsRequest.setMaxKeys(queryFile.getMaxKeys());
		return ossClient.listObjects(listObjectsRequest);
	}

	/**
	 * 批量删除文件
	 *
	 * @param delObjects
	 * @return
	 */
	public boolean deleteObjects(DelObjects delObjects) {
		log.debug("DelObjects Request : {}", delObjects.toJSON());

		try {
			// Any exception, from the SDK or from reading the model, is logged with the request
			// JSON and turned into false.
			DeleteObjectsResult deleteObjectsResult = ossClient.deleteObjects(new DeleteObjectsRequest(delObjects.getBucketName()).withKeys(delObjects.getObjectName()));
			log.debug("DelObjects Response : {}",
					JSONUtils.objectToJSON(deleteObjectsResult));

			return true;
		} catch (Exception e) {
			log.error("DelObjects {} Error : {}", delObjects.toJSON(), e.getMessage(), e);
		}
		return false;
	}

	/**
	 * 批量删除文件夹下的所有文件
	 */
	public boolean deleteObjects(LoadObject loadObject) {
		// Each pass lists again from the start with the same prefix and no marker. That works
		// because the previous pass deleted the keys it listed, so the next listing returns the
		// ones still left; the loop stops once a listing is not truncated.
		ObjectListing objectListing = null;
		do {
			ListObjectsRequest listObjectsRequest = new ListObjectsRequest(loadObject.getBucketName())
					.withPrefix(loadObject.getSign());
			objectListing = ossClient.listObjects(listObjectsRequest);
			if (objectListing.getObjectSummaries().size() > 0) {
				List<String> keys = new ArrayList<String>();
				for (OSSObjectSummary s : objectListing.getObjectSummaries()) {
					keys.add(s.getKey());
				}
				DeleteObjectsRequest deleteObjectsRequest = new DeleteObjectsRequest(loadObject.getBucketName()).withKeys(keys);
				ossClient.deleteObjects(deleteObjectsRequest);
			}
		} while (objectListing.isTruncated());

		// Returns true unconditionally; listing or delete failures propagate as exceptions
		// instead.
		return true;
	}

	/**
	 * 查看存储类型
	 * 存储类型为归档存储时返回true
	 *
	 * @param loadObject 文件信息
	 * @return
	 */
	public boolean storageObject(LoadObject loadObject) {
		ObjectMetadata objectMetadata = ossClient.getObjectMetadata(loadObject.getBucketName(), loadObject.getObjectName());
		StorageClass objectStorageClass = objectMetadata.getObjectStorageClass();
		// Only the Archive class yields true; every other storage class, including a missing one,
		// yields false.
		if (objectStorageClass == StorageClass.Archive) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 恢复归档存储
	 *
	 * @param loadObject
	 * @return
	 */
	public OSSObject restoreObject(LoadObject loadObject) throws InterruptedException, IOException {
		ObjectMetadata objectMetadata = ossClient.getObjectMetadata(loadObject.getBucketName(), loadObject.getObjectName());
		StorageClass storageClass = objectMetadata.getObjectStorageClass();
		// Objects in other storage classes skip the restore and are fetched right away.
		if (storageClass == StorageClass.Archive) {
			// 归档文件需先解冻才能访问
			ossClient.restoreObject(loadObject.getBucketName(), loadObject.getObjectName());
			// 等待文件解冻完成。
			do {
				// Polls the metadata once a second with no upper bound until the restore is
				// reported complete; an interrupt ends the wait with InterruptedException.
				Thread.sleep(1000);
				objectMetadata = ossClient.getObjectMetadata(loadObject.getBucketName(), loadObject.getObjectName());
			}
			while (!objectMetadata.isRestoreCompleted());
		}
		OSSObject ossObject = ossClient.getObject(loadObject.getBucketName(), loadObject.getObjectName());
		// The content stream is closed before returning, so callers should use only the returned
		// object's metadata, not its body.
		ossObject.getObjectContent().close();
		return ossObject;
	}

	/**
	 * 查询归档存储状态
	 *
	 * @param loadObject
	 * @return
	 */
	public String selectRestore(LoadObject loadObject) {
		ObjectMetadata result = ossClient.getObjectMetadata(loadObject.getBucketName(), loadObject.getObjectName());
		// Returns the raw restore header string from the metadata, without parsing it.
		return result.getObjectRawRestore();
	}

	/**
	 * 私有资源获取授权地址 有效期10年
	 *
	 * @param loadObject
	 * @return
	 */
	@Deprecated
	public String getUrl(LoadObject loadObject) {
		AuthLoadObject authLoadObject = loadObject.toObject(AuthLoadObject.class);
		// 31536000000 ms is 365 days, so this is 3,650 days; because the value is positive,
		// authUrl uses it instead of the configured default.
		authLoadObject.setValidTime(10 * 31536000000L);// 10年
		URL url = authUrl(authLoadObject);
		return Objects.nonNull(url) ? url.toString() : null;
	}

	/**
	 * 私有资源授权
	 *
	 * @param loadObject
	 * @return
	 */
	public URL authUrl(AuthLoadObject loadObject) {
		log.debug("AuthLoadObject Request : {}", loadObject.toJSON());

		try {
			// Expiry is the current time plus validTime; a value of zero or less falls back to the
			// configured private file validity. For example, a validTime of 3600000 gives a URL
			// valid for one hour.
			Date expiration = new Date(System.currentTimeMillis() + (loadObject.getValidTime() <= 0 ? aliyunConfig.getPrivate_file_valid_time() : loadObject.getValidTime()));
			URL url = ossClient.generatePresignedUrl(loadObject.getBucketName(), loadObject.getObjectName(), expiration);
			log.debug("AuthLoadObject Response : {}", url);
			return url;
		} catch (ClientException e) {
			log.error("AuthLoadObject {} Error : {}", loadObject.toJSON(), e.getMessage(), e);
			// Only ClientException is caught here; the returned null tells callers that signing
			// failed.
			return null;
		}
	}


	/**
	 * 复制文件
	 *
	 * @param copyObject
	 * @return
	 */
	public boolean copyObject(CopyObject copyObject) {
		log.debug("CopyObject Request : {}", copyObject.toJSON());

		// The request is built before the try, so only failures in the copy call itself become
		// false.
		CopyObjectRequest copyObjectRequest = new CopyObjectRequest(copyObject.getSource().getBucketName(), copyObject.getSource().getObjectName(), copyObject.getTarget().getBucketName(), copyObject.getTarget().getObjectName());
		try {
			CopyObjectResult copyObjectResult = ossClient.copyObject(copyObjectRequest);
			log.debug("CopyObject Response : {}",
					JSONUtils.objectToJSON(copyObjectResult));

			return true;
		} catch (Exception e) {
			log.error("CopyObject {} Error : {}", copyObject.toJSON(), e.getMessage(), e);
		}
		return false;
	}

	/**
	 * 校验连接，如果为外链则不处理，如果是私有空内容,则授权
	 *
	 * @param finalUrl 连接
	 * @return URL
	 */
	public String validUrl(String finalUrl) {
		// Null or blank input is returned unchanged.
		String url = finalUrl;
		if (StringUtils.isNotBlank(finalUrl)) {
			String finalUrlLower = finalUrl.toLowerCase();
			if (finalUrlLower.startsWith("http://") || finalUrlLower.startsWith("https://") || !finalUrl.contains("://")) {
				// 已带有http头，或不是 bucket://文件名 形式，返回原url
			} else {
				// 授权
				String[] urls = finalUrl.split("://");

				AuthLoadObject authLoadObject = new AuthLoadObject();
				authLoadObject.setBucketName(urls[0]);
				authLoadObject.setName(urls[1]);
				URL authURL = authUrl(authLoadObject);
				// The bucket form is replaced by a signed URL, or by null if signing fails.
				url = Objects.nonNull(authURL) ? authURL.toString() : null;
			}
		}
		return url;
	}

}
