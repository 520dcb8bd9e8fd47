/*
 * Stand-in for the com.ysscale framework's FileUtil, which no package registry serves:
 * sends files to the browser as attachments, zips a folder and deletes folders.
 */
package com.ysscale.framework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletResponse;

import org.springframework.util.FileSystemUtils;

public class FileUtil {

    /**
     * Writes the stream to the response as an attachment named fileName.
     */
    public static void download(HttpServletResponse response, InputStream inputStream, String fileName, long size) {
        try (InputStream in = inputStream) {
            response.setContentType("application/octet-stream");
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8.name()));
            response.setContentLengthLong(size);
            OutputStream out = response.getOutputStream();
            in.transferTo(out);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void download(HttpServletResponse response, File file) {
        try {
            download(response, new FileInputStream(file), file.getName(), file.length());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Zips the files of the folder into "folder.zip" beside it and returns that file.
     */
    public static File ZIP(String folder) {
        File dir = new File(folder);
        File zip = new File(dir.getParentFile(), dir.getName() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : dir.listFiles(File::isFile)) {
                out.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return zip;
    }

    public static void deleteDirectory(File directory) {
        FileSystemUtils.deleteRecursively(directory);
    }
}
