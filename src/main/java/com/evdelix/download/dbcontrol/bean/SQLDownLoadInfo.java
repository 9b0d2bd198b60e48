/*
 * Mutable record of one download: source URL, target file path, total size and bytes done so far,
 * filled in and read by UpdateApi2 while the download runs.
 */
package com.evdelix.download.dbcontrol.bean;

/**
 * 一次下载的记录
 */
public class SQLDownLoadInfo {
    private String url;
    private String filePath;
    /**
     * Total bytes; -1 or 0 when the server gave no length, which UpdateApi2 treats as unknown.
     */
    private long fileSize;
    private long downloadSize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
