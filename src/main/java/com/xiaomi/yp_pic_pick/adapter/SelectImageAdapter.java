/*
 * Shows a row of picture thumbnails in a RecyclerView and marks at most one of them as the one
 * currently shown. The caller passes items through setPictureItems, which copies them into the
 * adapter's own list, sets or resets the marked index and redraws every row. The nested view
 * holder inflates each row, shows its overlay only when the row's position equals currentShowPos,
 * loads the thumbnail through FrescoImageLoader at a fixed square size, and passes taps to the
 * registered listener.
 */
package com.xiaomi.yp_pic_pick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.xiaomi.yp_pic_pick.R;
import com.xiaomi.yp_pic_pick.bean.PictureItem;
import com.xiaomi.yp_ui.utils.FrescoImageLoader;

import java.util.ArrayList;

public class SelectImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    LayoutInflater mInflator;
    ArrayList<PictureItem> pictureItems = new ArrayList<>();
    OnItemClickListener mOnItemClickListener;
    ResizeOptions resizeOptions;
    /**
     * -1 matches no adapter position, so no overlay is visible until a position is set.
     */
    int currentShowPos = -1;
    private final int mImageSize;

    public SelectImageAdapter(Context context) {
        mContext = context;
        mInflator = LayoutInflater.from(context);
        // The square size comes from a dimension resource and is turned into a single
        // ResizeOptions, so every thumbnail is decoded to the same bounds rather than at full
        // size.
        mImageSize = context.getResources().getDimensionPixelSize(R.dimen.size_52dp);
        resizeOptions = new ResizeOptions(mImageSize, mImageSize);
    }

    public void setPictureItems(ArrayList<PictureItem> pictureItems) {
        // Reset to -1 so a mark from the previous list doesn't land on an unrelated item in the
        // new one.
        currentShowPos = -1;
        // The items are copied into the adapter's own list, so later adds or removes on the
        // caller's list don't change it. A null argument just leaves the list empty.
        this.pictureItems.clear();
        if (null != pictureItems) {
            this.pictureItems.addAll(pictureItems);
        }
        notifyDataSetChanged();
    }

    public void setPictureItems(ArrayList<PictureItem> pictureItems, int currentShowPos) {
        // No range check: with a value outside 0..size-1, no row matches in bindViewHolder, so
        // nothing is marked.
        this.currentShowPos = currentShowPos;
        this.pictureItems.clear();
        if (null != pictureItems) {
            this.pictureItems.addAll(pictureItems);
        }
        notifyDataSetChanged();
    }

    public int getCurrentShowPos() {
        return currentShowPos;
    }

    public void setCurrentShowPos(int currentShowPos) {
        this.currentShowPos = currentShowPos;
        // A full refresh is needed because both the previously marked row and the newly marked row
        // change.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return SelectImageViewHolder.getRecyclerViewHolder(this, viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SelectImageViewHolder.bindViewHolder(this, viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return null == pictureItems ? 0 : pictureItems.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a pos outside 0..getItemCount()-1.
     */
    public Object getItem(int pos) {
        return pictureItems.get(pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    static class SelectImageViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView album_img;
        public View overlay;

        public SelectImageViewHolder(@NonNull View itemView) {
            super(itemView);
            album_img = itemView.findViewById(R.id.album_img);
            overlay = itemView.findViewById(R.id.overlay);
        }

        public static RecyclerView.ViewHolder getRecyclerViewHolder(SelectImageAdapter adapter, ViewGroup viewGroup) {
            View view = adapter.mInflator.inflate(R.layout.select_image_item, viewGroup, false);
            return new SelectImageViewHolder(view);
        }

        public static void bindViewHolder(final SelectImageAdapter adapter, final RecyclerView.ViewHolder viewHolder, final int position) {
            SelectImageViewHolder selectImageViewHolder = (SelectImageViewHolder) viewHolder;
            PictureItem pictureItem = (PictureItem) adapter.getItem(position);
            // Both branches are needed because recycled holders keep the overlay state of the row
            // they last showed. INVISIBLE keeps the overlay's layout space, unlike GONE.
            if (adapter.currentShowPos == position) {
                selectImageViewHolder.overlay.setVisibility(View.VISIBLE);

            } else {
                selectImageViewHolder.overlay.setVisibility(View.INVISIBLE);
            }

            // The resize options shared by all rows cap the decode size, and the placeholder shows
            // until the image loads.
            new FrescoImageLoader.Builder()
                    .setSimpleDraweeView(selectImageViewHolder.album_img)
                    .setUrl(pictureItem.getUri().toString())
                    .setResizeOptions(adapter.resizeOptions)
                    .setPlaceHolderImageRes(R.drawable.icon_photo_default)
                    .build().loadImage();

            // The listener is read when the tap happens, so one set after binding still gets the
            // event. The position is the one captured at bind time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != adapter.mOnItemClickListener) {
                        adapter.mOnItemClickListener.onItemClickListener(position);
                    }
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}
