/*
 * Shows the books the user follows, after making sure there is a client id. onCreate turns on
 * StrictMode on API 11 and later, then a background task checks the network and calls login. login
 * reuses a cached client id or obtains one from a login request. On success, loadData fetches the
 * followed list for that id, replaces data with it, publishes the book ids to CacheObjects, and
 * the callback sets a new adapter and closes the dialog. onResume repeats the load whenever
 * CacheObjects' reload flag is set.
 */
package com.quararex.newcloudary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dcsdk.core.utility.NetUtility;
import com.dcsdk.core.utility.NetworkUtility;
import com.quararex.newcloudary.utility.CacheObjects;
import com.quararex.newcloudary.utility.HttpUtility;
import com.quararex.newcloudary.widget.MyBookListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyFocusedActivity extends Activity
{

    /**
     * Null until login succeeds. It is written by login on the background thread and read by
     * loadData and onResume.
     */
    private String clientId;
    /**
     * Cleared and refilled on every load, so unlike a paged list it always holds just the latest
     * response.
     */
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    Handler handler;
    ProgressDialog progressDialog;
    MyBookListAdapter adapter;

    private ListView lv_mybook;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // The thread policy only logs disk and network use on the main thread. The VM policy's
            // penaltyDeath ends the process when a SQLite cursor or closeable object is leaked
            // without being closed.
            StrictMode
                    .setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                            .detectDiskReads().detectDiskWrites()
                            .detectNetwork()
                            .penaltyLog().build());
            StrictMode
                    .setVmPolicy(new StrictMode.VmPolicy.Builder()
                            .detectLeakedSqlLiteObjects()
                            .detectLeakedClosableObjects().penaltyLog()
                            .penaltyDeath().build());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfocused);
        lv_mybook = (ListView) findViewById(R.id.lv_tab1);
        handler = new Handler();
        lv_mybook.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                final TextView tv_bookName =
                        (TextView) view
                                .findViewById(R.id.tv_bookname_adapter_myfocused);
                // Taps on any view without the name view are ignored.
                if (tv_bookName != null)
                {
                    Intent intent =
                            new Intent(MyFocusedActivity.this,
                                    BookInfoActivity.class);
                    intent.putExtra("bookId", tv_bookName.getTag().toString());
                    intent.putExtra("bookName", tv_bookName.getText()
                            .toString());
                    ImageView img =
                            (ImageView) view
                                    .findViewById(R.id.iv_bookcover_adapter_myfocused);
                    CacheObjects.setCurrentBookCover(img.getDrawable());
                    startActivity(intent);

                }

            }
        });
        progressDialog =
                ProgressDialog.show(MyFocusedActivity.this, null, "给力加载中...");
        // Login runs in the background and the list is loaded after it, and the dialog is closed
        // on every branch.
        new AsyncTask<Void, Void, Boolean>()
        {

            @Override
            protected Boolean doInBackground(Void... params)
            {
                // The && skips the login request when offline. login runs here because it may make
                // a blocking HTTP POST.
                return NetworkUtility.isnetworkAvailable(MyFocusedActivity.this)
                        && login();
            }

            @Override
            protected void onPostExecute(Boolean loggedIn)
            {
                // The network is checked again on the UI thread so an offline device gets the
                // network toast, while an online device whose login failed gets the check-network
                // toast.
                if (!NetworkUtility.isnetworkAvailable(MyFocusedActivity.this))
                {

                    Toast.makeText(MyFocusedActivity.this, "网络不可用！",
                            Toast.LENGTH_LONG).show();
                }

                else if (loggedIn)
                {
                    loadData(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            adapter =
                                    new MyBookListAdapter(MyFocusedActivity.this, data);
                            lv_mybook.setAdapter(adapter);
                            progressDialog.cancel();
                        }
                    });
                    // Returns early because the load callback closes the dialog only after the
                    // list is shown; the cancel below serves the two failure branches.
                    return;
                }
                else
                {
                    Toast.makeText(MyFocusedActivity.this, "请检查网络！",
                            Toast.LENGTH_LONG).show();
                }

                progressDialog.cancel();
            }
        }.execute();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Another screen sets this flag to ask for a reload; it is cleared only after the reload,
        // so the next resume does not repeat it. Before a login has given a clientId there is
        // nothing to reload, and the flag waits for a later resume.
        if (CacheObjects.getIsFreshMyFocused() && clientId != null)
        {
            loadData(new Runnable()
            {
                @Override
                public void run()
                {
                    // A fresh adapter is set instead of a notify, since data was cleared and
                    // rebuilt.
                    adapter = new MyBookListAdapter(MyFocusedActivity.this, data);
                    lv_mybook.setAdapter(adapter);
                    CacheObjects.setIsFreshMyFocused(false);
                }
            });
        }
    }

    /**
     * Returns true at once when CacheObjects holds a non-blank client id. Otherwise it posts a
     * client code (the MAC address followed by the app id), an empty mobile number and the app id,
     * then reads clientId from the JSON reply and caches it for later screens. Any parse or cast
     * failure returns false.
     */
    private boolean login()
    {
        // An id that is blank after trimming counts as missing, so a fresh login is made.
        if (CacheObjects.getClientId() != null
                && !CacheObjects.getClientId().trim().equals(""))
        {
            clientId = CacheObjects.getClientId();
            return true;
        }
        else
        {
            String url = "http://203.0.113.10:8080/odin/login";

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String mac = NetUtility.getMacAddress(this);
            String appid = "YOUR_APP_ID";

            params.add(new BasicNameValuePair("clientCode", mac + appid));
            params.add(new BasicNameValuePair("mobile", ""));
            params.add(new BasicNameValuePair("appId", appid));

            String response = HttpUtility.PostByUrl(url, params);

            // JSON解析
            JSONTokener jsonParser = new JSONTokener(response);
            try
            {
                JSONObject obj = (JSONObject) jsonParser.nextValue();
                // If clientId is missing the call throws JSONException; if it is JSON null the
                // String cast throws ClassCastException. Both paths return false.
                clientId = (String) obj.get("clientId");

                CacheObjects.setClientId(clientId);

                return true;
            }
            catch (JSONException e)
            {

                e.printStackTrace();
                Log.v("xxxx", e.toString());
                return false;
            }
            catch (Exception e)
            {
                Log.v("yyyy", e.toString());
                e.printStackTrace();

                return false;
            }
        }

    }

    /**
     * Fetches the followed list in the background, then replaces data with it on the UI thread and
     * runs done.
     */
    private void loadData(final Runnable done)
    {
        final String url =
                "http://203.0.113.10:8080/odin/focus/list?clientId=" + clientId;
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
                // Cleared before parsing, so a failed response leaves only the rows parsed before
                // the error, or none if the body was not valid JSON.
                data.clear();

                JSONTokener jsonParser = new JSONTokener(response);
                try
                {
                    // Collects the ids in list order. They are published only after every row
                    // parsed, so a failure leaves the previously cached ids in place.
                    List<String> mybookIds = new ArrayList<String>();
                    JSONObject obj = (JSONObject) jsonParser.nextValue();
                    JSONArray array = (JSONArray) obj.get("results");

                    JSONObject jsonobj = null;
                    for (int i = 0; i < array.length(); i++)
                    {
                        jsonobj = (JSONObject) array.get(i);

                        Map<String, Object> map = new HashMap<String, Object>();

                        // JSONObject.NULL equals null, so a JSON-null cover becomes an empty
                        // string.
                        if (!jsonobj.get("coverUrl").equals(null))
                            map.put("coverUrl", jsonobj.get("coverUrl"));
                        else
                            map.put("coverUrl", "");
                        map.put("bookId", jsonobj.get("id"));
                        map.put("bookName", jsonobj.get("bookName"));
                        // A null author is replaced by a fixed placeholder name.
                        if (!jsonobj.get("authorName").equals(null))
                            map.put("authorName", jsonobj.get("authorName"));
                        else
                            map.put("authorName", "佚名");
                        Object description = jsonobj.get("description");
                        if (!description.equals(null))
                        {
                            // Full-width spaces are stripped from the description.
                            map.put("description",
                                    description.toString().replace("　", ""));
                        }
                        else
                        {
                            map.put("description", "");
                        }
                        data.add(map);

                        mybookIds.add(jsonobj.get("id").toString());

                    }

                    CacheObjects.setMyFocusedBookIds(mybookIds);
                }
                catch (JSONException e)
                {

                    Toast.makeText(MyFocusedActivity.this, "获取列表失败,请检查网络！", Toast.LENGTH_LONG).show();

                }
                catch (Exception e)
                {

                    Toast.makeText(MyFocusedActivity.this, "获取列表失败,请检查网络！", Toast.LENGTH_LONG).show();

                }
                // Runs after both success and failure, so the caller's adapter is set either way.
                done.run();
            }
        }.execute();

    }

}
