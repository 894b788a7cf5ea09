/*
 * Sorts MediaItem lists in place by their index field through a raw Comparator.
 */
package app.media;

import model.MediaItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders media items ascending by index, e.g. 2 before 5.
 */
public class MediaSorter implements Comparator{
    public static void sort(List<MediaItem> list){
        Collections.sort(list,new MediaSorter());
    }

    public int compareItems(MediaItem a,MediaItem b){
        return a.index - b.index;
    }

    @Override
    public int compare(Object a, Object b) {
        // Elements are cast without checks, so a list holding anything other than MediaItem throws
        // ClassCastException.
        MediaItem mediaItem1 = (MediaItem)a;
        MediaItem mediaItem2 = (MediaItem)b;
        return compareItems(mediaItem1,mediaItem2);
    }
}
