/*
 * Reads a review's id, text and author from the intent and lists that review's replies in pages.
 * onCreate builds a SimpleAdapter over data and calls loadData for the first page, attaching the
 * adapter only once that call finishes. Later pages load when the user taps the footer, which
 * loadData adds only while fewer replies are held than reply_count. Each load that parses appends
 * to data and advances currentPageIndex, so the list grows with every page fetched.
 */
package com.quararex.newcloudary;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dcsdk.core.utility.NetworkUtility;
import com.quararex.newcloudary.utility.HttpUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BookCommentDetailActivity extends Activity {

    private String reviewid;// 评论ID

    private String content;// 评论内容

    private String contentAuthor;// 评论作者

    private Handler handler;

    private ListView lv_reply;

    private View moreView; // 更多视图层

    private ProgressBar showmoreprogress; // 更多进度条

    private TextView showmoretip; // 显示更多提醒

    /**
     * 1-based page number sent as the page parameter; it advances only after a page parses, so
     * after two good loads it is 3.
     */
    private int currentPageIndex = 1;// 当前页面序号

    /**
     * Shared by the adapter and loadData: every reply fetched so far, one map per reply keyed
     * text_replyer, text_reply and text_replytime.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookcommentdetail);
        
        Intent intent = this.getIntent();
        reviewid = intent.getStringExtra("reviewid");
        content = intent.getStringExtra("content");
        contentAuthor = intent.getStringExtra("contentAuthor");

        lv_reply = (ListView) findViewById(R.id.comment_detail_listview);
        moreView = getLayoutInflater().inflate(R.layout.showmore, null, false);
        showmoreprogress = (ProgressBar) moreView.findViewById(R.id.showmoreprogress);
        showmoretip = (TextView) moreView.findViewById(R.id.showmoretip);
        // The three keys map in order onto the three text views of each row, and the adapter reads
        // data in place, so appending maps and calling notifyDataSetChanged is enough to show new
        // rows.
        final SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_list_reply,
                new String[] { "text_replyer", "text_reply", "text_replytime" }, new int[] {
                        R.id.item_list_reply_name, R.id.item_list_reply_content, R.id.item_list_reply_time });
        // A tap on the "more" footer loads the next page of replies.
        lv_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is matched by identity. The progress bar doubles as a busy flag: it
                // is hidden only when the running load's done callback runs, so taps during a load
                // start no second request.
                if (view == moreView && showmoreprogress.getVisibility() != View.VISIBLE) {
                    showmoreprogress.setVisibility(View.VISIBLE);
                    loadData(new Runnable() {
                        @Override
                        public void run() {
                            // This runs after success and failure alike, so the footer becomes
                            // tappable again either way.
                            showmoreprogress.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        handler = new Handler();
        // The first page of replies is fetched in the background; the adapter is set once it is in.
        loadData(new Runnable() {
            @Override
            public void run() {
                lv_reply.setAdapter(adapter);
            }
        });

    }

    /**
     * Fetches page currentPageIndex of replies in the background, appends it to data on the UI
     * thread, then runs done. It uses the same parse and toast pattern as the review list, with
     * keys reply_lists and reply_count.
     */
    private void loadData(final Runnable done) {
        if (NetworkUtility.isnetworkAvailable(BookCommentDetailActivity.this)) {
            // The page number is read when loadData is called, not when the request runs.
            final String url = "http://dev.reviews.example/api/review/getReviewByReviewId?reviewid="
                    + reviewid + "&page=" + currentPageIndex;
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return HttpUtility.GetResultByUrl(url);
                }

                @Override
                protected void onPostExecute(String result) {
                    // onPostExecute runs on the UI thread, so data and the list are changed here
                    // directly; a response that is not an object with a reply_lists array throws,
                    // and the catches below turn that into a toast.
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {
                        JSONObject obj = (JSONObject) jsonParser.nextValue();
                        JSONArray array = (JSONArray) obj.get("reply_lists");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonobj = (JSONObject) array.get(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("text_replyer", jsonobj.getString("username"));
                            map.put("text_reply",
                                    jsonobj.getString("content").replace(" ", ""));
                            // createtime is taken as epoch milliseconds and formatted in the
                            // device's time zone; for example 0 gives 1970-01-01 00:00 in UTC.
                            map.put("text_replytime",
                                    DateFormat
                                            .format("yyyy-MM-dd HH:mm", jsonobj.getLong("createtime"))
                                            .toString()); // 评论时间
                           
                            // If an item partway through the array fails to parse, the replies
                            // before it stay in data while the index does not advance.
                            data.add(map);
                        }

                        // Removing before adding keeps at most one footer. Example: with
                        // reply_count 25 and pages of 10, the footer stays after 10 and 20 replies
                        // and is dropped at 25.
                        lv_reply.removeFooterView(moreView);
                        if (data.size() < obj.getLong("reply_count")) {
                            lv_reply.addFooterView(moreView);
                        }
                        // The index grows only when the page loaded.
                        currentPageIndex++;
                    } catch (JSONException e) {
                        Toast.makeText(BookCommentDetailActivity.this, "获取评论列表失败！", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(BookCommentDetailActivity.this, "获取评论列表失败！", Toast.LENGTH_LONG).show();
                    }
                    // done runs after success or failure, so the caller always clears its progress
                    // state.
                    done.run();
                }
            }.execute();

        } else {
            Toast.makeText(BookCommentDetailActivity.this, "网络不可用!",
                    Toast.LENGTH_LONG).show();
            // With no network done still runs at once, so on start the adapter is set over an
            // empty list with no footer.
            done.run();
        }
    }
}
