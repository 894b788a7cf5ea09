package model;

import java.io.Serializable;

/**
 * An image or video of the device's media store, as scanned, stored and picked.
 */
public class MediaItem implements Serializable {
    public String path;
    public String thumbnailPath;
    public String dataPath;
    /** 1 image, 2 video. */
    public int mediaType;
    public String mimeType;
    public String displayName;
    public String title;
    public String id;
    public String bucketId;
    public String bucketName;
    public String parentPath;
    public String size;
    public String duration;
    public long dateAdded;
    public int longitude;
    public int imageAngle;
    /** The place in the folder shown, -1 when it is not in that folder. */
    public int index;
    public boolean removable;
    public boolean selected;
}
