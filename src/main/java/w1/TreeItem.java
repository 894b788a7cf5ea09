package w1;

/**
 * A row of a tag list: a tag row, a group row that may expand, or a child of a group.
 */
public class TreeItem {
    public boolean tag;
    public int groupId;

    public boolean isTag() {
        return tag;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isExpanded() {
        return false;
    }

    public int getGroupId() {
        return groupId;
    }
}
