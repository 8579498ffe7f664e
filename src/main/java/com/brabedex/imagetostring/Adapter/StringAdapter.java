/*
 * Shows one editable cell per map of the list, filled from the map's "text" value, and writes each
 * edit back into that value. Recycled holders are pointed at a new map on every bind, and the map
 * reference is cleared while the cell's text is replaced, so only the user's typing reaches the
 * list.
 */
package com.brabedex.imagetostring.Adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brabedex.imagetostring.R;

import java.util.List;
import java.util.Map;

/**
 * Grid cells of library characters. Each cell writes its edits back into its map of the list,
 * which belongs to the activity.
 */
public class StringAdapter extends RecyclerView.Adapter<StringAdapter.ViewHolder> {
    /**
     * Held by reference, so edits made through the cells show up in the caller's own list.
     */
    private List<Map<String, Object>> list;

    public StringAdapter(List<Map<String, Object>> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_string, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Detached first, so the text set here is not written into the map bound before.
        holder.map = null;
        holder.et.setText(list.get(position).get("text").toString());
        // Attached only after the text is set, so later typing lands in this position's map and in
        // no other.
        holder.map = list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        EditText et;
        Map<String, Object> map;

        public ViewHolder(View itemView) {
            super(itemView);
            et = itemView.findViewById(R.id.editText);
            // Registered once per view, here rather than in onBindViewHolder, so recycling a
            // holder never adds a second watcher.
            et.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (map != null) {
                map.put("text", s.toString());
            }
        }
    }
}
