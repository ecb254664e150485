/*
 * Keeps a snapshot of the MSYSTATES log and replaces it on each change. It subscribes as a log
 * listener only while its RecyclerView is attached to a window, so a detached screen receives no
 * updates. Every change is posted to the main looper, because MSYSTATES notifies from whatever
 * thread logged.
 */
package com.sellanex.vpn.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.ultrasshservice.logger.MSYSTATES;

import java.util.List;

/**
 * Lists the tunnel's log live, newest at the bottom, while its list is on screen.
 */
public class LogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MSYSTATES.LogListener, View.OnAttachStateChangeListener {
    private final LinearLayoutManager layoutManager;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The initial snapshot gives the first layout data before any change arrives.
     */
    private List<MSYSTATES.LogItem> logs = MSYSTATES.getLogs();

    public LogsAdapter(LinearLayoutManager layoutManager, Context context) {
        this.layoutManager = layoutManager;
        this.context = context;
    }

    @Override
    public void onLogChanged() {
        // The list swap and notifyDataSetChanged both happen on the main thread, so the adapter's
        // list never changes in the middle of a layout.
        handler.post(() -> {
            logs = MSYSTATES.getLogs();
            notifyDataSetChanged();
            // max keeps the position at 0 for an empty log, where size - 1 would be -1.
            layoutManager.scrollToPosition(Math.max(0, logs.size() - 1));
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        MSYSTATES.addLogListener(this);
        // Refreshes at once to pick up entries logged while the list was detached.
        onLogChanged();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        MSYSTATES.removeLogListener(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView line = new TextView(parent.getContext());
        line.setPadding(16, 4, 16, 4);
        return new RecyclerView.ViewHolder(line) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(logs.get(position).getString(context));
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }
}
