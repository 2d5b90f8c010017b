/*
 * Adapts parallel string lists to a grid: each cell inflates gridview_layout and shows the name at
 * its position, while getItem returns the details entry at the same index. The cell count comes
 * from the names list alone, so the details list must be at least as long for getItem to succeed
 * at every position.
 */
package com.ixdefen.mfmuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid adapter of VastuFragment: one cell per topic, showing its name. The three lists are filled
 * in step, one entry per topic (id, name, details).
 */
public class CustomGridVastuActivity extends BaseAdapter {
    private Context mContext;
    private final ArrayList<String> gridViewString;
    private final ArrayList<String> gridViewDet;

    public CustomGridVastuActivity(Context context, ArrayList<String> gridViewId, ArrayList<String> gridViewString, ArrayList<String> gridViewDet) {
        mContext = context;
        this.gridViewString = gridViewString;
        this.gridViewDet = gridViewDet;
    }

    @Override
    public int getCount() {
        // The count follows the names list; getItem and getView are only called with positions
        // below it.
        return gridViewString.size();
    }

    @Override
    public Object getItem(int i) {
        return gridViewDet.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View gridViewAndroid = convertView;
        // A recycled cell is reused as is; only a null convertView inflates a new one, with
        // attachToRoot false because the grid adds the view itself.
        if (gridViewAndroid == null) {
            gridViewAndroid = LayoutInflater.from(mContext).inflate(R.layout.gridview_layout, parent, false);
        }
        // The text view is looked up on every call, so a recycled cell always has its text
        // overwritten with the name for position i.
        TextView textViewAndroid = (TextView) gridViewAndroid.findViewById(R.id.android_gridview_text);
        textViewAndroid.setText(gridViewString.get(i));
        return gridViewAndroid;
    }
}
