/*
 * Plain record for one media folder group that is handed to scan listeners.
 */
package app.media;

public class FolderInfo {
    public String name;
    public String coverPath;
    public int count;
    public int type;//1图片，2视频，-1：全部
    public String directory;
}
