/*
 * Shows each saved text entry as a list row with a copy button and a delete button. The list of
 * maps given to the constructor is shared with the caller, and each map's "text" value is the
 * row's content. Copy puts that text on the clipboard and shows a short snackbar. Delete removes
 * the matching rows from the imgtostr table, then removes the entry from the shared list and tells
 * the RecyclerView which positions changed. The context used for the database is captured in
 * onCreateViewHolder, so delete relies on a holder having been created first.
 */
package com.brabedex.imagetostring.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brabedex.imagetostring.Helper.DbHelper;
import com.brabedex.imagetostring.R;

import java.util.List;
import java.util.Map;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    private Context context;

    /**
     * The same list object the creating activity holds, so removals made here are also seen by
     * that activity.
     */
    private List<Map<String,Object>> list;

    public Adapter(List<Map<String,Object>> list){
        this.list=list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item,parent,false);
        ViewHolder holder=new ViewHolder(view);
        // Keeps the context from the most recently created holder.
        this.context=view.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A row whose map has no "text" entry throws NullPointerException here and in both click
        // handlers.
        final Map map=list.get(position);
        holder.tv.setText(map.get("text").toString());
        holder.btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar.make(v, R.string.copy_finish, 1000).show();
                ClipData clipData = ClipData.newPlainText("Label", map.get("text").toString());
                holder.cm.setPrimaryClip(clipData);
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was last bound.
                delete(context,map.get("text").toString(),position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void delete(Context context,String str,int position){
        // Uses the same database file name and version as the activities, so it works on the same
        // tables.
        DbHelper dbHelper=new DbHelper(context,"MyDb.db",null,1);
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        String sql = "DELETE FROM imgtostr WHERE content=?;";
        // The row is matched by content rather than id, so every row with identical text is
        // deleted from the table, while only one entry leaves the list.
        db.execSQL(sql, new Object[]{str});
        db.close();
        list.remove(position);
        notifyItemRemoved(position);
        // Example: with 5 rows, deleting position 2 leaves 4, so positions 2 and 3 are rebound
        // (count 4 - 2 = 2) and their handlers get current positions; deleting position 4 leaves
        // size 4, and no range update is needed.
        if (position!=list.size()){
            notifyItemRangeChanged(position,list.size()-position);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv;
        Button btn_copy, btn_delete;
        ClipboardManager cm;
        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.textView);
            btn_copy = itemView.findViewById(R.id.btn_copy);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            // The clipboard service is looked up once per holder and reused by the copy button.
            cm = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }
}
