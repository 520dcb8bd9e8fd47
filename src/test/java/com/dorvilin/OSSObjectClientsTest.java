package com.dorvilin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aliyun.oss.model.AppendObjectResult;
import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.OSSObjectSummary;
import com.aliyun.oss.model.StorageClass;
import com.dorvilin.config.AliyunConfig;
import com.dorvilin.oss.client.OSSDownLoadClient;
import com.dorvilin.oss.client.OSSImageProcessClient;
import com.dorvilin.oss.client.OSSUpLoadClient;
import com.dorvilin.oss.content.ObjectContent;
import com.dorvilin.oss.em.UploadType;
import com.dorvilin.oss.model.AppendPutObject;
import com.dorvilin.oss.model.AuthLoadObject;
import com.dorvilin.oss.model.CopyObject;
import com.dorvilin.oss.model.DelObjects;
import com.dorvilin.oss.model.FileManagerObject;
import com.dorvilin.oss.model.FilePushObject;
import com.dorvilin.oss.model.LoadObject;
import com.dorvilin.oss.model.PhotoResize;
import com.dorvilin.oss.model.PhotoStyleType;
import com.dorvilin.oss.model.PictureProcessObject;
import com.dorvilin.oss.model.QueryFile;
import com.dorvilin.oss.model.SimplePushObject;
import com.dorvilin.oss.model.SimplePutObject;
import com.dorvilin.oss.model.SimpleUploadRequest;
import com.dorvilin.oss.model.SimpleUploadResponse;
import com.dorvilin.oss.model.Watermark;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;

class OSSObjectClientsTest extends OssStandIn {

    @Autowired
    OSSUpLoadClient upLoadClient;
    @Autowired
    OSSDownLoadClient downLoadClient;
    @Autowired
    OSSImageProcessClient imageProcessClient;
    @TempDir
    Path dir;

    @Test
    void putEachUploadType() throws Exception {
        Path file = Files.write(dir.resolve("f.txt"), "from a file".getBytes());
        put("up/string.txt", UploadType.字符串, "a string", null);
        put("up/bytes.bin", UploadType.字节数组, new byte[]{1, 2, 3}, null);
        put("up/url.txt", UploadType.网络流, url("jh-load", "up/string.txt"), null);
        put("up/stream.txt", UploadType.文件流, file.toString(), StorageClass.IA);
        put("up/file.txt", UploadType.文件, file.toString(), StorageClass.Archive);

        assertEquals("a string", text("up/string.txt"));
        assertArrayEquals(new byte[]{1, 2, 3}, pull("jh-load", "up/bytes.bin"));
        assertEquals("a string", text("up/url.txt"));
        assertEquals("from a file", text("up/stream.txt"));
        assertTrue(fileManagerClient.storageObject(new LoadObject("jh-load", "up/file.txt")));
        assertFalse(fileManagerClient.storageObject(new LoadObject("jh-load", "up/stream.txt")));

        SimplePutObject readable = new SimplePutObject();
        readable.setBucketName("jh-owned");
        readable.setObjectName("up/acl.txt");
        readable.setUploadType(UploadType.字符串);
        readable.setContent("for all");
        readable.setAccessControlList(CannedAccessControlList.PublicRead);
        upLoadClient.putObjectRequest(readable);
        assertEquals("for all", new String(get(url("jh-owned", "up/acl.txt"))));
    }

    @Test
    void putAnUploadRequestFromEachSource() throws Exception {
        Path file = Files.write(dir.resolve("g.txt"), "file".getBytes());
        assertEquals("content", upload("src/content", r -> r.setContent("content")));
        assertEquals("bytes", upload("src/bytes", r -> r.setBytes("bytes".getBytes())));
        assertEquals("content", upload("src/url", r -> r.setUrl(urlOf("jh-load", "src/content"))));
        assertEquals("stream", upload("src/stream", r -> r.setStream(new ByteArrayInputStream("stream".getBytes()))));
        assertEquals("file", upload("src/file", r -> r.setFile(file.toFile())));

        SimpleUploadRequest nothing = new SimpleUploadRequest();
        nothing.setBucketName("jh-load");
        nothing.setName("src/nothing");
        assertFalse(upLoadClient.putObjectRequest(nothing).isResult());
    }

    @Test
    void appendTwiceAtTheReturnedPosition() {
        AppendPutObject append = new AppendPutObject();
        append.setBucketName("jh-load");
        append.setObjectName("append.log");
        append.setContent("one,");
        AppendObjectResult first = upLoadClient.appendObjectRequest(append);
        append.setContent("two");
        append.setPosition(first.getNextPosition());
        assertEquals(7L, upLoadClient.appendObjectRequest(append).getNextPosition());
        assertEquals("one,two", text("append.log"));
    }

