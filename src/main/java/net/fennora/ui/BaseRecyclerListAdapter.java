/*
 * Base RecyclerView adapter over a list that wires optional click and long-click listeners on each
 * bind. View creation and data binding are left to subclasses through initViewHolder and
 * baseOnBindViewHolder.
 */
package net.fennora.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerListAdapter<V, T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T> {

    /**
     * Holds the caller's list reference itself, not a copy; it must be non-null because
     * getItemCount reads its size.
     */
    protected List<V> mDatas;
    protected Context mContext;
    private OnItemClickListener<V> mOnItemClickListener = null;
    private OnItemLongClickListener<V> mOnItemLongClickListener = null;

    public BaseRecyclerListAdapter(Context context, List<V> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return initViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        // Listeners are attached at bind time, so a listener set after rows are bound only reaches
        // rows bound later; the inner null check turns clicks into no-ops once a listener is
        // cleared.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after items move without a rebind.
                    int position1 = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position1,
                            mDatas.get(position1));
                }
            });

        }

        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                if (mOnItemLongClickListener != null) {
                    int position1 = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, position1,
                            mDatas.get(position1));
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
                return false;
            });
        }

        baseOnBindViewHolder(holder, position);
    }

    protected abstract T initViewHolder(ViewGroup parent, int viewType);

    protected abstract void baseOnBindViewHolder(T holder, int position);

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public void setmOnItemClickListener(OnItemClickListener<V> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<V> mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public interface OnItemClickListener<V> {
        void onItemClick(View item, int position, V data);
    }

    public interface OnItemLongClickListener<V> {
        void onItemLongClick(View item, int position, V data);
    }

}
