/*
 * Asks the file management service through RestTemplate which file server holds the file for a
 * hashcode. It also derives thumbnail paths by inserting ZIP_FILE_SUFFIX before the extension.
 */
package com.dy.pipIrrGlobal.dyFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 文件操作：解析文件哈希码得到文件服务器web地址，计算压缩文件路径
 */
@Component
public class FileOperate {
    private static final Logger log = LoggerFactory.getLogger(FileOperate.class);

    /**
     * 压缩文件(缩略图)在原文件名后加的后缀
     */
    public static final String ZIP_FILE_SUFFIX = "_s";

    @Autowired
    private RestTemplate restTemplate;

    /**
     * 向文件管理服务询问存放该哈希码文件的文件服务器，无应答时返回null
     */
    public FileRestVo parseHashcode(String fmUrl, Integer hashcode) {
        try {
            return restTemplate.getForObject(fmUrl + "/fm/parseHashcode?hashcode={hashcode}", FileRestVo.class, hashcode);
        } catch (RestClientException e) {
            log.error("解析文件哈希码异常", e);
            // Errors are logged and turned into null, and an empty reply body also gives null, so
            // callers must check the result.
            return null;
        }
    }

    /**
     * 文件的压缩文件路径
     */
    public String getFileZipPath(String path) {
        int dot = path.lastIndexOf('.');
        // A dot at or before the last slash belongs to a directory name, so "a/b.d/file" becomes
        // "a/b.d/file_s", while "a/photo.jpg" becomes "a/photo_s.jpg".
        if (dot <= path.lastIndexOf('/')) {
            return path + ZIP_FILE_SUFFIX;
        }
        return getFileZipPath(path, path.substring(dot + 1));
    }

    /**
     * 文件的压缩文件路径，扩展名换为ext(如视频的截图)
     */
    public String getFileZipPath(String path, String ext) {
        int dot = path.lastIndexOf('.');
        String name = dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
        // With ext "jpg", "v/clip.mp4" gives "v/clip_s.jpg".
        return name + ZIP_FILE_SUFFIX + "." + ext;
    }
}
