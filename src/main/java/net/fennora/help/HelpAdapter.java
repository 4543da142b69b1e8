/*
 * Entries of the help page: one group per question (R.array.help_titles), each opening to its
 * answer (the same place in R.array.help_answers).
 */
package net.fennora.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import net.fennora.R;

public class HelpAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final String[] titles;
    private final String[] answers;

    public HelpAdapter(Context context) {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.help_titles);
        answers = context.getResources().getStringArray(R.array.help_answers);
    }

    @Override public int getGroupCount() { return titles.length; }
    @Override public int getChildrenCount(int group) { return 1; }
    @Override public Object getGroup(int group) { return titles[group]; }
    @Override public Object getChild(int group, int child) { return answers[group]; }
    @Override public long getGroupId(int group) { return group; }
    @Override public long getChildId(int group, int child) { return child; }
    @Override public boolean hasStableIds() { return true; }
    @Override public boolean isChildSelectable(int group, int child) { return false; }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        return text(android.R.layout.simple_expandable_list_item_1, titles[group], convertView, parent);
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        return text(android.R.layout.simple_list_item_1, answers[group], convertView, parent);
    }

    private View text(int layout, String text, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText(text);
        return v;
    }
}
