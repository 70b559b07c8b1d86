/*
 * Adapts a list of MessageItem objects to an ExpandableListView in which each item is both a group
 * and that group's only child. The header shows the title, id, number and read value; the child
 * shows the text and date. Group and child lookups return the same item at groupPosition. Because
 * views are recycled through convertView, every field is set again on each bind.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import model.MessageItem;
import raltanix.courses.malazim.R;

public class ResultsAdapter extends BaseExpandableListAdapter {

    private final FragmentActivity context;
    /**
     * The caller's list is kept rather than copied, and it must hold MessageItem objects, since
     * the view methods cast to that type.
     */
    private final List items;


    public ResultsAdapter(FragmentActivity context, ArrayList messages) {
        this.context = context;
        this.items = messages;


    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored: with one child per group, the child is the group's own item.
        return items.get(groupPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This is always 0 here, since getChildrenCount gives each group one child.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MessageItem child = (MessageItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with the parent for layout params but not attached; the list attaches the
            // returned view.
            convertView = inflater.inflate(R.layout.messages_list_item_child, parent, false);
        }


        TextView text = convertView.findViewById(R.id.message);
        TextView child_date = convertView.findViewById(R.id.child_date);
        text.setText(child.text);
        child_date.setText(child.date);


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group expands to exactly one child row, which holds the message text and date.
        return 1;

    }

    @Override
    public Object getGroup(int groupPosition) {

        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MessageItem header = (MessageItem) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.messages_list_item_header, parent, false);
        }

        // The read value picks the header style below and is also written into the type view.
        int type = header.read;
        TextView subject = convertView.findViewById(R.id.subject);
        // Kind 1 headers are shown in bold; a recycled header of another kind is reset to normal.
        if (type == 1) subject.setTypeface(null, Typeface.BOLD);
        else subject.setTypeface(null, Typeface.NORMAL);

        subject.setText(header.title);

        TextView group_date = convertView.findViewById(R.id.group_date);
        // Numbers are added to an empty string so setText receives text, not an int that it would
        // treat as a resource id. MessagesFragment parses this id back on a long press to find the
        // row to delete, so it must stay a plain number.
        group_date.setText(header.id + "");


        TextView seenView = convertView.findViewById(R.id.is_seen);
        seenView.setText(header.messageNumber + "");
        TextView type_field = convertView.findViewById(R.id.type);
        type_field.setText(type + "");


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift whenever the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
