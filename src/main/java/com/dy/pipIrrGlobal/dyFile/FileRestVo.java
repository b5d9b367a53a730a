package com.dy.pipIrrGlobal.dyFile;

/**
 * 文件管理服务对哈希码的解析结果
 */
public class FileRestVo {
    /**
     * 存放该哈希码文件的文件服务器web地址
     */
    public String fileWebUrl;
}
