/*
 * Feeds the folder list in the picker's popup, showing a row with a cover image, name and item
 * count for each folder, and a check mark on the selected row. MediaOptionActivity passes in the
 * scanned list before each showing and moves the check mark through setSelectedIndex when a row is
 * clicked. Rows are reused through a ViewHolder kept in each view's tag.
 */
package com.media.ui.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import core.MediaManager;
import app.media.FolderInfo;
import res.LayoutIds;
import res.ViewIds;

public class FolderAdapter extends BaseAdapter{
    private List<FolderInfo> folders = new ArrayList<>();
    /**
     * The given list is stored and redrawn as it is; a null list would fail in getCount.
     */
    public void setFolders(List<FolderInfo> folders){
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return 0;
    }

    class ViewHolder{
        public ImageView cover;
        public TextView name;
        public TextView count;
        public ImageView check;
    }
    /**
     * Starts at 0, which matches the first folder the activity opens after a scan.
     */
    private int selectedIndex;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is available; otherwise the holder
        // saved in its tag gives back the child views.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_folder,null);
            holder.cover = convertView.findViewById(ViewIds.iv_folder_cover);
            holder.name = convertView.findViewById(ViewIds.tv_folder_name);
            holder.count = convertView.findViewById(ViewIds.tv_folder_count);
            holder.check = convertView.findViewById(ViewIds.iv_folder_check);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        FolderInfo folder = folders.get(position);
        holder.name.setText(folder.name);
        // The count is turned into a string with concatenation, because setText with an int would
        // look it up as a resource id.
        holder.count.setText(""+folder.count);

        // Only the row at selectedIndex shows its check mark; GONE on the others means reused rows
        // never keep a stale mark.
        int visibility = position == selectedIndex ? View.VISIBLE : View.GONE;
        holder.check.setVisibility(visibility);

        MediaManager.getInstance().displayImage(parent.getContext(),folder.coverPath,holder.cover);

        return convertView;
    }
}
