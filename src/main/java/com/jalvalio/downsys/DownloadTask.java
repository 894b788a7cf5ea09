package com.jalvalio.downsys;

/**
 * One download: where it comes from, where it goes, and how far it is.
 */
public class DownloadTask {
    public String url;
    public String filePath;
    public long total;
    public long loaded;
}
