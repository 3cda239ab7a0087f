/*
 * Shows a list of books fetched page by page as JSON from a server: either the members of one book
 * group or the books of one category, depending on which extra the launching intent carries.
 * onCreate builds the base query URL, makes row taps open a book's detail screen, and starts the
 * first loadData call under a progress dialog; that call's callback creates the adapter. Later
 * pages are requested only by tapping the footer view, which is added in category mode. Each page
 * is appended to the shared data list and the callback refreshes the adapter. Parsing and list
 * changes happen in onPostExecute, on the UI thread.
 */
package com.quararex.newcloudary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dcsdk.core.utility.NetworkUtility;
import com.quararex.newcloudary.utility.CacheObjects;
import com.quararex.newcloudary.utility.HttpUtility;
import com.quararex.newcloudary.widget.DiscoverBookListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DiscoverActivity extends Activity implements
        AbsListView.OnScrollListener
{
    /**
     * Created once, by the first load's callback; after that, later pages only call
     * notifyDataSetChanged on it.
     */
    BaseAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * One map per book with the keys coverUrl, bookId, bookName, authorName and description. The
     * adapter is given this same list, so appending rows and then notifying is enough to show
     * them.
     */
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private ListView lv_discoverbook;
    TextView txtBookList_title;
    /**
     * Sent as the index query parameter. It starts at page 1 and advances only after a whole page
     * has parsed, so a failed page is requested again on the next tap.
     */
    int currentPageIndex = 1;
    /**
     * Footer row that loads the next page. It is attached only in category mode, so book-group
     * lists never get past their first page.
     */
    View moreView;
    ProgressBar showmoreprogress;
    TextView showmoretip;
    int lastVisibleIndex;
    Handler handler;
    /**
     * Base query URL without the page parameter; loadData appends "&index=" and the current page
     * number.
     */
    String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booklistview);

        lv_discoverbook = (ListView) findViewById(R.id.lv_tab2);
        moreView = getLayoutInflater().inflate(R.layout.showmore, null, false);
        showmoreprogress =
                (ProgressBar) moreView.findViewById(R.id.showmoreprogress);
        showmoretip = (TextView) moreView.findViewById(R.id.showmoretip);
        handler = new Handler();
        txtBookList_title = (TextView) findViewById(R.id.txtBookList_title);
        if (getIntent().hasExtra("ShuDanId"))
        {
            // In book-group mode the same id both goes into the query and serves as the screen
            // title.
            mUrl =
                    "http://203.0.113.10:8080/odin/bookgroup/book/list?bookGroupId="
                            + getIntent().getStringExtra("ShuDanId");
            txtBookList_title.setText(getIntent().getStringExtra("ShuDanId"));
            txtBookList_title.setTextSize(15);
        }
        else if (getIntent().hasExtra("CategoryId"))
        {
            // The category id is read as an int, defaulting to -1, so an id sent as a string would
            // be queried as -1. The title comes from the separate categoryname extra.
            mUrl =
                    "http://203.0.113.10:8080/odin/category/book/list?categoryId="
                            + getIntent().getIntExtra("CategoryId", -1);
            // The footer only becomes tappable once the adapter is set, because addFooterView only
            // registers it.
            lv_discoverbook.addFooterView(moreView);
            txtBookList_title.setText(getIntent().getStringExtra("categoryname"));
        }

        lv_discoverbook.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                final TextView tv_bookName =
                        (TextView) view
                                .findViewById(R.id.tv_bookname_adapter_discover);
                // A null name view means the tapped row has no book-name view; the code treats
                // that as a tap on the footer.
                if (tv_bookName != null)
                {
                    Intent intent =
                            new Intent(DiscoverActivity.this,
                                    BookInfoActivity.class);
                    // The book id is read from the name view's tag, so the adapter's rows must set
                    // that tag or this call throws.
                    intent.putExtra("bookId", tv_bookName.getTag().toString());
                    intent.putExtra("bookName", tv_bookName.getText());
                    ImageView img =
                            (ImageView) view
                                    .findViewById(R.id.iv_bookcover_adapter_discover);
                    // The cover drawable goes to the next screen through CacheObjects rather than
                    // as an intent extra.
                    CacheObjects.setCurrentBookCover(img.getDrawable());
                    startActivity(intent);
                }
                else if (showmoreprogress.getVisibility() != View.VISIBLE)
                {
                    // 点击的是“显示更多”底部视图，加载下一页
                    showmoreprogress.setVisibility(View.VISIBLE);
                    // The visible progress bar marks a fetch in flight. The condition above
                    // ignores taps until the callback hides it again, so repeated taps cannot
                    // start overlapping page requests.
                    showmoretip.setVisibility(View.GONE);
                    // loadData fetches in the background and runs this once the page is in.
                    loadData(new Runnable()
                    {
                        @Override
                        public void run()
                        {

                            // This also runs after a failed or offline load; nothing was appended
                            // then, so notifying just redraws the same rows.
                            showmoretip.setVisibility(View.VISIBLE);
                            showmoreprogress.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();

                        }
                    });

                }

            }
        });
        progressDialog =
                ProgressDialog.show(DiscoverActivity.this, null, "给力加载中...");
        // The first page is fetched in the background while the progress dialog shows; the
        // adapter is only created here, and a footer tap before this point would find adapter
        // null.
        loadData(new Runnable()
        {

            @Override
            public void run()
            {

                // The adapter wraps the same data list that loadData fills, which is why later
                // pages only need a notify.
                adapter = new DiscoverBookListAdapter(DiscoverActivity.this, data);
                lv_discoverbook.setAdapter(adapter);
                // Runs on success and on failure alike, because loadData always calls done, so the
                // dialog is never left open.
                progressDialog.cancel();
            }
        });

    }

    /**
     * Fetches one page in the background, appends it to data on the UI thread and never clears it,
     * then runs done; on a network or parse failure it only shows a toast and leaves
     * currentPageIndex unchanged.
     */
    private void loadData(final Runnable done) // 加载书籍列表
    {
        // 检查网络
        if (!NetworkUtility.isnetworkAvailable(this))
        {
            // When offline there is no background task: done runs at once on the calling thread.
            // In onCreate that still creates an empty adapter and closes the dialog.
            Toast.makeText(this, "网络不可用!", Toast.LENGTH_LONG).show();
            done.run();
        }
        else
        {
            // 更新数据源
            final String url = mUrl + "&index=" + currentPageIndex;
            // The HTTP call runs in doInBackground, off the main thread; onPostExecute runs on the
            // UI thread, so data and views change there. Example: with mUrl ending "categoryId=7"
            // and page 2, the request ends "categoryId=7&index=2".
            new AsyncTask<Void, Void, String>()
            {
                @Override
                protected String doInBackground(Void... params)
                {
                    return HttpUtility.GetResultByUrl(url);
                }

                @Override
                protected void onPostExecute(String response)
                {
                    // 解析Json字符串
                    JSONTokener jsonParser = new JSONTokener(response);
                    try
                    {
                        // The casts require a top-level object whose results value is an array.
                        // Any other shape throws ClassCastException, which the second catch turns
                        // into the same toast.
                        JSONObject obj = (JSONObject) jsonParser.nextValue();
                        JSONArray array = (JSONArray) obj.get("results");

                        JSONObject jsonobj = null;
                        for (int i = 0; i < array.length(); i++)
                        {
                            jsonobj = (JSONObject) array.get(i);

                            Map<String, Object> map = new HashMap<String, Object>();

                            // get throws JSONException for a missing key, which abandons the rest
                            // of the page. Rows already appended stay in data.
                            Object coverUrl = jsonobj.get("coverUrl");
                            // A JSON null comes back as JSONObject.NULL, which equals null, so
                            // this test replaces a null cover with an empty string.
                            if (!coverUrl.equals(null))
                                map.put("coverUrl", coverUrl);
                            else
                                map.put("coverUrl", "");
                            map.put("bookId", jsonobj.get("id"));
                            map.put("bookName", jsonobj.get("bookName"));
                            Object authorName = jsonobj.get("authorName");
                            if (!authorName.equals(null))
                                map.put("authorName", authorName);
                            else
                                map.put("authorName", "佚名");
                            if (!jsonobj.get("description").equals(null))
                            {
                                // Full-width spaces are stripped from the description before it is
                                // stored.
                                map.put("description",
                                        jsonobj.get("description").toString()
                                                .replace("　", ""));
                            }
                            else
                            {
                                map.put("description", "");
                            }

                            data.add(map);

                        }
                        // Advanced only when every row parsed, so any exception above leaves the
                        // page number as it was.
                        currentPageIndex++;
                    }
                    catch (JSONException e)
                    {
                        Toast.makeText(DiscoverActivity.this, "获取列表失败！", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(DiscoverActivity.this, "获取列表失败！", Toast.LENGTH_LONG).show();
                    }
                    // Called after both success and failure, so every caller's callback runs once
                    // for each request.
                    done.run();
                }
            }.execute();
        }
    }

    public void onButtonBackClicked(View view)
    {
        this.finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
    }

}
