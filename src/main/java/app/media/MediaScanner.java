/*
 * Builds the folder list for a media picker from the device's MediaStore. A worker thread queries
 * images, videos or both, and writes the rows it keeps to MediaDao in batches of 50. It groups
 * images by parent directory, puts a combined entry first and a single all-videos entry next, then
 * waits until DbExecutor has no queued or running tasks. It then posts the list to a Handler,
 * which clears the scanning flag, caches the list and passes it to the one registered
 * ScanListener. scan() reuses that cache within 30 seconds of a scan's start when the flags are
 * unchanged.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.db.MediaDao;
import app.log.Logger;
import app.log.TimeUtils;
import model.MediaItem;
import data.sqlite.DbExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaScanner{

    private static MediaScanner instance;

    /**
     * Flags of the previous scan() call, as {includeImages, includeVideos}; a mismatch resets
     * lastScanTime so the cache is bypassed.
     */
    private boolean[] lastArgs = new boolean[]{false,false};
    /**
     * Start time in milliseconds of the most recent scan; 0 means there is no usable cache.
     */
    long lastScanTime ;
    private ScanListener listener;

    /**
     * True from the moment a ScanThread is started until its result reaches the handler, which
     * stops a second thread from starting.
     */
    private boolean scanning;
    /**
     * Handler() with no Looper argument binds to the Looper of the thread that constructs
     * MediaScanner, so getInstance must first be called on a thread with a Looper; handleMessage
     * and the listener then run on that thread.
     */
    private ScanHandler handler = new ScanHandler();

    class ScanHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared here, on the handler's thread, so scan() calls made after delivery can start
            // a new scan.
            scanning = false;

            List<FolderInfo> folderInfos = new ArrayList<>();
            // A null obj yields an empty list, so listeners never receive null.
            if(msg.obj != null){
                folderInfos = (List<FolderInfo>)msg.obj;
            }
            int size = folderInfos.size();
            // When a combined entry exists it sits at index 0, so the logged file count is its
            // total.
            Logger.log("数据写入完成_文件夹数量：" + size + " 文件数量：" + (size>0?folderInfos.get(0).count:0));
            // Replaces the cache read by notifyListener with the ScanThread's own list.
            folders = folderInfos;
            notifyListener();
        }
    }

    /**
     * Last delivered result; it is empty until the first scan completes, and it is what scan()
     * hands out on a cache hit or when both flags are false.
     */
    List<FolderInfo> folders = new ArrayList<>();

    private void notifyListener(){
        if(listener == null){
            return;
        }
        listener.onScanned(folders);
    }

    /**
     * One-shot worker. Each scan creates a new instance, so folders, total and firstPath start
     * fresh.
     */
    class ScanThread extends Thread{
        List<FolderInfo> folders = new ArrayList<>();
        /**
         * Count for the combined entry: kept images plus every video row, e.g. 3 images and 2
         * videos give 5.
         */
        int total = 0;
        /**
         * Cover for the combined entry: the newest existing image, or else the first video's
         * dataPath.
         */
        String firstPath;
        private  Context context;
        private  boolean includeImages;
        private  boolean includeVideos;
        private final MediaDao repository;
        private FolderInfo videoFolder;
        public ScanThread( Context context,boolean includeImages,boolean includeVideos){
            this.context = context;
            this.includeImages = includeImages;
            this.includeVideos = includeVideos;
            repository = MediaDao.getInstance(context);
            // Runs on the caller's thread before start(), so old rows are gone before the first
            // batch is inserted.
            repository.clearAll();
        }

        private void scanImages(){

            // Sorted by DATE_ADDED descending, so firstPath and each folder's cover are the newest
            // image.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, null,
                    null, imageColumns[2] + " DESC");
            if(cursor == null){
                return;
            }
            int allImages = cursor.getCount();
            if(allImages == 0){
                cursor.close();
                return;
            }
            // Only rows kept below are counted; rows with empty paths or missing files are not.
            HashMap<String, FolderInfo> folderMap = new HashMap<>();
            ArrayList<MediaItem> items = new ArrayList<>();
            cursor.moveToFirst();
            // A continue inside this do-while jumps to the moveToNext() condition, so skipped rows
            // still advance the cursor.
            do {
                MediaItem mediaItem = buildImageItem(cursor);
                String path = mediaItem.path;
                if(TextUtils.isEmpty(path)){
                    continue;
                }
                File file = new File(path);
                if(!file.exists()){
                    Logger.log("文件不存在：" + path);
                    continue;
                }
                if(TextUtils.isEmpty(firstPath)){
                    firstPath = path;
                }
                mediaItem.mediaType = 1;
                items.add(mediaItem);
                total++;
                String folderPath = mediaItem.parentPath;
                // Keyed by parent directory. The first row seen for a directory sets its name and
                // cover; later rows only raise count.
                FolderInfo folderInfo = folderMap.get(folderPath);
                if(folderInfo == null){
                    folderInfo = new FolderInfo();
                    folderInfo.name = mediaItem.bucketName;
                    folderInfo.directory = folderPath;
                    folderInfo.coverPath = mediaItem.path;
                    folderInfo.type = 1;
                }
                folderInfo.count++;
                folderMap.put(folderPath,folderInfo);
                // Rows are flushed in batches of 50 and a fresh list is started, so a list passed
                // to insertAll is not touched again here.
                if(items.size() == 50){
                    repository.insertAll(items);
                    items = new ArrayList<>();
                }

            } while (cursor.moveToNext());
            cursor.close();
            // Flush the remainder, e.g. 120 rows give batches of 50, 50 and 20.
            if(items.size() > 0){
                repository.insertAll(items);
            }

            if(folderMap.size() == 0){
                return;
            }
            // HashMap order is unspecified, so the folder entries that follow the combined and
            // video entries come in no set order.
            for(String key:folderMap.keySet()){
                FolderInfo folderInfo =  folderMap.get(key);
                folders.add(folderInfo);
            }
        }
        private void scanVideos(){
            // Ordered by TITLE. Unlike images, video rows are neither checked on disk nor skipped.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null, MediaStore.Video.Media.TITLE);
            if(cursor == null){
                return;
            }
            int allVideos = cursor.getCount();
            if(allVideos == 0){
                cursor.close();
                return;
            }

            // Every video row counts, whether or not its file exists.
            total += allVideos;
            // This local firstPath shadows the field. It takes the first video's dataPath as the
            // video folder's cover, and fills the field only when no image set it.
            String firstPath = "";
            ArrayList<MediaItem> items = new ArrayList<>();
            // The cursor starts before the first row, so moveToNext() visits every row, including
            // the first.
            while (cursor.moveToNext()){
                MediaItem mediaItem = buildVideoItem(cursor);
                mediaItem.mediaType = 2;
                if(TextUtils.isEmpty(firstPath)){
                    firstPath = mediaItem.dataPath;
                }
                items.add(mediaItem);
                if(items.size() == 50){
                    repository.insertAll(items);
                    items = new ArrayList<>();
                }

            }
            cursor.close();
            if(items.size() > 0){
                repository.insertAll(items);
            }
            if(TextUtils.isEmpty(this.firstPath)){
                this.firstPath = firstPath;
            }
            // Built only when at least one video row exists; run() places it after the combined
            // entry.
            videoFolder = new FolderInfo();
            videoFolder.type = 2;
            videoFolder.name = "所有视频";
            videoFolder.directory = "所有视频";
            videoFolder.count = allVideos;
            videoFolder.coverPath = firstPath;

        }
        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            if(includeImages){
                scanImages();
            }
            if(includeVideos){
                scanVideos();
            }
            String allName= "";
            // With videos only, allName stays empty, but no combined entry is built then because
            // includeImages is false.
            if(includeImages && includeVideos){
                allName = "图片和视频";
            }
            if(includeImages && !includeVideos){
                allName = "全部图片";
            }
            // Example: with both flags, 3 kept images in folders A and B plus 2 videos give
            // [combined 5, all videos 2, A, B], with A and B in map order. Images alone give
            // [combined 3, A, B].
            if(total > 0 && includeImages){
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.type = -1;
                folderInfo.name = allName;
                folderInfo.directory = allName;
                folderInfo.count = total;
                folderInfo.coverPath = firstPath;
                folders.add(0,folderInfo);
            }

            // Whenever folders is non-empty here, the combined entry is at 0, so index 1 puts the
            // video entry right after it.
            if(videoFolder != null){
                if(folders.size() > 0){
                    folders.add(1,videoFolder);
                }else {
                    folders.add(videoFolder);
                }

            }

            // 等待数据库写入任务全部完成后再回调
            DbExecutor executor = DbExecutor.getInstance();
            // Polls DbExecutor every 100 ms until it reports no queued and no running tasks; only
            // then is the result posted.
            while (true){
                int queue =  executor.getQueueSize();
                int active = executor.getActiveCount();
                try {
                    Logger.log("排队数：" + queue);
                    Logger.log("正在执行数：" + active);
                    if(queue > 0 || active > 0){
                        Thread.sleep(100);
                        continue;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long elapsed = System.currentTimeMillis() - startTime;
                // elapsed is milliseconds; elapsed/1000 passes whole seconds, e.g. 2500 ms gives 2.
                Logger.log("耗时" + elapsed + "毫秒，大约：" + TimeUtils.formatDuration(elapsed/1000));
                // Hands the list to the handler's thread; handleMessage does not read what=1.
                Message message = new Message();
                message.what = 1;
                message.obj = folders;
                handler.sendMessage(message);
                break;
            }
        }
    }


    /**
     * Order matters, because buildImageItem and the sort in scanImages read entries by index.
     */
    private final String[] imageColumns = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME ,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME ,
            MediaStore.Images.ImageColumns.MIME_TYPE ,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.LONGITUDE,
    };
    
    /**
     * Reads one cursor row into a MediaItem. getColumnIndexOrThrow throws IllegalArgumentException
     * if a requested column is absent from the cursor.
     */
    private MediaItem buildImageItem(Cursor c){
        MediaItem item = new MediaItem();
        item.path = c.getString(c.getColumnIndexOrThrow(imageColumns[0]));
        item.displayName = c.getString(c.getColumnIndexOrThrow(imageColumns[1]));
        item.dateAdded = c.getLong(c.getColumnIndexOrThrow(imageColumns[2]));
        item.id= c.getString(c.getColumnIndexOrThrow(imageColumns[3]));
        item.bucketName= c.getString(c.getColumnIndexOrThrow(imageColumns[4]));
        item.mimeType= c.getString(c.getColumnIndexOrThrow(imageColumns[5]));
        item.size = c.getString(c.getColumnIndexOrThrow(imageColumns[6]));
        item.bucketId= c.getString(c.getColumnIndexOrThrow(imageColumns[7]));

        item.longitude = c.getInt(c.getColumnIndexOrThrow(imageColumns[8]));
        // parentPath is the folder key in scanImages. A row without a path has none.
        item.parentPath = item.path == null ? null : new File(item.path).getParent();
        return item;
    }

    /**
     * Index 10 repeats DATA, so the dataPath in buildVideoItem reads the same column as path.
     */
    private final String[] videoColumns = {
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DISPLAY_NAME ,
            MediaStore.Video.VideoColumns.DATE_ADDED ,
            MediaStore.Video.VideoColumns._ID ,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.MIME_TYPE ,
            MediaStore.Video.VideoColumns.SIZE ,
            MediaStore.Video.VideoColumns.BUCKET_ID ,
            MediaStore.Video.VideoColumns.DURATION ,
            MediaStore.Video.VideoColumns.TITLE ,
            MediaStore.Video.VideoColumns.DATA ,
    };

    private MediaItem buildVideoItem(Cursor c){
        MediaItem item = new MediaItem();
        item.path = c.getString(c.getColumnIndexOrThrow(videoColumns[0]));
        item.displayName = c.getString(c.getColumnIndexOrThrow(videoColumns[1]));
        item.dateAdded = c.getLong(c.getColumnIndexOrThrow(videoColumns[2]));
        item.id= c.getString(c.getColumnIndexOrThrow(videoColumns[3]));
        item.bucketName= c.getString(c.getColumnIndexOrThrow(videoColumns[4]));
        item.mimeType= c.getString(c.getColumnIndexOrThrow(videoColumns[5]));
        item.size = c.getString(c.getColumnIndexOrThrow(videoColumns[6]));
        item.bucketId= c.getString(c.getColumnIndexOrThrow(videoColumns[7]));

        item.duration = c.getString(c.getColumnIndexOrThrow(videoColumns[8]));
        item.title = c.getString(c.getColumnIndexOrThrow(videoColumns[9]));
        item.parentPath = item.path == null ? null : new File(item.path).getParent();
        String path = c.getString(c.getColumnIndexOrThrow(videoColumns[10]));
        // An empty or null DATA value falls back to path, and dataPath then doubles as the
        // thumbnail path.
        item.dataPath = TextUtils.isEmpty(path)?item.path:path;
        item.thumbnailPath = item.dataPath;
        return item;
    }

    /**
     * Created lazily on first call; that call also constructs the Handler and fixes its thread.
     */
    public static MediaScanner getInstance(){
        if(instance == null){
            instance = new MediaScanner();
        }
        return instance;
    }
    /**
     * When a scan starts, delivery is asynchronous: the listener hears from the handler, not from
     * this call.
     */
    public void scan(Context context,boolean includeImages,boolean includeVideos){
        // With both flags false, the cached list from the last scan is handed out unchanged and no
        // scan runs.
        if(!includeImages && !includeVideos){
            notifyListener();
            return;
        }

        // A change in what is scanned forces a new scan.
        if(lastArgs[0] != includeImages || lastArgs[1] != includeVideos){
            lastScanTime = 0;
        }

        lastArgs = new boolean[]{includeImages,includeVideos};

        long nowTime = System.currentTimeMillis();
        // Whole seconds since the last scan started. For example, a start 12500 ms ago gives 12,
        // which is under 30, so the cache is returned.
        long offset = (nowTime - lastScanTime)/1000;
        // 距上次扫描不足30秒时直接返回已有结果 (a scan still running answers when it ends)
        if(lastScanTime > 0 && offset < 30 && !scanning){
            notifyListener();
            return;
        }

        // While a scan runs, nothing new starts even if the flags just changed. Because
        // lastScanTime was then reset to 0 above, the next call after that scan ends starts a
        // fresh one.
        if(scanning){
            return;
        }

        scanning = true;
        // Set at start, so the 30-second window counts from when a scan begins, not from when it
        // ends.
        lastScanTime = System.currentTimeMillis();
        Thread thread = new ScanThread(context,includeImages,includeVideos);
        thread.start();

    }


    /**
     * There is a single listener: a later call replaces the earlier one, and null stops delivery.
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public interface ScanListener{
        void onScanned(List<FolderInfo> list);
    }
}
