/*
 * Shows a book's title, author, category, description and cover together with its chapter
 * directory, which is loaded page by page. onCreate fills the title from the intent and the cover
 * from CacheObjects, adds a footer, and calls loadData; the first successful load fills the other
 * header fields, and every successful load appends chapters to data. Tapping a chapter row opens
 * the reader at that chapter, and tapping the footer loads the next directory page and publishes
 * data to CacheObjects. RetriveDataAndShow fetches one chapter's text, writes it to a file on
 * external storage and then starts a given intent.
 */
package com.quararex.newcloudary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dcsdk.core.utility.NetworkUtility;
import com.quararex.newcloudary.bookreader.BookReaderActivity;
import com.quararex.newcloudary.utility.CacheObjects;
import com.quararex.newcloudary.utility.HttpUtility;
import com.quararex.newcloudary.widget.SectionListAdapter;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BookInfoActivity extends Activity {

    private TextView tv_bookName; // 书名

    private TextView tv_author; // 作者

    private TextView tv_sort; // 小说类型

    private TextView tv_description; // 简介

    private ImageView iv_cover; // 封面

    private String bookId; // 书籍Id

    private String bookName; // 书名

    private String author; // 作者

    private String subCategory; // 小说类型

    private String description; // 简介

    private ListView lv_section; // 目录列表

    private BaseAdapter adapter; // 列表适配器

    private View moreView; // 更多视图层

    private ProgressBar showmoreprogress; // 更多进度条

    private TextView showmoretip; // 显示更多提醒

    private Handler handler;

    /**
     * Directory page number sent as the index parameter; it starts at 1 and advances only after a
     * page parses.
     */
    private int currentPageIndex = 1;// 当前页面序号

    /**
     * Chapter rows keyed catelog and chapterId, the id held as a string; shared by the adapter,
     * the click handler and CacheObjects.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    private UMSocialService mController;

    /**
     * Opened in onCreate; loadData cancels it at the end of every load, and the first load's done
     * callback cancels it again.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookinfo);

        // Share controller used only by onButtonShareClicked.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share",
                RequestType.SOCIAL);
        lv_section = (ListView) this
                .findViewById(R.id.lv_section_bookinfo);
        tv_bookName = (TextView) this
                .findViewById(R.id.tv_bookname_bookinfo);
        tv_author = (TextView) this.findViewById(R.id.tv_author_bookinfo);
        tv_sort = (TextView) this.findViewById(R.id.tv_sort_bookinfo);
        tv_description = (TextView) this
                .findViewById(R.id.tv_description_bookinfo);
        iv_cover = (ImageView) this
                .findViewById(R.id.iv_cover_bookinfo);

        bookId = this.getIntent().getStringExtra("bookId");
        bookName = this.getIntent().getStringExtra("bookName");

        // author is still null at this point, so the author view starts empty until loadData sets
        // it.
        tv_author.setText(author);
        // The cover is not fetched here; it shows whatever drawable CacheObjects currently holds.
        iv_cover.setImageDrawable(CacheObjects.getCurrentBookCover());
        tv_bookName.setText(bookName);

        moreView = getLayoutInflater().inflate(R.layout.showmore, null, false);
        // Added once here, before any adapter is set; loadData does not add or remove it.
        lv_section.addFooterView(moreView);
        showmoreprogress = (ProgressBar) moreView
                .findViewById(R.id.showmoreprogress);
        showmoretip = (TextView) moreView.findViewById(R.id.showmoretip);
        handler = new Handler();
        progressDialog = ProgressDialog.show(BookInfoActivity.this, null,
                "给力加载中...");

        // The first load builds the adapter over data; if there is no network or the load fails,
        // done still runs, leaving an empty directory with the footer.
        loadData(bookId, new Runnable() {
            @Override
            public void run() {
                // 填入目录数据
                adapter = new SectionListAdapter(BookInfoActivity.this,
                        data);
                lv_section
                        .setAdapter(adapter);
                progressDialog.cancel();
            }
        });

        lv_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {

                // Chapter rows contain this view and the footer does not, so its presence tells
                // them apart; position indexes data directly because the list has no header views.
                View tv_section_listitem = view
                        .findViewById(R.id.tv_section_adapter_list_section_bookinfo);
                if (tv_section_listitem != null) {
                    Intent intent = new Intent(BookInfoActivity.this,
                            BookReaderActivity.class);
                    // chapterId was stored as a string by concatenation in loadData, so toString
                    // returns it unchanged.
                    String chapterId = (data.get(position).get("chapterId"))
                            .toString();
                    intent.putExtra("chapterid", chapterId);
                    intent.putExtra("bookid", bookId);
                    // author is still null here if no directory load has succeeded yet.
                    intent.putExtra("author", author);
                    intent.putExtra("bookName", bookName);
                    startActivity(intent);
                } else if (showmoreprogress.getVisibility() != View.VISIBLE) {
                    showmoreprogress.setVisibility(View.VISIBLE);
                    showmoretip.setVisibility(View.GONE);

                    loadData(bookId, new Runnable() {
                        @Override
                        public void run() {
                            showmoretip.setVisibility(View.VISIBLE);
                            showmoreprogress.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            // Publishes the grown directory for other screens; the first load in
                            // onCreate does not do this, only footer loads and RetriveDataAndShow
                            // do.
                            CacheObjects.setCurrentBookCatelog(data);
                        }
                    });
                }

            }
        });
    }

    /**
     * Loads page currentPageIndex of the book's directory in the background, then fills the views
     * on the UI thread and runs done. On the first success it also fills author, description and
     * category. Each of these is set only while its field is null, so later pages never overwrite
     * them.
     */
    private void loadData(String bookId, final Runnable done) {
        if (NetworkUtility.isnetworkAvailable(BookInfoActivity.this)) {
            // The index is read when loadData is called, so it names the next page not yet loaded.
            final String url = "http://203.0.113.16:8080/odin/book/directory?bookId=" + bookId + "&index="
                    + currentPageIndex;
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return HttpUtility.GetResultByUrl(url);
                }

                @Override
                protected void onPostExecute(String result) {
                    // A response not shaped as results.chapters plus results.book throws before
                    // any chapter is added; the catches show a toast and the index stays.
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {
                        JSONObject obj = (JSONObject) jsonParser.nextValue();
                        JSONObject results = (JSONObject) obj.get("results");
                        JSONArray array = (JSONArray) results.get("chapters");
                        JSONObject book = (JSONObject) results.get("book");
                        if (author == null) {
                            // JSONObject.get throws when a key is missing, so a book without
                            // authorName fails the whole page, its chapters included.
                            author = book.get("authorName").toString();
                            // A JSON null turns into the string "null" through toString, so both
                            // it and an empty name show the anonymous-author text.
                            if (author.equals("") || author.equals("null")
                                    || author == null) {
                                tv_author.setText("作者:佚名");
                            } else {
                                tv_author.setText("作者:" + author);
                            }
                        }
                        if (description == null) {
                            description = book.get("description").toString();
                            if (description.equals("") || description.equals("null")) {
                                tv_description.setText("");
                            } else {
                                // Long descriptions are cut to their first 100 characters plus an
                                // ellipsis; a 150-character text shows 100 characters then "...",
                                // while the full text stays in description.
                                if (description.length() > 100) {
                                    tv_description.setText(description.subSequence(0,
                                            100) + "...");
                                } else {
                                    tv_description.setText(description);
                                }
                            }
                        }
                        if (subCategory == null) {
                            subCategory = book.get("subCategory").toString();
                            // Empty or JSON-null categories leave the category view blank.
                            if (subCategory.equals("") || subCategory.equals("null")) {
                                tv_sort.setText("");
                            } else {
                                tv_sort.setText(subCategory);
                            }
                        }

                        // Each chapter becomes one row; the id is turned into text by
                        // concatenation, whether the JSON holds a number or a string.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonobj = (JSONObject) array.get(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("catelog", jsonobj.get("chapterName")); // 章节名
                            map.put("chapterId", jsonobj.get("id") + ""); // 章节Id
                            data.add(map);
                        }
                        // Only a page that loaded moves the index on, so a failed page is asked
                        // for again.
                        currentPageIndex++;
                    } catch (JSONException e) {
                        Toast.makeText(BookInfoActivity.this, "获取列表失败！",
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(BookInfoActivity.this, "获取列表失败！",
                                Toast.LENGTH_LONG).show();
                    }
                    // Cancelled after every load, not only the first; done then runs after success
                    // and failure alike.
                    progressDialog.cancel();
                    done.run();
                }
            }.execute();
        } else {
            Toast.makeText(BookInfoActivity.this, "网络不可用 !",
                    Toast.LENGTH_LONG).show();
            // The dialog is cancelled on the offline path too, before done runs.
            progressDialog.cancel();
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
     * 评论按钮处理
     * 
     * @param source
     */
    public void onButtonCommentClicked(View source) {
        Intent intent = new Intent(BookInfoActivity.this,
                BookCommentActivity.class);
        intent.putExtra("bookId", bookId);
        startActivity(intent);
    }

    /**
     * 分享按钮处理
     * 
     * @param source
     */
    public void onButtonShareClicked(View source) {

        // The shared line reads the author view as shown, so it carries the author prefix set by
        // loadData, or nothing if no load has filled it yet.
        mController.setShareContent("我刚刚阅读了《" + bookName + "》-"
                + tv_author.getText().toString());
        mController.openShare(BookInfoActivity.this, false);

    }

    /*
     * 耗时操作检索章节内容并跳转
     */
    class RetriveDataAndShow extends AsyncTask<Integer, Integer, String> {

        /**
         * Shown in onPreExecute and cancelled in onPostExecute on both outcomes; it hides the
         * activity field of the same name.
         */
        ProgressDialog progressDialog;

        /**
         * Chapter id appended to the content URL as the chapterId parameter.
         */
        String currentPageId;

        Intent intent;

        @Override
        protected String doInBackground(Integer... params) {
            // Runs on a worker thread; it only fetches and parses, and touches no view.
            String chapterPageUrl = "http://203.0.113.16:8080/odin/book/content";
            String result = HttpUtility.GetResultByUrl(chapterPageUrl
                    + "?chapterId=" + currentPageId);

            JSONTokener jsonParser = new JSONTokener(result);
            String content = null;
            try {
                JSONObject obj = (JSONObject) jsonParser.nextValue();
                JSONObject results = (JSONObject) obj.get("results");
                // content stays null unless results.content was read; a JSON null there becomes
                // the string "null" rather than null.
                content = results.get("content").toString();
            } catch (JSONException e) {
            } catch (Exception e) {
            }
            // Any failure in the fetch or the parse returns null, so nothing is written and the
            // reader is not opened.
            return content;
        }

        /**
         * The caller supplies the chapter id and a ready-made intent, which is started after the
         * text is written.
         */
        public RetriveDataAndShow(String currentPageId, Intent intent) {
            this.currentPageId = currentPageId;
            this.intent = intent;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // On this path the dialog is closed too, and the method returns before any file is
            // written.
            if (result == null) {
                progressDialog.cancel();
                Toast.makeText(BookInfoActivity.this, "获取章节失败！", Toast.LENGTH_LONG).show();
                return;
            }
            // 写入缓存
            try {
                // The text always goes to tmp.data at the root of external storage, and
                // FileOutputStream truncates an existing file, so each chapter replaces the one
                // before.
                File f = new File(Environment.getExternalStorageDirectory(),
                        "tmp.data");
                if (f.exists() == false) {
                    f.createNewFile();
                }
                // Written as GBK, so whatever reads tmp.data must decode it with the same charset.
                OutputStreamWriter write = new OutputStreamWriter(
                        new FileOutputStream(f), "GBK");
                BufferedWriter writer = new BufferedWriter(write);
                writer.write(result);
                writer.close();
            } catch (Exception e) {
                // A write failure is only logged; the dialog is still closed and the intent still
                // started.
                System.out.println("写文件内容操作出错");
                e.printStackTrace();
            }
            progressDialog.cancel();
            // The directory is published before the reader starts.
            CacheObjects.setCurrentBookCatelog(data);

            BookInfoActivity.this.startActivity(intent);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground begins.
            progressDialog = ProgressDialog.show(BookInfoActivity.this, null,
                    "给力加载中 ...");
        }
    }

}
