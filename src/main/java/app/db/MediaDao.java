/*
 * Stores scanned media entries in a local SQLite table and reads them back as MediaItem lists.
 * insertAllWith turns each item into a literal INSERT statement and hands the batch to the
 * database helper. queryMerged selects rows by folder or file type, newest first, and maps each
 * row through readItem. It also reconciles a caller-supplied map of chosen items with the result
 * before pushing those items to MediaState. A single shared instance is reached through
 * getInstance, and the database handle comes from BaseDao.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;

import model.MediaItem;
import app.media.FolderInfo;
import app.media.MediaState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaDao extends BaseDao{
    /**
     * Shared instance created lazily by getInstance; once it exists, later Context arguments are
     * ignored.
     */
    private static MediaDao instance;

    public MediaDao(Context context) {
        super(context);
    }

    /**
     * Copies one row into a new MediaItem using the fixed cursor positions from MediaColumns, so
     * the cursor must hold every column in table order. fileIndex becomes the item's index, its
     * position in the current result; the id column is not read.
     */
    private MediaItem readItem(Cursor cursor, int fileIndex){
        MediaItem mediaItem=new MediaItem();
        mediaItem.bucketId = cursor.getString(MediaColumns.folderIdIndex);
        mediaItem.bucketName = cursor.getString(MediaColumns.folderNameIndex);

        mediaItem.parentPath = cursor.getString(MediaColumns.folderPathIndex);
        mediaItem.id = cursor.getString(MediaColumns.fileIdIndex);
        mediaItem.displayName = cursor.getString(MediaColumns.imageNameIndex);
        mediaItem.mimeType = cursor.getString(MediaColumns.mediaTypeIndex);
        mediaItem.dateAdded = cursor.getLong(MediaColumns.fileTimeIndex);
        mediaItem.path = cursor.getString(MediaColumns.filePathIndex);
        mediaItem.size = cursor.getString(MediaColumns.fileSizeIndex);
        mediaItem.imageAngle = cursor.getInt(MediaColumns.imageAngleIndex);
        mediaItem.duration = cursor.getString(MediaColumns.videoLengthIndex);
        mediaItem.title = cursor.getString(MediaColumns.videoTitleIndex);

        mediaItem.thumbnailPath = cursor.getString(MediaColumns.videoThumbnailsIndex);
        mediaItem.mediaType = cursor.getInt(MediaColumns.fileTypeIndex);
        mediaItem.index=fileIndex;
        return mediaItem;
    }


    public static MediaDao getInstance(Context context) {

        if (instance==null){
            instance=new MediaDao(context);
        }
        return instance;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escape(String value){
        // Doubles single quotes so a value can sit inside a quoted SQL literal, e.g. it's becomes
        // it''s. Null turns into an empty string, so null fields are stored as ''.
        return value == null ? "" : value.replace("'","''");
    }


    public List<MediaItem> query(FolderInfo folderInfo){
        // Same as queryMerged with no map of chosen items, so MediaState receives an empty list.
        return queryMerged(folderInfo,null);
    }
    /**
     * 查询分类
     */
    public List<MediaItem> queryMerged( FolderInfo folderInfo ,HashMap<String,MediaItem> mediaItemMap) {
        String selection=null;
        // Type 1 limits rows to file_type 1 in folderInfo.directory, and type 2 limits them to
        // file_type 2 in any folder. Any other type leaves selection null, so every row is
        // returned.
        switch (folderInfo.type){
            case 1://按文件夹查询

                selection=MediaColumns.fileType+" = "+folderInfo.type
                        +" and "+MediaColumns.folderPath+" = '"+escape(folderInfo.directory)+"'";
                break;
            case 2:

                selection=MediaColumns.fileType+" = "+folderInfo.type;
                break;
        }

        // Sorted by newest file time first, so fileIndex 0 is the most recent row.
        Cursor cursor = database.query(MediaColumns.tableName,
                null, selection, null, null, null, MediaColumns.fileTime + " DESC");
        List<MediaItem> list = new ArrayList<MediaItem>();
        //已选择文件列表
        ArrayList<MediaItem> updateItems=new ArrayList<>();

        if (cursor != null) {
            MediaItem mediaItem;
            int fileIndex=0;
            while (cursor.moveToNext()) {
                mediaItem=readItem(cursor,fileIndex);
                // A chosen item found in the result takes the row's position and is removed from
                // the map. The caller's map therefore ends up holding only the entries absent from
                // this result.
                if (mediaItemMap!=null&&mediaItemMap.size()>0){
                    MediaItem item=mediaItemMap.get(mediaItem.path);
                    if (item!=null){
                        item.index=mediaItem.index;
                        updateItems.add(item);
                        mediaItemMap.remove(mediaItem.path);
                    }
                }

                list.add(mediaItem);
                fileIndex++;
            }
            cursor.close();
        }
        // Chosen items that were not found get index -1. For example, map {a, b} with a at row 3
        // yields a.index 3 and b.index -1, and MediaState receives both.
        if (mediaItemMap!=null&&mediaItemMap.size()>0){
            for (String key:mediaItemMap.keySet()){
                MediaItem item=mediaItemMap.get(key);
                item.index=-1;
                updateItems.add(item);
            }
        }
        MediaState.getInstance().setItems(updateItems);//更新文件缓存
        return list;
    }

    /**
     * 清空表
     */
    public void clearAll(){
        // Deletes every row, since the null where clause matches all.
        database.delete(MediaColumns.tableName,null,null);
    }

    /**
     * 添加数据
     */
    public void insertAll(List<MediaItem> list){
        insertAllWith(list,"");
    }

    /**
     * 添加数据
     */
    public void insertAllWith(List<MediaItem> list,String args){
        List<String> sqlList=new ArrayList<>();
        StringBuilder sb=null;
        MediaItem mediaItem;
        for(int i=0,size=list.size();i<size;i++){
            mediaItem=list.get(i);
            sb=new StringBuilder();
            // Each item becomes its own INSERT, and the id column gets the item's list position i.
            // bucketId, dateAdded, imageAngle and mediaType are written unquoted, while the other
            // text values are escaped and quoted.
            sb.append(" insert into ").append(MediaColumns.tableName).append("(")
            .append(MediaColumns.id).append(",")
            .append(MediaColumns.folderId).append(",")
            .append(MediaColumns.folderName).append(",")
            .append(MediaColumns.folderPath).append(",")
            .append(MediaColumns.fileId).append(",")
            .append(MediaColumns.imageName).append(",")
            .append(MediaColumns.mediaType).append(",")
            .append(MediaColumns.fileTime).append(",")
            .append(MediaColumns.filePath).append(",")
            .append(MediaColumns.fileSize).append(",")
            .append(MediaColumns.imageAngle).append(",")
            .append(MediaColumns.videoLength).append(",")
            .append(MediaColumns.videoTitle).append(",")
            .append(MediaColumns.videoThumbnails).append(",")
            .append(MediaColumns.fileType).append(")")
            .append(" values(")
            .append(i).append(",")
            .append(mediaItem.bucketId).append(",'")
            .append(escape(mediaItem.bucketName)).append("','")
            .append(escape(mediaItem.parentPath)).append("','")
            .append(escape(mediaItem.id)).append("','")
            .append(escape(mediaItem.displayName)).append("','")
            .append(escape(mediaItem.mimeType)).append("',")
            .append(mediaItem.dateAdded).append(",'")
            .append(escape(mediaItem.path)).append("','")
            .append(escape(mediaItem.size)).append("',")
            .append(mediaItem.imageAngle).append(",'")
            .append(escape(mediaItem.duration)).append("','")
            .append(escape(mediaItem.title)).append("','")
            .append(escape(mediaItem.thumbnailPath)).append("',")
            .append(mediaItem.mediaType).append(")");
            sqlList.add(sb.toString());

        }

        // An empty list returns here, so executeBatch never receives an empty batch.
        if(sqlList.size()==0){
            return;
        }

        // args is passed through untouched; its meaning lies with executeBatch.
        database.executeBatch(sqlList,args);//执行批量插入
    }


}
