/*
 * Binds the user's followed books to rows with a cover, name, author, intro and a follow button.
 * Rows are recycled through a ViewHolder kept as the view tag. A button tap toggles the book's id
 * in the follow list held by CacheObjects, posts the change on a background AsyncTask and raises
 * the discover freshness flag. It then removes the book from the backing list and refreshes, so
 * the row disappears whichever way the toggle went.
 */
package com.quararex.newcloudary.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.image.ImageFetcher;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.utility.AsynImageLoader;
import com.quararex.newcloudary.utility.CacheObjects;
import com.quararex.newcloudary.utility.HttpUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyBookListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * Kept by reference, so removeBook also shrinks the caller's list. Each map needs bookId,
	 * bookName, description and coverUrl, and description and coverUrl must be non-null.
	 */
	private List<Map<String, Object>> mData;
	private Context mContext;
	
	ImageFetcher mImageFetcher;
	public MyBookListAdapter(Context mContext, List<Map<String, Object>> bookMapList) {
		mInflater = LayoutInflater.from(mContext);
		mData = bookMapList;
		this.mContext = mContext;
		
		mImageFetcher = new ImageFetcher(mContext);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mInflater.inflate(R.layout.adapter_list_myfocused, null);
			holder.iv_bookcover = (ImageView) convertView.findViewById(R.id.iv_bookcover_adapter_myfocused);
			holder.tv_bookname = (TextView) convertView.findViewById(R.id.tv_bookname_adapter_myfocused);
			holder.tv_bookauthor = (TextView) convertView.findViewById(R.id.tv_bookauthor_adapter_myfocused);
			holder.tv_bookintro = (TextView) convertView.findViewById(R.id.tv_bookintro_adapter_myfocused);
			holder.btn_follow = (Button) convertView.findViewById(R.id.btn_follow_adapter_myfocused);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		 
        String bookName = (String) mData.get(position).get("bookName");
        holder.tv_bookname.setText(bookName);
        holder.tv_bookname.setTag(mData.get(position).get("bookId"));
        
        String authorName = (String) mData.get(position).get("authorName");
        holder.tv_bookauthor.setText(authorName);
        
        String intro = (String) mData.get(position).get("description");
        holder.tv_bookintro.setText(intro.trim().replace("\r", ""));
        
        // The button carries the book id, so the listener acts on the book the row shows at the
        // time of the tap.
        holder.btn_follow.setTag(mData.get(position).get("bookId"));
        // 使用异步加载图片
        if (!mData.get(position).get("coverUrl").equals("")) {
        	
			try {
				AsynImageLoader asynImageLoader = new AsynImageLoader();
				asynImageLoader.showImageAsyn(holder.iv_bookcover, (String) mData.get(position).get("coverUrl"), R.drawable.ic_launcher);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			holder.iv_bookcover.setImageResource(R.drawable.ic_launcher);
		}
        
     // 点击关注按钮
        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View btn) {
				List<String> cachedBook = CacheObjects.getMyFocusedBookIds();
				String bookId = btn.getTag().toString();
				Drawable drawable;
				// An absent id is added and posted to the add endpoint. A present id is removed
				// and posted to the remove endpoint. Neither waits for the reply.
				if (!cachedBook.contains(bookId)) {
					cachedBook.add(bookId);
					drawable = btn.getResources().getDrawable(R.drawable.ic_star_pos);
					AsynPostFocus async = new AsynPostFocus(true, bookId);
					async.execute(new String[]{"http://203.0.113.16:8080/odin/focus/add"});
				}else {
					cachedBook.remove(bookId);
					drawable= btn.getResources().getDrawable(R.drawable.ic_star_neg);
					AsynPostFocus async = new AsynPostFocus(false, bookId);
					async.execute(new String[]{"http://203.0.113.16:8080/odin/focus/remove"});
					
				}
				CacheObjects.setMyFocusedBookIds(cachedBook);
				CacheObjects.setIsFreshDiscover(true);
				
				// 从列表中移除该书
				removeBook(bookId);
				MyBookListAdapter.this.notifyDataSetChanged();
				
			}
		});
		return convertView;
	}
	
	/**
	 * Matches on the string form of each map's bookId and removes only the first match. Stopping
	 * right after remove keeps the for-each loop from advancing its iterator over a list it has
	 * just changed, which fail-fast lists such as ArrayList reject. An id with no match leaves the
	 * list unchanged.
	 */
	private void removeBook(String bookId) {
		for (Map<String, Object> book : mData) {
			if (book.get("bookId").toString().equals(bookId)) {
				mData.remove(book);
				break;
			}
		}
	}
	private final class ViewHolder {

		public ImageView iv_bookcover;
		public TextView tv_bookname;
		public TextView tv_bookauthor;
		public TextView tv_bookintro;
		public Button btn_follow;
		
	}
	
	/**
	 * Posts clientId and bookId to the first URL given to execute, on a background thread. The
	 * caller picks the endpoint.
	 */
	class AsynPostFocus extends AsyncTask<String, Integer, String>{

    	boolean m_isAddFocus;
    	String m_bookId;
    	public AsynPostFocus(boolean isAddFocus, String bookId) {
    		m_isAddFocus = isAddFocus;
    		m_bookId = bookId;
		}
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			List<NameValuePair> pams = new ArrayList<NameValuePair>();
			pams.add(new BasicNameValuePair("clientId", CacheObjects.getClientId()));
			pams.add(new BasicNameValuePair("bookId", m_bookId));
			return HttpUtility.PostByUrl(url, pams);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
    }
}
