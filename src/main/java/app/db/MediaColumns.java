/*
 * Holds the media table's name, its column names, its create statement and a fixed cursor position
 * for each column. MediaDao builds its queries, inserts and row reading from these values, so the
 * names, the statement and the positions must change together.
 */
package app.db;

public class MediaColumns {
    public static  String tableName = "table_media";
    public static  String id = "id";
    public static  String folderId = "folder_id";// 文件夹id
    public static  String folderName = "folder_name";// 文件夹名
    public static  String folderPath = "folder_path";// 文件夹路径
    public static  String fileId = "file_id";// 文件id
    public static  String imageName = "image_name";// 图片名称
    public static  String mediaType = "media_type";
    public static  String fileTime = "file_time";// 文件时间
    public static  String filePath = "file_path";// 文件路径
    public static  String fileSize = "file_size";// 文件大小
    public static  String imageAngle = "image_angle";// 图片角度
    public static  String videoLength = "video_length";// 视频时长
    public static  String videoTitle = "video_title";// 视频title
    public static  String videoThumbnails = "video_thumbnails";// 视频缩略图
    public static  String fileType = "file_type";// 文件类型
    /**
     * Built once when the class initializes, so later reassigning the non-final name fields
     * changes neither this statement nor the table. file_path has no declared type but is the
     * primary key, so each path can be stored once; file_time is long, image_angle and file_type
     * are int, and the rest are TEXT.
     */
    public static final String CREATE_TABLE=
            "create table if not exists "+tableName +"( "
                    +id+" TEXT,"
                    +folderId+" TEXT,"
                    +folderName+" TEXT,"
                    +folderPath+" TEXT,"
                    +fileId+" TEXT,"
                    +imageName+" TEXT,"
                    +mediaType+" TEXT,"
                    +fileTime+" long,"
                    +filePath+" primary key,"
                    +fileSize+" TEXT,"
                    +imageAngle+" int,"
                    +videoLength+" TEXT,"
                    +videoTitle+" TEXT,"
                    +videoThumbnails+" TEXT,"
                    +fileType+" int )";

    /**
     * Cursor positions for the columns, in the order CREATE_TABLE declares them. They hold only
     * for a query that selects every column in that order, as MediaDao does by passing a null
     * projection; for example, file_path is at index 8.
     */
    public static  int idIndex = 0;
    public static  int folderIdIndex = 1;
    public static  int folderNameIndex = 2;
    public static  int folderPathIndex = 3;
    public static  int fileIdIndex = 4;
    public static  int imageNameIndex = 5;
    public static  int mediaTypeIndex = 6;
    public static  int fileTimeIndex = 7;
    public static  int filePathIndex = 8;
    public static  int fileSizeIndex = 9;
    public static  int imageAngleIndex = 10;
    public static  int videoLengthIndex = 11;
    public static  int videoTitleIndex = 12;
    public static  int videoThumbnailsIndex = 13;
    public static  int fileTypeIndex = 14;
}