    @Test
    void breakpointAndMultipartUploadsInSeveralParts() throws Throwable {
        byte[] data = new byte[2_621_440];
        new Random(7).nextBytes(data);
        Path file = Files.write(dir.resolve("big.bin"), data);
        SimplePutObject put = new SimplePutObject();
        put.setBucketName("jh-load");
        put.setObjectName("big/breakpoint.bin");
        put.setContent(file.toString());
        upLoadClient.putBreakpointRequest(put);
        assertArrayEquals(data, pull("jh-load", "big/breakpoint.bin"));

        put.setObjectName("big/multipart.bin");
        put.setStorageClass(StorageClass.Archive);
        upLoadClient.putMultipartRequest(put);
        assertTrue(fileManagerClient.storageObject(new LoadObject("jh-load", "big/multipart.bin")));
    }

    @Test
    void downloadToStreamFileAndBytes() throws Exception {
        put("down/a.txt", UploadType.字符串, "download me", null);
        SimplePushObject push = new SimplePushObject();
        push.setBucketName("jh-load");
        push.setObjectName("down/a.txt");
        try (InputStream in = downLoadClient.pushObjectRequest(push)) {
            assertEquals("download me", new String(in.readAllBytes()));
        }
        FilePushObject toFile = new FilePushObject();
        toFile.setBucketName("jh-load");
        toFile.setObjectName("down/a.txt");
        toFile.setFileName(dir.resolve("a.txt").toString());
        assertEquals("download me", Files.readString(downLoadClient.pushObjectRequest(toFile).toPath()));
        assertEquals("download me", new String(downLoadClient.pushObject(push)));

        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    socket.getInputStream().read(new byte[8192]);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\ncut short".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            AliyunConfig config = new AliyunConfig();
            config.setOos_endpoint("http://127.0.0.1:" + cut.getLocalPort());
            config.setAccessKeyId("id");
            config.setSecret("secret");
            assertNull(new OSSDownLoadClient(config).pushObject(push));
        }
    }

    @Test
    void foundFileAndFileManage() throws Exception {
        put("manage/a.txt", UploadType.字符串, "managed", null, "jh-owned");
        assertTrue(fileManagerClient.foundFile(new LoadObject("jh-owned", "manage/a.txt")));
        assertFalse(fileManagerClient.foundFile(new LoadObject("jh-owned", "manage/none.txt")));
        assertThrows(IOException.class, () -> get(url("jh-owned", "manage/a.txt")));

        FileManagerObject manage = new FileManagerObject();
        manage.setBucketName("jh-owned");
        manage.setObjectName("manage/a.txt");
        manage.setAccessControlList(CannedAccessControlList.PublicRead);
        assertTrue(fileManagerClient.fileManage(manage));
        assertEquals("managed", new String(get(url("jh-owned", "manage/a.txt"))));
        manage.setAccessControlList(null);
        manage.setStorageClass(StorageClass.Archive);
        assertTrue(fileManagerClient.fileManage(manage));
        assertTrue(fileManagerClient.storageObject(new LoadObject("jh-owned", "manage/a.txt")));
    }

    @Test
    void listAndDeleteObjects() throws Exception {
        for (int i = 0; i < 12; i++) {
            put(String.format("list/%02d.txt", i), UploadType.字符串, "x", null);
        }
        put("keep.txt", UploadType.字符串, "x", null);
        QueryFile query = new QueryFile();
        query.setBucketName("jh-load");
        query.setPrefix("list/");
        assertEquals(10, fileManagerClient.listObjects(query).getObjectSummaries().size());

        assertTrue(fileManagerClient.deleteObjects(new DelObjects("jh-load", "list/00.txt", "list/01.txt")));
        assertFalse(fileManagerClient.foundFile(new LoadObject("jh-load", "list/00.txt")));
        query.setMaxKeys(100);
        assertEquals(10, fileManagerClient.listObjects(query).getObjectSummaries().size());

        LoadObject folder = new LoadObject("jh-load", null);
        folder.setSign("list/");
        assertTrue(fileManagerClient.deleteObjects(folder));
        assertEquals(0, fileManagerClient.listObjects(query).getObjectSummaries().size());
        assertTrue(fileManagerClient.foundFile(new LoadObject("jh-load", "keep.txt")));
    }

    @Test
    void restoreAnArchiveObject() throws Exception {
        put("cold.txt", UploadType.字符串, "frozen", StorageClass.Archive);
        LoadObject cold = new LoadObject("jh-load", "cold.txt");
        assertNull(fileManagerClient.selectRestore(cold));
        assertEquals("cold.txt", fileManagerClient.restoreObject(cold).getKey());
        assertTrue(fileManagerClient.selectRestore(cold).startsWith("ongoing-request=\"false\""));
        assertEquals("frozen", text("cold.txt"));
    }

    @Test
    void signedUrlsCopyAndValidUrl() throws Exception {
        put("sign/a.txt", UploadType.字符串, "secret", null, "jh-owned");
        AuthLoadObject auth = new AuthLoadObject();
        auth.setBucketName("jh-owned");
        auth.setName("sign/a.txt");
        long expires = Long.parseLong(fileManagerClient.authUrl(auth).getQuery().replaceAll(".*Expires=(\\d+).*", "$1"));
        assertEquals(System.currentTimeMillis() / 1000 + 600, expires, 2);
        assertEquals("secret", new String(get(fileManagerClient.getUrl(new LoadObject("jh-owned", "sign/a.txt")))));
        auth.setValidTime(1);
        URL expired = fileManagerClient.authUrl(auth);
        Thread.sleep(1100);
        assertThrows(IOException.class, () -> get(expired.toString()));

        assertTrue(fileManagerClient.copyObject(new CopyObject(new LoadObject("jh-owned", "sign/a.txt"), new LoadObject("jh-load", "copied.txt"))));
        assertEquals("secret", text("copied.txt"));
        assertFalse(fileManagerClient.copyObject(new CopyObject(new LoadObject("jh-owned", "none"), new LoadObject("jh-load", "none"))));

        assertEquals("http://example.com/a.png", fileManagerClient.validUrl("http://example.com/a.png"));
        assertEquals("secret", new String(get(fileManagerClient.validUrl("jh-owned://sign/a.txt"))));
    }

    @Test
    void pictureProcessSavesTheProcessedPictureUnderTheExampleName() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_ARGB), "png", png);
        put("pic/a.png", UploadType.字节数组, png.toByteArray(), null);
        PhotoResize resize = new PhotoResize();
        resize.setW("100");
        resize.setH("50");
        Watermark watermark = new Watermark();
        watermark.setText("图片水印");
        PhotoStyleType style = new PhotoStyleType();
        style.setResize(resize);
        style.setCrop("x_10,w_60");
        style.setRotate("90");
        style.setWatermark(watermark);
        style.setFormat("jpg");
        PictureProcessObject process = new PictureProcessObject();
        process.setBucketName("jh-load");
        process.setObjectName("pic/a.png");
        process.setSign("done");
        process.setExample("照片.jpg");
        process.setStyleType(style);
        process.setStyFormat(ObjectContent.OBJECT_FORMAT);
        assertTrue(imageProcessClient.pictureProcessObject(process));
        byte[] saved = pull("jh-load", "done/照片.jpg");
        assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(new ByteArrayInputStream(saved))).next().getFormatName());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(saved));
        // lfit gives 80x50, the crop 60x50, turned by 90 degrees 50x60
        assertEquals(50, image.getWidth());
        assertEquals(60, image.getHeight());
    }

    private void put(String key, UploadType type, Object content, StorageClass storageClass) throws IOException {
        put(key, type, content, storageClass, "jh-load");
    }

    private void put(String key, UploadType type, Object content, StorageClass storageClass, String bucket) throws IOException {
        SimplePutObject put = new SimplePutObject();
        put.setBucketName(bucket);
        put.setObjectName(key);
        put.setUploadType(type);
        put.setContent(content);
        put.setStorageClass(storageClass);
        upLoadClient.putObjectRequest(put);
    }

    private String upload(String key, java.util.function.Consumer<SimpleUploadRequest> source) {
        SimpleUploadRequest request = new SimpleUploadRequest();
        request.setBucketName("jh-load");
        request.setName(key);
        source.accept(request);
        SimpleUploadResponse response = upLoadClient.putObjectRequest(request);
        assertTrue(response.isResult());
        assertEquals(key, response.getFileName());
        return text(key);
    }

    private byte[] pull(String bucket, String key) {
        SimplePushObject push = new SimplePushObject();
        push.setBucketName(bucket);
        push.setObjectName(key);
        return downLoadClient.pushObject(push);
    }

    private String text(String key) {
        return new String(pull("jh-load", key), StandardCharsets.UTF_8);
    }

    private URL urlOf(String bucket, String key) {
        try {
            return new URL(url(bucket, key));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
