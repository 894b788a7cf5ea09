/*
 * Holds one process-wide selection, made of a MediaItem list, a FolderInfo and a total, shared
 * through getInstance.
 */
package app.media;

import model.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaState {
    private ArrayList<MediaItem> items = new ArrayList<>();
    private int total;
    private FolderInfo folder;
    private static MediaState instance;

    public static MediaState getInstance(){
        if(instance == null){
            instance = new MediaState();
        }
        return instance;
    }

    public void setItems(ArrayList<MediaItem> items) {
        // Keeps the caller's list itself, not a copy; null becomes an empty list.
        this.items = items == null?new ArrayList<>():items;
    }

    /**
     * Rebuilds items from the map's values, sorted by index; a null or empty map leaves an empty
     * list.
     */
    public void setItemsFromMap(HashMap<String, MediaItem> map){
        this.items = new ArrayList<>();
        if(map == null || map.size() == 0){
            return;
        }
        // HashMap iteration order is unspecified, so the list is sorted by index afterwards.
        for(String key:map.keySet()){
            MediaItem mediaItem = map.get(key);
            this.items.add(mediaItem);
        }
        if(this.items.size() > 0){
            MediaSorter.sort(this.items);
        }
    }

    public void setFolder(FolderInfo folder,int total){
        this.folder = folder;
        this.total = total;
    }

    /**
     * Resets only items; folder and total keep their values.
     */
    public void clear(){
        this.items = new ArrayList<>();
    }
    /**
     * Returns the held list itself, so changes made by the caller show here.
     */
    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public FolderInfo getFolder() {
        return folder;
    }
}
