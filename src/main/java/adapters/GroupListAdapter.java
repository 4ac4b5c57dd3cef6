/*
 * Feeds an ExpandableListView from two parallel structures indexed by group position: the titles
 * array gives the group count and each group's text, and the groups list gives each group's child
 * map through children(). Group rows and child rows both use plain single-TextView platform
 * layouts, and textView fills them, reusing a recycled row when the list offers one.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Two-level list of texts. Group i is titled titles[i]; its children are groups.get(i), a map from
 * that title to {child position: child text}. A null entry is a group with no children.
 */
public class GroupListAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final String[] titles;
    /**
     * Indexed like titles; each entry is looked up by its own group's title.
     */
    private final ArrayList<Map<String, Map<Integer, String>>> groups;

    public GroupListAdapter(Context context, String[] titles, ArrayList<Map<String, Map<Integer, String>>> groups) {
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.groups = groups;
    }

    /**
     * If the inner map keeps its children under a key other than this group's title, the lookup
     * returns null and the group shows as empty.
     */
    private Map<Integer, String> children(int groupPosition) {
        Map<String, Map<Integer, String>> group = groups.get(groupPosition);
        return group == null ? null : group.get(titles[groupPosition]);
    }

    @Override
    public int getGroupCount() {
        return titles.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Map<Integer, String> children = children(groupPosition);
        // A null group or a title with no entry both give 0, which is how a group shows no
        // children.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child position is used as the map key, not as an index into the entries, so child p
        // is the text stored under key p. Keys 0 to n-1 make every position below getChildrenCount
        // find its text.
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position alone, so it is unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return textView(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return textView(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    private View textView(int layout, String text, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout and only its text1 text is replaced. Both layouts used
        // here have a TextView with that id, which is all this method needs.
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
