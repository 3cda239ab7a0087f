/*
 * Shows one book chapter as page-flip pages beside a slide-out chapter catalog. onCreate reads the
 * book id, chapter id and batch index from the intent, stores the screen size in Global, and
 * builds the catalog list with a load-more footer. It then adds a PageWidget, and showPage paints
 * the first page from tmp.data in external storage. Tapping a chapter runs RetriveDataAndShow,
 * which fetches its text, writes it over tmp.data and calls showPage again, so that file is how
 * fetched text reaches the screen. Tapping the footer runs loadData, which appends the next batch
 * of chapters to data, and data is then stored back into CacheObjects.
 */
package com.quararex.newcloudary;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dcsdk.core.utility.NetworkUtility;
import com.quararex.newcloudary.utility.CacheObjects;
import com.quararex.newcloudary.utility.HttpUtility;
import com.quararex.newcloudary.utility.ToastUtility;
import com.quararex.newcloudary.widget.BookPageFactory;
import com.quararex.newcloudary.widget.CatalogListAdapter;
import com.quararex.newcloudary.widget.Global;
import com.quararex.newcloudary.widget.PageWidget;
import com.quararex.newcloudary.widget.SlideActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReadPageActivity extends SlideActivity {
	private ViewGroup view_content;
	private ViewGroup view_catalog;
	private ListView lv_catalog;
	private CatalogListAdapter adapter_cataloglist;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Handler handler;
	private ProgressDialog progressDialog;
	private View moreView;
	private TextView showmoretip;
	private ProgressBar showmoreprogress;
	private ScrollView readpagescrollview;
	private int lastPageIndex;
	private String currentBookId;
	private String currentChapterId;
	private String preChapterId;
	private String nextChapterId;
	private PageWidget mPageWidget;
	private Bitmap mCurPageBitmap, mNextPageBitmap;
	private Canvas mCurPageCanvas, mNextPageCanvas;
	private BookPageFactory pagefactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView because the platform rejects
		// window features asked for after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_readpage);
		currentBookId = getIntent().getStringExtra("currentbookId");
		// The index used when asking for the next batch of catalog entries; it starts at 1 when
		// the intent carries none and goes up by one after each batch that loads.
		lastPageIndex = getIntent().getIntExtra("lastPageIndex", 1);
		currentChapterId = getIntent().getStringExtra("chapterId");
		data = CacheObjects.getCurrentBookCatelog();
		try{
			// showPage sizes both page bitmaps and the page factory from these Global values, so
			// they are filled before showPage runs. If reading the metrics throws, the exception
			// is swallowed and Global keeps whatever it held.
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			Global.screen_density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
			Global.screen_width = metric.widthPixels; // 屏幕宽度（像素）
			Global.screen_height = metric.heightPixels; // 屏幕高度（像素）
				
	    }catch(Exception e){
		}


		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 绑定LayoutView
		view_content = (ViewGroup) findViewById(R.id.layout_main_readpage);
		view_catalog = (ViewGroup) findViewById(R.id.layout_catalog_readpage);
		lv_catalog = (ListView) findViewById(R.id.lv_catalog_readpage);
		moreView = getLayoutInflater().inflate(R.layout.showmore, null, false);
		// The footer goes in before setAdapter, which older platform versions require, and it
		// becomes the last row, after every chapter.
		lv_catalog.addFooterView(moreView);
		showmoreprogress = (ProgressBar) moreView
				.findViewById(R.id.showmoreprogress);
		showmoretip = (TextView) moreView.findViewById(R.id.showmoretip);
		// 设置适配器
		adapter_cataloglist = new CatalogListAdapter(this, CacheObjects.getCurrentBookCatelog(), currentChapterId);
		lv_catalog.setAdapter(adapter_cataloglist);

		handler = new Handler();
		// 设置事件监听
		lv_catalog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Chapter rows carry the catalog text view and the footer is told apart by its
				// absence, so a null here sends the tap to the load-more branch.
				View tv_catalog = view
						.findViewById(R.id.tv_catalog_adapter_cataloglist);
				if (tv_catalog != null) {
					// position lines up with the data index only because the footer is the one
					// extra row and it sits after every chapter.
					currentChapterId = data.get(position).get("chapterId").toString();
					adapter_cataloglist.setCurrentChapterId(currentChapterId);
					adapter_cataloglist.notifyDataSetChanged();
					scrollToContent();					
					new RetriveDataAndShow(currentChapterId).execute();
				} else if (showmoreprogress.getVisibility() != View.VISIBLE) {
					// 点击的是“加载更多”footer
					progressDialog = ProgressDialog.show(
							ReadPageActivity.this, null, "给力加载中...");
					showmoreprogress.setVisibility(View.VISIBLE);
					showmoretip.setVisibility(View.GONE);
					// loadData fetches in the background and runs this once the batch is in.
					loadData(currentBookId, new Runnable() {
						@Override
						public void run() {
							showmoretip.setVisibility(View.VISIBLE);
							showmoreprogress.setVisibility(View.GONE);
							adapter_cataloglist.notifyDataSetChanged();
							CacheObjects.setCurrentBookCatelog(data);
						}
					});
				}
			}
		});

		mPageWidget = new PageWidget(this);
		view_content.addView(mPageWidget);
		// The PageWidget is already in view_content when both groups go to the base class.
		// showPage runs last because it needs mPageWidget and the Global screen size.
		super.onCreate(savedInstanceState, view_content, view_catalog);
		showPage();
	}
	
	/**
	 * Builds two full-screen ARGB_8888 bitmaps at 4 bytes a pixel, so a 720 by 1280 screen costs
	 * about 3.7 MB each. It opens a new BookPageFactory on tmp.data and draws its page into the
	 * current bitmap. Each call replaces the bitmaps, canvases, factory and touch listener, which
	 * is how a freshly written chapter is shown. If the file cannot be opened, the stack trace is
	 * printed and the widget still gets the bitmaps.
	 */
	private void showPage() {
		mCurPageBitmap = Bitmap.createBitmap(Global.screen_width, Global.screen_height,                        
				Bitmap.Config.ARGB_8888);                
		mNextPageBitmap = Bitmap.createBitmap(Global.screen_width,Global.screen_height, 
				                              Bitmap.Config.ARGB_8888);                
      
		mCurPageCanvas = new Canvas(mCurPageBitmap);                
		mNextPageCanvas = new Canvas(mNextPageBitmap);                
		pagefactory = new BookPageFactory(Global.screen_width,Global.screen_height);    
		//载入本地文件并显示第一页书的内容
		try {
			File file = new File( Environment.getExternalStorageDirectory(), "tmp.data");
			pagefactory.openbook(file.getPath());
			pagefactory.onDraw(mCurPageCanvas);
		} catch (IOException e) {
			e.printStackTrace();                        
		}                

		mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
		mPageWidget.setOnTouchListener(new View.OnTouchListener()             
		{      
				 @Override                             
				 public boolean onTouch(View v, MotionEvent e){
					 // Only touches on the page widget are handled. A press prepares the turn, and
					 // every event (press, move or lift) that gets past the edge checks goes to
					 // doTouchEvent.
					 if (v == mPageWidget)          
					 {    
						 if (e.getAction() == MotionEvent.ACTION_DOWN)                                                                                    
						 {              
							 // A press stops any flip still animating and fixes the corner the
							 // page is dragged from. The current page is redrawn before the
							 // factory moves, so the current bitmap keeps the page being left.
							 mPageWidget.abortAnimation(); 
							 mPageWidget.calcCornerXY(e.getX(), e.getY());
							 pagefactory.onDraw(mCurPageCanvas);                                     
							 if (mPageWidget.DragToRight())                                                    
							 {                          
								 try {
									 pagefactory.prePage();					 
								 } catch (IOException e1) {
									 e1.printStackTrace();
								 }
								 // The first-page check runs after prePage has moved. Returning
								 // false here keeps the press from doTouchEvent, so no flip
								 // starts.
								 if(pagefactory.isfirstPage()) {
						 			 ToastUtility.showToast(ReadPageActivity.this, "已到达第一页", Toast.LENGTH_SHORT);
									 return false; 
								 }
								 pagefactory.onDraw(mNextPageCanvas);                                                          
							 }                                    
							 else                  
							 {
								 try {
									 pagefactory.nextPage();
								 } catch (IOException e1) {
									 e1.printStackTrace();
								 }
					    
								 // As in the backward case, at the last page a toast shows and the
								 // press is not passed on. Otherwise the following page is drawn
								 // into the next bitmap.
								 if(pagefactory.islastPage()) {
						 			 ToastUtility.showToast(ReadPageActivity.this, "已到达最后一页了", Toast.LENGTH_SHORT);
									 return false; 
								 } 
								 pagefactory.onDraw(mNextPageCanvas);                        
							 }                                    
						 }                                                        
						 return mPageWidget.doTouchEvent(e); 
					 }                           
					 return false;                            
				 }                
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_readpage, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		String menuitem_title = item.getTitle().toString();
		// Items are matched by their title against the string resources, not by id.
		// isCatalogVisible comes from SlideActivity and picks the direction of the slide.
		if (menuitem_title.equals(getResources().getString(R.string.menu_catalog_readpage)))
			if(isCatalogVisible)
				super.scrollToContent();
			else
				super.scrollToCatalog();
		else if (menuitem_title.equals(getResources().getString(R.string.menu_night)))
		{
			// 切换日夜模式（白底深字 / 深底白字）
			if(Global.readpage_mode_night)
			{
				// Colours are ARGB ints: day mode uses an opaque white ground with near-black
				// text, and night mode swaps the two.
				Global.readpage_mode_night = false;
				Global.readpage_bg_color = 0xFFFFFFFF;
				Global.readpage_text_color = 0xFF111111;
			}
			else
			{
				Global.readpage_mode_night = true;
				Global.readpage_bg_color = 0xFF111111;
				Global.readpage_text_color = 0xFFFFFFFF;
			}
			// postInvalidate only queues a redraw, so the current page is repainted into
			// mCurPageCanvas and the bitmaps are handed back before that redraw runs.
			mPageWidget.postInvalidate();
			pagefactory.onDraw(mCurPageCanvas);
			mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
		}
		return true;
	}
	
	// 加载数据
	private void loadData(String bookId, final Runnable done) {
		// Fetches the next batch of chapters for bookId and appends them to data; with bookId 42
		// and lastPageIndex 3 the query is ?bookId=42&index=3. The fetch runs off the UI thread,
		// while parsing and list changes happen in onPostExecute on the UI thread. On every path
		// (no network, end of list, parse failure or success), progressDialog is cancelled and
		// done runs once, so the caller can rely on done to reset the footer.
		if (NetworkUtility.isnetworkAvailable(this)) {
			StringBuffer sb = new StringBuffer();
			sb.append("http://203.0.113.10:8080/odin/book/directory")
					.append("?bookId=").append(bookId).append("&");
			sb.append("index=").append(lastPageIndex);			
			final String url = sb.toString();
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return HttpUtility.GetResultByUrl(url);
				}

				@Override
				protected void onPostExecute(String result) {
					JSONTokener jsonParser = new JSONTokener(result);
					try {
						JSONObject obj = (JSONObject) jsonParser.nextValue();
						// JSONObject.get throws for a missing key instead of returning null, so a
						// missing results field lands in the catch. The equals(null) test catches
						// a JSON null, since JSONObject.NULL equals null, and that marks the end
						// of the catalog.
						if (obj.get("results") == null
								|| obj.get("results").equals(null)) {
							Toast.makeText(ReadPageActivity.this, "已无数据加载！", Toast.LENGTH_LONG)
									.show();
							progressDialog.cancel();
							done.run();
							return;
						}
						JSONObject results = (JSONObject) obj.get("results");
						JSONArray array = (JSONArray) results.get("chapters");
						JSONObject object = (JSONObject) results.get("book");

						// Each chapter becomes a map with its name under catelog and its id under
						// chapterId, the key the item click reads back.
						for (int index = 0; index < array.length(); index++) {
							JSONObject jsonobj = (JSONObject) array.get(index);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("catelog", jsonobj.get("chapterName"));
							map.put("chapterId", jsonobj.get("id"));
							data.add(map);
						}
						// Only a batch that loaded moves the index on, so a failed batch is asked
						// for again.
						lastPageIndex++;

					} catch (JSONException ex) {
						Toast.makeText(ReadPageActivity.this, "获取列表失败！", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(ReadPageActivity.this, "获取列表失败！", Toast.LENGTH_LONG).show();
					}
					progressDialog.cancel();
					done.run();
				}
			}.execute();
		} else {
			Toast.makeText(this, "网络不可用 !", Toast.LENGTH_LONG).show();
			progressDialog.cancel();
			done.run();
		}
	}
		
	/**
	 * Fetches one chapter's text by id, writes it to tmp.data and redraws the pages from it. It
	 * keeps its own progressDialog, shown in onPreExecute and cancelled in onPostExecute, apart
	 * from the activity's field.
	 */
	class RetriveDataAndShow extends
	AsyncTask<Integer, Integer, String> {
		ProgressDialog progressDialog;
		String currentPageId;
		public RetriveDataAndShow(String currentPageId) {
			this.currentPageId = currentPageId;
		}
		@Override
		protected String doInBackground(Integer... params) {
			String chapterPageUrl ="http://203.0.113.10:8080/odin/book/content";
			String result = HttpUtility.GetResultByUrl(chapterPageUrl + "?chapterId=" + currentPageId);
			JSONTokener jsonParser = new JSONTokener(result);
			String content = null;
			try {
				JSONObject obj = (JSONObject) jsonParser.nextValue();
				JSONObject results = (JSONObject) obj.get("results");
				// On any fetch or parse failure content stays null, and tmp.data is left as it was.
				content = results.get("content").toString();
			} catch (JSONException ex) {
			} catch (Exception e) {
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the fetch or parse failed, so the dialog closes and the pages
			// keep what they showed.
			if (result == null) {
				progressDialog.cancel();
				Toast.makeText(ReadPageActivity.this, "获取章节失败！", Toast.LENGTH_LONG).show();
				return;
			}
            // 将章节内容写入临时文件，供BookPageFactory读取
            try {    
                  // FileOutputStream without append truncates the file, so each chapter replaces
                  // the last one; the text is stored as GBK bytes.
                  File f = new File (Environment.getExternalStorageDirectory(),"tmp.data"); 
                  if(!f.exists())
                	  f.createNewFile();
                  
                  OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(f),"GBK"); 
                  BufferedWriter writer=new BufferedWriter(write);         
                  writer.write(result);        
                  writer.close(); 
            } catch (Exception e) {  
                System.out.println("写文件内容操作出错");  
                e.printStackTrace(); 
           } 
			// Whether or not the write worked, showPage rebuilds from tmp.data, so after a failed
			// write it shows whatever the file held before.
			progressDialog.cancel();
			CacheObjects.setCurrentBookCatelog(data);
			showPage();
			mPageWidget.postInvalidate();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog
					.show(ReadPageActivity.this, null, "给力加载中 ...");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	
}
