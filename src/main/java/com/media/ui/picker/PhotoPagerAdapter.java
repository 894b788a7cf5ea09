/*
 * Supplies the pages of a ViewPager from a PagerSource that gives the item count, the items by
 * position and tap callbacks. Photos become zoomable PhotoViews. Videos use a layout that shows a
 * cover image and a play button, and the button starts the video player screen. setSource must be
 * called before the adapter is attached to a pager, because getCount and getItem call the source
 * with no null check.
 */
package com.media.ui.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.media.ui.activity.video.MediaVideoPlayActivity;
import com.media.ui.thing.photoview.PhotoView;
import com.media.ui.thing.photoview.PhotoViewAttacher;

import core.MediaManager;
import model.MediaItem;
import res.LayoutIds;
import res.ViewIds;
import app.log.ActivityTransitions;
import video.LogBuilder;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;

    public PhotoPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Apart from giving the items, the source also receives the photo and view tap events from
     * every page, which is how the activities toggle full-screen.
     */
    public interface PagerSource extends PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {
        MediaItem getItem(int position);
        int getCount();
    }

    private PagerSource source;

    public MediaItem getItem(int position){
        return source.getItem(position);
    }

    public void setSource(PagerSource source){
        this.source = source;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return source.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and rebuild every page on
        // notifyDataSetChanged rather than keep the old views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaItem item = getItem(position);
        PhotoView image;
        View page;
        String path;
        // type 2 is a video: show its thumbnail with a play button
        if (item.mediaType == 2){
            page = LayoutInflater.from(container.getContext()).inflate(LayoutIds.item_video_page,null);
            path = item.thumbnailPath;
            image = page.findViewById(ViewIds.iv_video_cover);
            // The listener keeps the position and cover view so the click can read the item again
            // and use the cover for the transition.
            page.findViewById(ViewIds.iv_play).setOnClickListener(new PhotoClickListener(position,image));
        }else {
            image = new PhotoView(context);
            page = image;
            path = item.path;
        }

        MediaManager.getInstance().displayImage(context,path,image);
        if (source != null){
            // Both tap listeners go on the image, not the page, so on a video page a tap on the
            // cover image is reported but the play button handles its own clicks.
            image.setOnPhotoTapListener(source);
            image.setOnViewTapListener(source);
        }
        container.addView(page);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    class PhotoClickListener implements View.OnClickListener {
        ImageView image;
        int position;
        private PhotoClickListener(int position,ImageView image){
            this.image = image;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            MediaItem item = getItem(position);

            // The log builder is switched on and then records the thumbnail path with an empty
            // first argument, before the player starts.
            LogBuilder.getInstance().setEnabled(true).apply();
            LogBuilder.getInstance().record("",item.thumbnailPath);

            Intent it = new Intent(context, MediaVideoPlayActivity.class);
            // The player receives the media path, the string "true" and the thumbnail path under
            // the keys arg0 to arg2.
            it.putExtra("arg0",item.path);
            it.putExtra("arg1","true");
            it.putExtra("arg2",item.thumbnailPath);
            // The context is cast to Activity for the shared-element transition from the cover
            // image, so this adapter must be built with an Activity context.
            ActivityTransitions.startTransitionActivity((Activity) context,image, MediaVideoPlayActivity.class,it);

        }
    }

}
