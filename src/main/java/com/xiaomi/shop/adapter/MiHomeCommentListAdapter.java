/*
 * Builds the wall of comments as a list, inflating a fresh mihome_wall_list_item for every
 * position instead of reusing convertView. The last row gets extra top and bottom padding. The
 * optional ImageWorker is handed to each item before it binds its comment; with the one-argument
 * constructor the worker stays null.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.imagecache.ImageWorker;
import com.xiaomi.shop.model.MiHomeCommentInfo;
import com.xiaomi.shop.ui.MiHomeCommentListItem;
import com.xiaomi.shop.util.Coder;
import com.xiaomi.shop.util.LogUtil;

public class MiHomeCommentListAdapter extends BaseDataAdapter<MiHomeCommentInfo> {
  private ImageWorker mImageWorker = null;
  
  public MiHomeCommentListAdapter(Context context) {
    super(context);
  }
  
  public MiHomeCommentListAdapter(Context context, ImageWorker imageWorker) {
    super(context);
    mImageWorker = imageWorker;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LogUtil.d("ProductAdapter", "getView: " + position);
    // Fails fast when the data is not ready or the position is outside mData, instead of returning
    // an empty row.
    if (!mDataValid) {
      throw new IllegalStateException("this should only be called when the data is valid");
    }
    if (position < 0 || position >= mData.size()) {
      throw new IllegalStateException("couldn't get view at this position " + position);
    }
    MiHomeCommentInfo data = mData.get(position);
    View v;
    // With 4 comments, only position 3 gets the bottom view, which adds 10dip of top padding and
    // 15dip of bottom padding.
    if (position == mData.size() - 1) {
      v = newBottomView(mContext, data, parent);
    } else {
      v = newView(mContext, data, parent);
    }
    bindView(v, position, data);
    bindBackground(v, position);
    return v;
  }

  private View newBottomView(Context mContext, MiHomeCommentInfo data, ViewGroup parent) {
    MiHomeCommentListItem v = (MiHomeCommentListItem)LayoutInflater.from(mContext).inflate(R.layout.mihome_wall_list_item, parent, false);
    v.setPadding(0, Coder.dip2px(10), 0, Coder.dip2px(15));
    return v;
  }

  @Override
  public View newView(Context context, MiHomeCommentInfo data, ViewGroup parent) {
    return (MiHomeCommentListItem)LayoutInflater.from(context).inflate(R.layout.mihome_wall_list_item, parent, false);
  }

  @Override
  public void bindView(View view, int position, MiHomeCommentInfo data) {
    // Items that are not a MiHomeCommentListItem are returned unbound.
    if (view instanceof MiHomeCommentListItem) {
      ((MiHomeCommentListItem)view).setImageWorker(mImageWorker);
      ((MiHomeCommentListItem)view).bind(data);
    }
  }
  @Override
  protected void bindBackground(View view, int position) {}
}
