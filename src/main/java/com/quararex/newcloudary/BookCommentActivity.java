package com.quararex.newcloudary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dcsdk.core.utility.NetworkUtility;
import com.quararex.newcloudary.utility.HttpUtility;
import com.quararex.newcloudary.widget.BookCommentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lists one book's reviews page by page. Each loadData call that succeeds appends the next page to
 * data and moves currentPageIndex on, so the adapter always shows every page fetched so far.
 */
public class BookCommentActivity extends Activity {

    String bookId; // 当前小说Id

    Handler handler;

    ListView lv_comment; // 评论列表

    BookCommentListAdapter adapter;

    View moreView; // 更多视图层

    ProgressBar showmoreprogress; // 更多进度条

    TextView showmoretip; // 显示更多提醒
    
    ProgressDialog progressDialog;

    int currentPageIndex = 1;// 当前页面序号

    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookcomment);

        bookId = this.getIntent().getStringExtra("bookId");
        
        lv_comment = (ListView) findViewById(R.id.lv_bookcomment);

        handler = new Handler();

        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // Only review rows contain this view. A null result means the tapped row is the
                // "more" footer, so a tap on it loads the next page instead of opening a review.
                View tv_comment_listitem = view.findViewById(R.id.tv_comment_adapter_list_bookcomment);
                if (tv_comment_listitem != null) {
                    Intent intent = new Intent(BookCommentActivity.this,
                            BookCommentDetailActivity.class);
                    // position indexes data directly. This holds because the list has no header
                    // views and the footer is handled in the else branch.
                    intent.putExtra("reviewid",
                            (String) data.get(position).get("reviewid"));
                    intent.putExtra("content",
                            (String) data.get(position).get("text_comment"));
                    intent.putExtra("contentAuthor",
                            (String) data.get(position).get("text_reviwer"));
                    startActivity(intent);
                } else if (showmoreprogress.getVisibility() != View.VISIBLE) {

                    showmoreprogress.setVisibility(View.VISIBLE);
                    showmoretip.setVisibility(View.GONE);

                    // loadData fetches in the background and runs this once the page is in.
                    loadData(new Runnable() {
                        @Override
                        public void run() {
                            showmoretip.setVisibility(View.VISIBLE);
                            showmoreprogress.setVisibility(View.GONE);
                            // loadData only appends to data. The adapter was built on that same
                            // list, so this call is enough to show the new rows.
                            adapter.notifyDataSetChanged();
                            
                        }
                    });
                }
            }
        });

        moreView = getLayoutInflater().inflate(R.layout.showmore, null, false);

        showmoreprogress = (ProgressBar) moreView
                .findViewById(R.id.showmoreprogress);
        showmoretip = (TextView) moreView.findViewById(R.id.showmoretip);
        
        progressDialog = ProgressDialog.show(BookCommentActivity.this, null, "给力加载中...");
        
        // The first page is loaded before the adapter exists. The footer may be added inside
        // loadData before setAdapter.
        loadData(new Runnable() {
            @Override
            public void run() {
                // The dialog is cancelled whatever loadData's outcome, so a failed fetch still
                // clears it.
                progressDialog.cancel();
                adapter = new BookCommentListAdapter(
                        BookCommentActivity.this, data);
               
                // 填入现有评论数据
                lv_comment.setAdapter(adapter); 
            }
        });

    }

    /**
     * Fills data with ten identical placeholder rows, using the same keys that loadData writes.
     */
    private void loadMockData() {
        for (int i = 0; i < 10; i++) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("text_reviwer", "我是评论者"); // 评论者
            map.put("text_comment", "我是评论内容"); // 评论内容
            map.put("text_commenttime", "11个小时之前");
            map.put("text_commentnum", "98");

            data.add(map);
        }
    }

    /**
     * Fetches page currentPageIndex of this book's reviews in the background, appends one map per
     * review to data on the UI thread, then runs done. On a network, parse or any other failure it
     * shows a toast and adds nothing from that response.
     */
    private void loadData(final Runnable done) {
        if (NetworkUtility.isnetworkAvailable(BookCommentActivity.this)) {
            final String url = "http://dev.reviews.example/api/review/getReviewByBookId?bookid="
                    + bookId + "&page=" + currentPageIndex;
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
                        JSONArray array = (JSONArray) obj.get("review_lists");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonobj = (JSONObject) array.get(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("text_reviwer", jsonobj.getString("username")); // 评论者
                            map.put("text_comment",
                                    jsonobj.getString("content")
                                            .replace(" ", "")); // 评论内容
                            // createtime is passed as a long to DateFormat.format, which reads it
                            // as epoch milliseconds.
                            map.put("text_commenttime",DateFormat.format("yyyy-MM-dd HH:mm",
                                    jsonobj.getLong("createtime")).toString()); // 评论时间
                            map.put("text_commentnum", jsonobj.getString("reply_count")); // 评论回复数量
                            map.put("reviewid", jsonobj.getString("reviewid")); // 评论ID
                            data.add(map);
                        }

                        // The footer stays only while fewer reviews are held than review_count.
                        lv_comment.removeFooterView(moreView);
                        if (data.size() < obj.getLong("review_count")) {
                            lv_comment.addFooterView(moreView);
                        }
                        // Only a page that loaded moves the index on, so a failed page is asked
                        // for again.
                        currentPageIndex++;
                    } catch (JSONException e) {
                        Toast.makeText(BookCommentActivity.this, "获取主题列表失败！", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(BookCommentActivity.this, "获取主题列表失败！", Toast.LENGTH_LONG).show();
                    }
                    done.run();
                }
            }.execute();

        } else {
            Toast.makeText(BookCommentActivity.this, "网络不可用!",
                    Toast.LENGTH_LONG).show();
            done.run();
        }
    }
    
    /**
     * 后退按钮处理
     * 
     * @param source
     */
    public void onButtonBackClicked(View source) {
        finish();
    }
    
    /**
     * 发表评论按钮处理
     * 
     * @param source
     */
    public void onButtonMakeCommentClicked(View source) {
        Intent intent = new Intent(BookCommentActivity.this, MakeBookCommentActivity.class);
        intent.putExtra("bookId", bookId);
        startActivity(intent);
    }

}
