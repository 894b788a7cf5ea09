/*
 * A group row of the tag list, holding its children and whether it is expanded.
 */
package w1;

import java.util.ArrayList;

public class GroupItem extends TreeItem {
    public ArrayList children = new ArrayList();
    public boolean expanded;

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }
}
