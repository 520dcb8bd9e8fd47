package com.dorvilin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvilin.common.utils.PictureUtils;
import com.dorvilin.oss.domain.OSSProcessResultWithFinal;
import com.dorvilin.oss.domain.OSSProcessResultWithUrl;
import com.dorvilin.oss.domain.PicProcessResult;
import com.dorvilin.oss.domain.RemoveContent;
import com.dorvilin.oss.domain.UploadFile;
import com.dorvilin.oss.em.OSSServer;
import com.dorvilin.oss.exp.OSSUtilException;
import com.dorvilin.oss.model.CopyObject;
import com.dorvilin.oss.model.LoadObject;
import com.dorvilin.oss.module.DocumentService;
import com.dorvilin.oss.vo.FileUploadOSSRequest;
import com.dorvilin.oss.vo.OSSFileProcessRequest;
import com.dorvilin.oss.vo.OSSPicProcessRequest;
import com.dorvilin.oss.vo.PicProcessRequest;
import com.dorvilin.oss.vo.PicProcessUploadOSSRequest;
import com.dorvilin.oss.vo.RemoveObjectRequest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

class DocumentServiceTest extends OssStandIn {

    /**
     * Packed RGB values of the two halves of the test picture, compared directly with getRGB
     * results.
     */
    static final int RED = Color.RED.getRGB(), BLUE = Color.BLUE.getRGB();

    @Autowired
    DocumentService documentService;
    /**
     * JUnit's per-test temporary directory holding the local files for upload.
     */
    @TempDir
    Path dir;

    @Test
    void eachProcessStep() throws IOException {
        // Step 1 with ratio 0.5 scales 200 by 100 to 100 by 50.
        BufferedImage ratio = process(request(1), "webp");
        assertEquals(100, ratio.getWidth());
        assertEquals(50, ratio.getHeight());

        // Step 2 zooms to the given width and height without keeping the aspect ratio, giving 80
        // by 30 from 200 by 100.
        PicProcessRequest fixed = request(2);
        fixed.setZoomWidth(80);
        fixed.setZoomHeight(30);
        BufferedImage zoomed = process(fixed, "png");
        assertEquals(80, zoomed.getWidth());
        assertEquals(30, zoomed.getHeight());

        // Step 3 by 90 degrees swaps the sides to 100 by 200, and the red left half ends up at the
        // top while the blue right half ends up at the bottom.
        PicProcessRequest rotate = request(3);
        rotate.setAngel(90);
        BufferedImage turned = process(rotate, "png");
        assertEquals(100, turned.getWidth());
        assertEquals(200, turned.getHeight());
        assertEquals(RED, turned.getRGB(50, 20));
        assertEquals(BLUE, turned.getRGB(50, 180));

        // Step 4 with position 3 leaves the top-left quarter untouched and changes pixels in the
        // bottom-right quarter (x 100 to 200, y 50 to 100).
        PicProcessRequest corner = request(4);
        corner.setText("MARK");
        corner.setPosition(3);
        BufferedImage marked = process(corner, "png");
        assertFalse(changed(marked, 0, 0, 100, 50));
        assertTrue(changed(marked, 100, 50, 200, 100));

        // Step 5 with a rotate value marks the picture widely enough that both the top-left and
        // bottom-right quarters change.
        PicProcessRequest full = request(5);
        full.setText("MARK");
        full.setRotate(-0.2f);
        BufferedImage covered = process(full, "png");
        assertTrue(changed(covered, 0, 0, 100, 50) && changed(covered, 100, 50, 200, 100));

        // Step 6 cuts 20 by 40 from (90, 10), straddling the colour edge at x 100, then step 1 at
        // ratio 2.0 gives 40 by 80; the first 10 source columns become 20 red ones, so x 5 is red
        // and x 35 is blue.
        PicProcessRequest cut = request(6, 1);
        cut.setCutStartX(90);
        cut.setCutStartY(10);
        cut.setCutWidth(20);
        cut.setCutHeight(40);
        cut.setRatio(2.0);
        BufferedImage part = process(cut, "png");
        assertEquals(40, part.getWidth());
        assertEquals(80, part.getHeight());
        assertEquals(RED, part.getRGB(5, 40));
        assertEquals(BLUE, part.getRGB(35, 40));
    }

