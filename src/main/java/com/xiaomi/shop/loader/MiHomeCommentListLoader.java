/*
 * Pages through the comments of one home store, filtered by comment grade. MiHomeCommentTask
 * requests one page of 20, parseResult fills a Result with that page's comments and its count
 * summary, and merge appends each new page to those already loaded. The store id is fixed at
 * construction, while the grade from setSortType feeds both the request and the cache key, so it
 * must be set before loading.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.MiHomeCommentInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class MiHomeCommentListLoader extends BasePageLoader<MiHomeCommentListLoader.Result>{

	private final String CACHE_KEY = "MiHomeCommentListLoader";
	private String mMihomeId;
	private String mType;

	@Override
	protected String getCacheKey() {
		// Each grade caches separately: grade "1" gives the key "MiHomeCommentListLoader1", and an
		// unset grade appends "null".
		return CACHE_KEY + mType;
	}

	@Override
	protected UpdateTask getUpdateTask() {
		return new MiHomeCommentTask();
	}

	@Override
	protected Result parseResult(JSONObject json, Result old) throws Exception {
		Result result = old;
		result.mMiHomeCommentInfos= MiHomeCommentInfo.valueOf(json);
		result.mMiHomeCommentNum= MiHomeCommentInfo.valueOfNum(json);
		return result;
	}

	@Override
	protected Result getResultInstance() {
		return new Result();
	}
	
	private class MiHomeCommentTask extends PageUpdateLTask{
		
	    @Override
	    protected Request getRequest(int page){
	    	 Request req = new Request( HostManager.getMihomeCommentList());
	         req.addParam("mihome_id", mMihomeId);
	    	 req.addParam("comment_grade", mType);
	         req.addParam("curr_page", String.valueOf(page));
	         req.addParam("page_size", String.valueOf(20));
		    return req;
	    }
	    
	    
		@Override
		protected Result merge(Result oldResult, Result newResult) {
			// Builds a fresh result instead of changing either input; 20 old comments followed by
			// 5 new ones yield 25, in page order.
			Result result = new Result();
			if(oldResult.mMiHomeCommentInfos!=null){
				result.addList(oldResult.mMiHomeCommentInfos);
			}
			if(newResult.mMiHomeCommentInfos!=null){
				result.addList(newResult.mMiHomeCommentInfos);
			}
			// Keeps the latest summary and falls back to the earlier one when the new page has
			// none.
			result.mMiHomeCommentNum = newResult.mMiHomeCommentNum != null ? newResult.mMiHomeCommentNum : oldResult.mMiHomeCommentNum;
			return result;
		}

	}
	

	public static final class Result extends BaseResult{
		public MiHomeCommentInfo.MiHomeCommentNum mMiHomeCommentNum;
		public ArrayList<MiHomeCommentInfo> mMiHomeCommentInfos;
		
		public Result() {
			// The list starts non-null so addList can append to it without a check.
			mMiHomeCommentInfos = new ArrayList<MiHomeCommentInfo>();
		}
	
		@Override
		public int getCount() {
			return mMiHomeCommentInfos==null? 0 : mMiHomeCommentInfos.size();
		}
		
		
		private void addList(ArrayList<MiHomeCommentInfo> alist){
			if(alist!=null){
				mMiHomeCommentInfos.addAll(alist);
			}
		}

		@Override
		public BaseResult shallowClone() {
			Result result = new Result();
			result.mMiHomeCommentInfos = mMiHomeCommentInfos;
			result.mMiHomeCommentNum = mMiHomeCommentNum;
			return result;
		}

		
	}
	
	public MiHomeCommentListLoader(Context context, String mihomeId) {
		super(context);
		setNeedDatabase(false);
		mMihomeId = mihomeId;
	}

	public void setSortType(String sortType){
		mType = sortType;
	}

}
