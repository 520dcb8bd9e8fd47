package com.dorvilin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvilin.common.model.file.FileName;
import com.dorvilin.oss.domain.DeleteFile;
import com.dorvilin.oss.domain.OSSProcessResultWithFinal;
import com.dorvilin.oss.domain.PrivateFile;
import com.dorvilin.oss.domain.RemoveFile;
import com.dorvilin.oss.domain.UploadFile;
import com.dorvilin.oss.model.LoadObject;

import java.net.URL;

import org.junit.jupiter.api.Test;

class BucketServicesTest extends OssStandIn {

    /**
     * Fixed naming rule whose public and server answers differ, so each test can tell which rule a
     * service applied.
     */
    static final FileName NAMES = new FileName() {
        public String public_fileName() {
            return "public/named.txt";
        }

        public String server_fileName() {
            return "server/named.txt";
        }
    };


    @Test
    void uploadByNameAndByFileName() throws Exception {
        // The original file name is the last segment of dir/a.txt, and the final URL of a public
        // upload can be read directly.
        OSSProcessResultWithFinal result = publicBucketService.upload(new UploadFile().setName("dir/a.txt").setContent("public"));
        assertTrue(result.isResult());
        assertEquals("jh-up", result.getBucket());
        assertEquals("a.txt", result.getOriginalFilename());
        assertEquals("public", new String(get(result.getFinalUrl())));

        result = publicBucketService.upload(new UploadFile().setFileName(NAMES).setContent("by rule"));
        assertEquals("public/named.txt", result.getFileName());
        // In the server bucket the url and the final url are the same link.
        result = serverBucketService.uplLoadOriginalBack(new UploadFile().setFileName(NAMES).setBytes("server".getBytes()));
        assertEquals("server/named.txt", result.getFileName());
        assertEquals(result.getUrl(), result.getFinalUrl());
        assertEquals("server", new String(get(result.getFinalUrl())));

        result = privateBucketService.upload(new UploadFile().setFileName(NAMES).setContent("private"));
        assertEquals("jh-owned://server/named.txt", result.getFinalUrl());
        assertEquals("private", new String(get(privateBucketService.validUrl(result.getFinalUrl()))));
    }

    @Test
    void aFailedUploadAnswersFalse() throws Exception {
        // Copying from a URL that names a missing object gives a false result instead of an
        // exception, and the original file name is still filled in.
        OSSProcessResultWithFinal result = serverBucketService.upload(new UploadFile().setName("dir/copy.txt").setUrl(new URL(url("jh-load", "missing.txt"))));
        assertFalse(result.isResult());
        assertEquals("copy.txt", result.getOriginalFilename());
    }

    @Test
    void privateUrlFromBucketNameOrFullUrl() throws Exception {
        privateBucketService.upload(new UploadFile().setName("p/b.txt").setContent("owned"));
        assertEquals("owned", new String(get(privateBucketService.privateURL(new PrivateFile("jh-owned://p/b.txt")))));
        assertEquals("owned", new String(get(privateBucketService.privateURL(new PrivateFile("http://jh-owned.oss-cn-shanghai.aliyuncs.com/p/b.txt")))));
    }

    @Test
    void removeCopiesAndDeletesTheSourceOnlyWhenAsked() {
        publicBucketService.upload(new UploadFile().setName("move/a.txt").setContent("moving"));
        // With false as the last argument, the copy lands as moved/a.txt in the server bucket and
        // is reported by host URL, while the source stays in jh-up.
        OSSProcessResultWithFinal kept = serverBucketService.remove(new RemoveFile("jh-up", "move/a.txt", "moved/a.txt", false));
        assertTrue(kept.isResult());
        assertEquals("http://jh-load.oss-cn-shanghai.aliyuncs.com/moved/a.txt", kept.getFinalUrl());
        assertTrue(fileManagerClient.foundFile(new LoadObject("jh-up", "move/a.txt")));

        // A null target keeps the source name, and true deletes the source once the copy exists.
        OSSProcessResultWithFinal moved = privateBucketService.remove(new RemoveFile("jh-up", "move/a.txt", null, true));
        assertEquals("jh-owned://move/a.txt", moved.getFinalUrl());
        assertTrue(fileManagerClient.foundFile(new LoadObject("jh-owned", "move/a.txt")));
        assertFalse(fileManagerClient.foundFile(new LoadObject("jh-up", "move/a.txt")));

        // A missing source makes the move fail with a false result.
        assertFalse(serverBucketService.remove(new RemoveFile("jh-up", "move/none.txt", null, true)).isResult());
    }

    @Test
    void deleteByNameAndByFileName() {
        serverBucketService.upload(new UploadFile().setName("del/a.txt").setContent("a"));
        serverBucketService.upload(new UploadFile().setFileName(NAMES).setContent("b"));
        // delete answers true for a plain name and for a FileName rule, which the server bucket
        // resolves to server/named.txt.
        assertTrue(serverBucketService.delete(new DeleteFile("del/a.txt")));
        DeleteFile byRule = new DeleteFile();
        byRule.setFileName(NAMES);
        assertTrue(serverBucketService.delete(byRule));
        assertFalse(fileManagerClient.foundFile(new LoadObject("jh-load", "del/a.txt")));
        assertFalse(fileManagerClient.foundFile(new LoadObject("jh-load", "server/named.txt")));
    }
}
