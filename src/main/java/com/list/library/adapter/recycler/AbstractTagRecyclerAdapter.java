/*
 * Adapts a flat list of TreeItem rows, some of them groups, into a RecyclerView with tag rows and
 * expandable groups, on top of the header and load-more handling of the base adapter.
 * setItemDecoration needs the RecyclerView to be a TagRecyclerView. It builds one
 * AdapterTagListener that both the TagDecoration and the view use, so the tag rectangle the
 * decoration reports is the one that click hit-testing reads. Clicking a shown tag resolves to a
 * group and toggles it. Opening splices the group's children into list after the group row,
 * closing removes them again, and each change refreshes the whole adapter.
 */
package com.list.library.adapter.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.list.library.decoration.TagDecoration;
import com.list.library.view.tag.TagRecyclerView;

import java.util.ArrayList;
import java.util.List;

import appkit.Logger;
import w1.GroupItem;
import w1.TreeItem;

public abstract class AbstractTagRecyclerAdapter<VH extends BaseHolder>
        extends LoadMoreRecyclerAdapter<VH> {
    /**
     * Points at this adapter; the inner tag listener calls the overridable hooks through it.
     */
    private AbstractTagRecyclerAdapter adapterSelf;
    protected List<TreeItem> list = new ArrayList<>();
    /**
     * Set by setTagClick; while true, tag clicks are ignored and reported as not handled.
     */
    private boolean isStopTopClick;

    public AbstractTagRecyclerAdapter(RecyclerView recyclerView) {
        this.adapterSelf = this;
        this.recyclerView = recyclerView;
    }

    /**
     * 提供的实现接口
     */
    private AdapterTagListener getOnTagListener() {
        return new AdapterTagListener();
    }

    /**
     * Bridges the decoration and view callbacks to the adapter's hooks, subtracting the header
     * count wherever list is read. It holds the last shown tag's rectangle and position between
     * onTagShown and onTagClick.
     */
    class AdapterTagListener implements listener.TagListener {
        private int tagIndex;
        private Rect tagRect;

        /**
         * 更新标签数据
         */
        @Override
        public void bindTagView(int position, View view) {
            // Turns the adapter position into a list index: with 2 headers, position 5 binds list
            // item 3, and positions past the end of list are skipped.
            position = position - getHeaderViewCount();
            if (list.size() <= position)
                return;
            adapterSelf.onUpdateTagData(position, view);
        }

        /**
         * 标签点击
         */
        @Override
        public boolean onTagClick(int x, int y) {
            if(isStopTopClick)
                return false;

            // No tag has been shown yet, so there is nothing to hit-test.
            if (tagRect == null)
                return false;

            if (!tagRect.contains(x, y))
                return false;

            // tagIndex is the adapter position last given to onTagShown, headers included.
            adapterSelf.onTagClick(tagIndex);
            return true;
        }

        /**
         * 是否启动了标签
         */
        @Override
        public boolean shouldDrawTag(int position) {
            return adapterSelf.isActivate(position);
        }

        /**
         * 获取自定义标签样式
         */
        @Override
        public View createTagView(Context context) {
            return adapterSelf.getTagView(context);
        }

        /**
         * 是否为标签
         */
        @Override
        public boolean isTagItem(int position) {
            return adapterSelf.isTag(position);
        }

        /**
         * 设置标签位置
         */
        @Override
        public void onTagShown(Rect rect, int position) {
            // Stored by the decoration and read back by onTagClick, so both must share this
            // listener instance.
            this.tagRect = rect;
            this.tagIndex = position;
        }
    }


    /**
     * 返回标签自定义UI
     */
    protected View getTagView(Context context) {
        // Has no custom tag view by default; subclasses return their own.
        return null;
    }

    /**
     * 是否是标签条目
     */
    protected boolean isTag(int position) {
        // Header offset as in bindTagView; a position past the list is never a tag.
        position = position - getHeaderViewCount();
        if (list.size() <= position)
            return false;
        else
            return list.get(position).isTag();
    }

    /**
     * 是否激活标签，默认激活
     */
    protected boolean isActivate(int position) {
        // Positions inside the header block are inactive: with 2 headers, positions 0 and 1 draw
        // no tag.
        int count = getHeaderViewCount();
        boolean isActivate = !(count > 0 && count > position);

        // The trailing load-more row also draws no tag, and an empty list turns tags off entirely.
        if (position == getItemCount() - 1 && isLoadMore)
            isActivate = false;

        if (list.size() == 0)
            isActivate = false;
        return isActivate;
    }


    @Override
    protected int getChildCount() {
        // Only list rows count as children; the base adapter adds the headers and the load-more
        // row around them.
        return list.size();
    }

    /**
     * 更新标签数据
     */
    protected void onUpdateTagData(int position, View view) {
    }

    /**
     * 标签点击
     */
    protected void onTagClick(int position) {
        // The adapter position skips the header rows first. A tag row that is not itself a group
        // resolves to the nearest group above it; with none, nothing opens.
        int groupIndex = getGroupIndex(position - getHeaderViewCount());
        if (groupIndex >= 0)
            onGroup(groupIndex, true);
        Logger.logWithTag(
                "ContentValues",
                "onClick你点击了：========" + position
        );
    }

    /**
     * 标签打开
     */
    protected void onGroupOpen(int position) {
        // Inserts the children directly after the group row, so a group at list index 3 with 2
        // children puts them at 4 and 5.
        GroupItem groupItem = getGroupBean(position);
        ArrayList childList = groupItem.children;
        list.addAll(position + 1, childList);
        groupItem.expanded = true;
        notifyDataSetChanged();
    }

    /**
     * 收起标签
     */
    protected void onGroupClose(int position, boolean isItemScroll) {
        GroupItem groupItem = getGroupBean(position);
        ArrayList childList = groupItem.children;
        // Children are expected right after the group. For a group at 3 with 2 children the loop
        // visits 5 then 4, going backwards so that a removal does not shift rows still to be
        // checked, and it removes only rows with this group's id.
        position = position + childList.size();
        for (int i = position; i > position - childList.size(); i--) {
            TreeItem treeItem = list.get(i);
            if (treeItem.getGroupId() == groupItem.groupId) {
                list.remove(i);
            }
        }
        groupItem.expanded = false;
        notifyDataSetChanged();
        // After the loop, position - childList.size() is the group's own list index again, and
        // that index is scrolled to.
        if (isItemScroll)
            setScrollToPosition(position - childList.size());
    }

    /**
     * 根据展开状态 打开/关闭标签
     */
    public void onGroup(int position, boolean isItemScroll) {
        // Non-group rows are ignored; position is a list index, not an adapter position.
        TreeItem treeItem = list.get(position);
        if (!treeItem.isGroup())
            return;

        if (treeItem.isExpanded()) {
            onGroupClose(position, isItemScroll);
        } else {
            GroupItem groupItem = getGroupBean(position);
            // An empty group is only marked expanded, with nothing inserted.
            if (groupItem.children.size() == 0) {
                groupItem.expanded = true;
                notifyDataSetChanged();
                return;
            }
            onGroupOpen(position);
        }
    }

    /**
     * 设置跳转到标签
     */
    protected void setScrollToPosition(int position) {
        recyclerView.getLayoutManager()
                .scrollToPosition(position);
    }


    public void setData(List<TreeItem> list) {
        // Keeps the caller's list object itself, so later expand and collapse edits change that
        // same list.
        this.list = list;
        notifyDataSetChanged();
    }


    public void setItemDecoration(Context context) {
        // One listener instance goes to both the decoration and the view, because onTagClick
        // relies on the rectangle stored by onTagShown.
        AdapterTagListener tagListener = getOnTagListener();
        recyclerView.addItemDecoration(new TagDecoration(context, tagListener));
        // The cast requires recyclerView to be a TagRecyclerView; any other type throws
        // ClassCastException.
        TagRecyclerView tagRecyclerView = (TagRecyclerView) recyclerView;
        tagRecyclerView.setOnRecyclerTagListener(tagListener);
    }

    public TreeItem getItem(int position){
        return list.get(position);
    }

    /**
     * 返回分组位置
     */
    public int getGroupIndex(int groupIndex){
        // Walks upward from the given list index to the nearest group row. If index 4 is a child
        // and index 2 is the group above it, 2 is returned, and -1 is returned when no group lies
        // above.
        if(list.get(groupIndex).isGroup()){
            return groupIndex;
        }else{
            for (int i=groupIndex;i>=0;i--){
                if(list.get(i).isGroup()){
                    groupIndex = i;
                    return groupIndex;
                }
            }
            return -1;
        }
    }


    protected GroupItem getGroupBean(int position) {
        // The cast assumes the row is a GroupItem; onGroup checks isGroup before reaching the open
        // and close paths.
        return (GroupItem) list.get(position);
    }

    public void setTagClick(boolean tagClick) {
        // Passing true stops tag clicks, and false allows them again.
        isStopTopClick = tagClick;
    }
}
