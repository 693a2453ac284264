/*
 * Binds a list of maps holding "title" and "status" to LifeStyleListRow views, in a list whose
 * entries can be toggled, removed and reordered. In edit mode each row's checkbox is enabled and
 * its icon shown. Clicking the checkbox flips the entry's "status" between "on" and "off" in the
 * map itself. onRemove, onDrop and setEdit change state in place and never call
 * notifyDataSetChanged, so the caller must refresh the list for a change to show.
 */
package com.alrovio.framework.springboard.Extention;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.HashMap;
import java.util.List;

public final class DragNDropLifeStyleAdapter extends ArrayAdapter<HashMap<String, Object>> implements RemoveListener, DropListener {

    private List<HashMap<String, Object>> mitems;
    private boolean isEdit = false;
    Context context;

    public DragNDropLifeStyleAdapter(Context context, int textViewResourceId, List<HashMap<String, Object>> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
    }

    /**
     * This is the same list passed to ArrayAdapter; getItems() returns this live list.
     */
    private List<HashMap<String, Object>> items;

    private void init(Context context, int[] layouts, int[] ids, List<HashMap<String, Object>> mtmp) {
        this.context = context;
        this.items = mtmp;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return items.get(position);
    }

    public List<HashMap<String, Object>> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LifeStyleListRow row;
        final HashMap<String, Object> entry = items.get(position);
        if (convertView == null) {
            row = new LifeStyleListRow(this.context);
        } else {
            // The cast holds because every row this adapter creates is a LifeStyleListRow.
            row = (LifeStyleListRow) convertView;
        }
        // A recycled row keeps its previous icon, so the icon is cleared before the app icon is
        // applied.
        row.icon.setBackgroundDrawable(null);
        row.icon.setImageBitmap(null);
        row.icon.setBackgroundResource(R.drawable.app_icon);
        row.icon.setVisibility(View.GONE);

        row.enable.setEnabled(false);
        row.title.setText(String.valueOf(entry.get("title")));
        row.enable.setChecked(false);
        // Any status other than "off", ignoring case, counts as on, including a missing key, which
        // reads as "null".
        if (String.valueOf(entry.get("status")).equalsIgnoreCase("off")) {
            row.enable.setChecked(false);
        } else {
            row.enable.setChecked(true);
            row.enable.setVisibility(View.VISIBLE);
        }
        // Outside edit mode, a row that is off hides its checkbox with INVISIBLE, which keeps its
        // space. A row that is on shows a checked, disabled box.
        if (this.isEdit()) {
            row.enable.setEnabled(true);
            row.enable.setVisibility(View.VISIBLE);
            row.icon.setVisibility(View.VISIBLE);
        } else {
            row.enable.setEnabled(false);
            row.icon.setVisibility(View.GONE);
            if (String.valueOf(entry.get("status")).equalsIgnoreCase("off")) {
                row.enable.setVisibility(View.INVISIBLE);
            } else {
                row.enable.setChecked(true);
            }
        }
        row.enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (String.valueOf(entry.get("status")).equalsIgnoreCase("off")) {
                    entry.remove("status");
                    entry.put("status", "on");
                } else {
                    entry.remove("status");
                    entry.put("status", "off");
                }
            }
        });
        LOG.v("String.valueOf(o.get(status))", String.valueOf(entry.get("status")));
        return row;
    }

    @Override
    public void onRemove(int which) {
        if (which < 0 || which >= items.size()) return;
        items.remove(which);
    }

    @Override
    public void onDrop(int from, int to) {
        // The index to refers to the list after removal: with [A, B, C, D], onDrop(0, 2) removes A
        // and gives [B, C, A, D].
        HashMap<String, Object> temp = items.get(from);
        items.remove(from);
        items.add(to, temp);
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
