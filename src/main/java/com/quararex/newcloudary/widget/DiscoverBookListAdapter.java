/*
 * Binds a list of book maps to rows that show a cover, name, author, intro and a follow button,
 * and lets the user toggle following a book. Each row reads its fields from the map at its
 * position. The button's star shows whether the book id is in the follow list kept by
 * CacheObjects. A tap updates that list and its freshness flag at once, then posts the change to
 * the server on a background AsyncTask.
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

import com.quararex.newcloudary.R;
import com.quararex.newcloudary.utility.AsynImageLoader;
import com.quararex.newcloudary.utility.CacheObjects;
import com.quararex.newcloudary.utility.HttpUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DiscoverBookListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference, not copied. Each map needs bookId, bookName and
	 * description as Strings; authorName and coverUrl are optional.
	 */
	private List<Map<String, Object>> mData;
	private Context m_context;
	
	
	public DiscoverBookListAdapter(Context mContext, List<Map<String, Object>> bookMapList) {
		mInflater = LayoutInflater.from(mContext);
		mData = bookMapList;
		m_context = mContext;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        // Rows are recycled. Only a fresh row inflates the layout and looks up its children, once,
        // into a ViewHolder stored as the view tag; a reused row takes its holder back from the
        // tag.
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mInflater.inflate(R.layout.adapter_list_book, null);
			holder.iv_bookcover = (ImageView) convertView.findViewById(R.id.iv_bookcover_adapter_discover);
			holder.tv_bookname = (TextView) convertView.findViewById(R.id.tv_bookname_adapter_discover);
			holder.tv_bookauthor = (TextView) convertView.findViewById(R.id.tv_bookauthor_adapter_discover);
			holder.tv_bookintro = (TextView) convertView.findViewById(R.id.tv_bookintro_adapter_discover);
			holder.btn_follow = (Button) convertView.findViewById(R.id.btn_adapter_discover);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
        
        String bookId = (String) mData.get(position).get("bookId");
        holder.tv_bookname.setText((String) mData.get(position).get("bookName"));
        // The book id is tagged on the name and on the button, so the click listener reads the id
        // of the book the row shows when it is tapped, not the one it was first built for.
        holder.tv_bookname.setTag(mData.get(position).get("bookId"));
        holder.btn_follow.setTag(mData.get(position).get("bookId"));
        // The fallback is reached only when authorName is not a String and the cast throws; it
        // then shows a fixed placeholder name.
        try {
        	holder.tv_bookauthor.setText((String) mData.get(position).get("authorName"));
		} catch (Exception e) {
			holder.tv_bookauthor.setText("佚名");
			e.printStackTrace();
		}
        
        String intro = (String) mData.get(position).get("description");
        // description must be present, since trim is called on it. Carriage returns are dropped,
        // so CRLF line breaks become plain newlines.
        holder.tv_bookintro.setText(intro.trim().replace("\r", ""));
        
        // 先设置默认的关注图标
        Drawable drawable;
        	drawable= convertView.getResources().getDrawable(R.drawable.ic_star_neg);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.btn_follow.setCompoundDrawables(drawable, null, null, null);
        
        // 使用异步加载图片
        if (mData.get(position).get("coverUrl") != null) {
        	
			try {
				AsynImageLoader asynImageLoader = new AsynImageLoader();
				asynImageLoader.showImageAsyn(holder.iv_bookcover, (String) mData.get(position).get("coverUrl"), R.drawable.ic_launcher);
			} catch (Exception e) {
			}
		}else {
			holder.iv_bookcover.setImageResource(R.drawable.ic_launcher);
		}
        
        // 点击关注按钮
        List<String> cachedBook = CacheObjects.getMyFocusedBookIds();
        Drawable drawable_star;
        if (cachedBook.contains(bookId)) {
        	drawable_star= holder.btn_follow.getResources().getDrawable(R.drawable.ic_star_pos);
		}else {
			drawable_star= holder.btn_follow.getResources().getDrawable(R.drawable.ic_star_neg);
		}
        drawable_star.setBounds(0, 0, drawable_star.getMinimumWidth(), drawable_star.getMinimumHeight());
        holder.btn_follow.setCompoundDrawables(drawable_star, null, null, null);
        
        // Each bind sets a new listener, replacing the old one. The listener re-reads the cache at
        // click time, so taps on different rows see each other's changes.
        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View btn) {
				List<String> cachedBook = CacheObjects.getMyFocusedBookIds();
				String bookId = btn.getTag().toString();
				Drawable drawable;
				// An id not in the list is added and posted to the add endpoint. An id already in
				// it is removed and posted to the remove endpoint. The list and the icon change
				// without waiting for the reply.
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
				// The changed list is written back, and the my-focused freshness flag is raised in
				// CacheObjects.
				CacheObjects.setMyFocusedBookIds(cachedBook);
				CacheObjects.setIsFreshMyFocused(true);
				
				// 关注图标变化
		       
		        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		        ((Button)btn).setCompoundDrawables(drawable, null, null, null);
			}
		});
		return convertView;
	}

	private final class ViewHolder {

		public ImageView iv_bookcover;
		public TextView tv_bookname;
		public TextView tv_bookauthor;
		public TextView tv_bookintro;
		public Button btn_follow;
		
	}
	/**
	 * Posts clientId and bookId as form pairs to the first URL passed to execute, on a background
	 * thread. The caller picks the endpoint.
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