    @Test
    void picUploadProcessesAndRenamesPicturesOnly() throws IOException {
        PicProcessRequest request = request(1);
        request.setType("jpg");
        // Only a.png is a picture, so notes.txt and the extensionless notes are skipped and one
        // result remains; its name is the base name, a dash, six letters or digits and the
        // requested jpg extension.
        List<PicProcessResult> results = documentService.pic_upload(request, png("a.png", true), file("notes.txt"), file("notes"));
        assertEquals(1, results.size());
        assertTrue(results.get(0).getFileName().matches("a-[A-Za-z0-9]{6}\\.jpg"));
        // The reported size must equal the bytes read, and those bytes must decode as JPEG at the
        // processed width of 100.
        byte[] jpeg = results.get(0).getInputStream().readAllBytes();
        assertEquals(results.get(0).getSize(), jpeg.length);
        // a.png was drawn with an alpha channel, so this also checks that conversion to jpg copes
        // with ARGB input.
        assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(new ByteArrayInputStream(jpeg))).next().getFormatName());
        assertEquals(100, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());

        request.setType("svg");
        // An unsupported target type such as svg makes the service throw OSSUtilException with its
        // invalid-format message.
        OSSUtilException invalid = assertThrows(OSSUtilException.class, () -> documentService.pic_upload(request, png("a.png", false)));
        assertEquals("图片格式无效", invalid.getMessage());
    }

    @Test
    void processedPicturesComeBackInTheResponse() throws IOException {
        MockHttpServletResponse one = new MockHttpServletResponse();
        // One picture is written straight into the response as an attachment whose name carries a
        // six-character suffix.
        documentService.pic_upload_process_return(request(1), one, png("a.png", false));
        assertTrue(one.getHeader("Content-Disposition").matches("attachment;filename=a-\\w{6}\\.png"));
        assertEquals(100, ImageIO.read(new ByteArrayInputStream(one.getContentAsByteArray())).getWidth());

        MockHttpServletResponse several = new MockHttpServletResponse();
        // Two pictures come back as a zip archive, and every entry must decode at width 100.
        documentService.pic_upload_process_return(request(1), several, png("a.png", false), png("b.png", false));
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(several.getContentAsByteArray()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                names.add(entry.getName());
                assertEquals(100, ImageIO.read(new ByteArrayInputStream(zip.readAllBytes())).getWidth());
            }
        }
        assertEquals(2, names.size());

        // When no part is a picture, the service throws instead of writing an empty response.
        OSSUtilException none = assertThrows(OSSUtilException.class,
                () -> documentService.pic_upload_process_return(request(1), new MockHttpServletResponse(), file("notes.txt")));
        assertEquals("未找到有效图片", none.getMessage());
    }

    @Test
    void uploadsIntoTheChosenBucketAndPicturesIntoTheServerBucket() throws IOException {
        List<OSSProcessResultWithFinal> files = documentService.file_upload_oss(new FileUploadOSSRequest(OSSServer.Private, "docs"), file("notes.txt"));
        assertEquals("jh-owned", files.get(0).getBucket());
        assertEquals("jh-owned://docs/notes.txt", files.get(0).getFinalUrl());
        assertEquals("notes", new String(get(documentService.validUrl(files.get(0).getFinalUrl()))));

        PicProcessUploadOSSRequest picRequest = new PicProcessUploadOSSRequest();
        picRequest.setOSSDir("pics");
        picRequest.setProcess(Collections.singletonList(1));
        picRequest.setRatio(0.5);
        // Processed pictures go to the server bucket jh-load under the requested directory with a
        // six-character suffix, scaled to width 100 by ratio 0.5.
        OSSProcessResultWithFinal pic = documentService.pic_upload_process_oss(picRequest, png("a.png", false)).get(0);
        assertEquals("jh-load", pic.getBucket());
        assertTrue(pic.getFileName().matches("pics/a-\\w{6}\\.png"));
        assertEquals(100, ImageIO.read(new ByteArrayInputStream(get(pic.getFinalUrl()))).getWidth());
        // A text-only upload to this method is rejected with OSSUtilException.
        assertThrows(OSSUtilException.class, () -> documentService.pic_upload_process_oss(picRequest, file("notes.txt")));
    }

    @Test
    void picturesAndFilesMoveFromThePublicBucket() throws IOException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(oss.port()));
        publicBucketService.upload(new UploadFile().setName("in/a.png").setBytes(png("a.png", false).getBytes()));
        publicBucketService.upload(new UploadFile().setName("in/b.png").setBytes(png("b.png", false).getBytes()));
        publicBucketService.upload(new UploadFile().setName("in/c.txt").setContent("c"));

        OSSPicProcessRequest move = new OSSPicProcessRequest();
        // A request with no contents is rejected.
        assertThrows(OSSUtilException.class, () -> documentService.pic_oss_process(move));
        // With no processing steps, a.png is moved to out/a.png in the server bucket and removed
        // from the public bucket.
        move.setContents(Collections.singletonList(new RemoveContent("in/a.png", "out/a.png")));
        assertTrue(documentService.pic_oss_process(move).get(0).isResult());
        assertTrue(fileManagerClient.foundFile(new LoadObject("jh-load", "out/a.png")));
        assertFalse(fileManagerClient.foundFile(new LoadObject("jh-up", "in/a.png")));

        OSSPicProcessRequest process = new OSSPicProcessRequest();
        process.setProcess(Collections.singletonList(1));
        process.setRatio(0.5);
        // A null target keeps the name in/b.png; step 1 at ratio 0.5 stores a picture 100 wide,
        // and the public source is deleted.
        process.setContents(Collections.singletonList(new RemoveContent("in/b.png", null)));
        OSSProcessResultWithFinal processed = documentService.pic_oss_process(process).get(0);
        assertEquals("in/b.png", processed.getFileName());
        assertEquals(100, ImageIO.read(new ByteArrayInputStream(get(processed.getFinalUrl()))).getWidth());
        assertFalse(fileManagerClient.foundFile(new LoadObject("jh-up", "in/b.png")));

        OSSFileProcessRequest files = new OSSFileProcessRequest();
        // Plain files move the same way: the result's url reads back the original content, and the
        // public source is gone.
        files.setContents(Collections.singletonList(new RemoveContent("in/c.txt", null)));
        assertEquals("c", new String(get(documentService.file_oss_upload(files).get(0).getUrl())));
        assertFalse(fileManagerClient.foundFile(new LoadObject("jh-up", "in/c.txt")));
    }

    @Test
    void removeFileCopiesAndNamesTheObject() throws IOException {
        publicBucketService.upload(new UploadFile().setName("rm/a.txt").setContent("a"));
        RemoveObjectRequest request = new RemoveObjectRequest();
        // The source rm/a.txt in jh-up is copied to kept/b.txt in jh-owned, and with delete set
        // the source is then removed.
        request.setCopyObjects(Collections.singletonList(new CopyObject(new LoadObject("jh-up", "rm/a.txt"), new LoadObject("jh-owned", "kept/b.txt"))));
        request.setDelete(true);
        OSSProcessResultWithUrl result = documentService.removeFile(request).get(0);
        assertTrue(result.isResult());
        assertEquals("b.txt", result.getOriginalFilename());
        assertEquals("jh-owned://kept/b.txt", result.getPrivateUrl());
        assertFalse(fileManagerClient.foundFile(new LoadObject("jh-up", "rm/a.txt")));
        assertEquals("a", new String(get(privateBucketService.validUrl(result.getPrivateUrl()))));
    }

    @Test
    void localFilesGoToTheSelectedBucket() throws IOException {
        // getOSSServer maps each OSSServer value to the matching injected bucket service bean.
        assertSame(publicBucketService, documentService.getOSSServer(OSSServer.Public));
        assertSame(serverBucketService, documentService.getOSSServer(OSSServer.Server));
        assertSame(privateBucketService, documentService.getOSSServer(OSSServer.Private));

        File kept = Files.writeString(dir.resolve("kept.txt"), "kept").toFile();
        File dropped = Files.writeString(dir.resolve("dropped.txt"), "dropped").toFile();
        FileUploadOSSRequest request = new FileUploadOSSRequest(OSSServer.Private, "local");
        // The boolean decides whether the local file is removed after upload: false keeps
        // kept.txt, and true removes dropped.txt once it is stored.
        OSSProcessResultWithFinal result = documentService.file_upload_oss(request, false, kept).get(0);
        assertEquals("jh-owned://local/kept.txt", result.getFinalUrl());
        assertEquals("kept", new String(get(documentService.validUrl(result.getFinalUrl()))));
        assertTrue(kept.exists());
        documentService.file_upload_oss(request, true, dropped);
        assertFalse(dropped.exists());
        assertTrue(fileManagerClient.foundFile(new LoadObject("jh-owned", "local/dropped.txt")));
        File failed = Files.writeString(dir.resolve("failed.txt"), "failed").toFile();
        // With an empty directory the upload fails, and the file survives even though removal was
        // requested.
        assertFalse(documentService.file_upload_oss(new FileUploadOSSRequest(OSSServer.Private, ""), true, failed).get(0).isResult());
        assertTrue(failed.exists());
    }

    /**
     * Runs pic_process on a fresh opaque picture, checks the reported length against the bytes
     * actually read, and decodes them for the caller's assertions.
     */
    private BufferedImage process(PicProcessRequest request, String type) throws IOException {
        PictureUtils.BufferedImageInputStream stream = documentService.pic_process(picture(false), request, type);
        byte[] bytes = stream.getInputStream().readAllBytes();
        assertEquals(stream.getLength(), bytes.length);
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    /**
     * Ratio 0.5 is preset because step 1 reads it; callers set whatever fields the other steps
     * need.
     */
    private static PicProcessRequest request(Integer... steps) {
        PicProcessRequest request = new PicProcessRequest();
        request.setProcess(Arrays.asList(steps));
        request.setRatio(0.5);
        return request;
    }

    /**
     * 200 × 100: the left half red, the right half blue.
     */
    private static BufferedImage picture(boolean alpha) {
        // alpha true gives an ARGB picture; otherwise a plain RGB one, which is what changed
        // compares against.
        BufferedImage image = new BufferedImage(200, 100, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 100, 100);
        g.setColor(Color.BLUE);
        g.fillRect(100, 0, 100, 100);
        g.dispose();
        return image;
    }

    /**
     * Reports whether any pixel in the half-open box x0 to x1 by y0 to y1 differs from the
     * unprocessed picture, stopping at the first difference.
     */
    private static boolean changed(BufferedImage image, int x0, int y0, int x1, int y1) {
        BufferedImage original = picture(false);
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (image.getRGB(x, y) != original.getRGB(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static MockMultipartFile png(String name, boolean alpha) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture(alpha), "png", out);
        // The original file name passed here is the name the service sees and builds its result
        // names from.
        return new MockMultipartFile("pic", name, "image/png", out.toByteArray());
    }

    private static MockMultipartFile file(String name) {
        // Every non-picture part holds the text notes, which is what tests expect when they read
        // an upload back.
        return new MockMultipartFile("file", name, "text/plain", "notes".getBytes());
    }
}
