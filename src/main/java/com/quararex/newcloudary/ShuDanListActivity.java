/*
 * Loads the list of book groups from the server in the background and shows it in a list; tapping
 * a row opens DiscoverActivity for that group. RetriveDataAndShow fills data in doInBackground,
 * and only in onPostExecute is an adapter built over data. Until the task ends, the list has no
 * adapter and no rows to tap. The task's String result serves only to signal failure.
 */
package com.quararex.newcloudary;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.quararex.newcloudary.utility.HttpUtility;
import com.quararex.newcloudary.widget.BookListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShuDanListActivity extends Activity {
	ListView lv_booklist;
	BookListAdapter adapter;
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_4);
		lv_booklist = (ListView)findViewById(R.id.lv_booklist_discover);
		lv_booklist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header rows are added, so position indexes data directly; both extras are
				// cast to String from the stored JSON values.
				Intent intent = new Intent(ShuDanListActivity.this, DiscoverActivity.class);
				intent.putExtra("ShuDanId", (String)data.get(position).get("id"));
				intent.putExtra("ShuDanName", (String)data.get(position).get("listname"));
				startActivity(intent);
			}
		});
		
		new RetriveDataAndShow().execute();
	}
	private void showData() {
		adapter = new BookListAdapter(this, data);
		lv_booklist.setAdapter(adapter);
	}

	
	class RetriveDataAndShow extends
	AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String listUrl ="http://203.0.113.10:8080/odin/bookgroup/list";
            String result = HttpUtility.GetResultByUrl(listUrl);
            JSONTokener jsonParser = new JSONTokener(result);
            String content = "";
            try {
            	JSONObject obj = (JSONObject) jsonParser.nextValue();
                // If parsing fails partway, the entries read so far stay in data and are shown,
                // and a toast tells of the failure.
                JSONArray array = (JSONArray) obj.get("results");

                // Each group becomes a map with id and listname keys, the keys the row click
                // reads.
                for (int index = 0; index < array.length(); index++) {
                       JSONObject jsonobj = (JSONObject) array.get(index);
                       Map<String, Object> map = new HashMap<String, Object>();
                       
                       // 书单名暂用id代替
                       Object listname = jsonobj.get("id");
                       map.put("id", listname);
                       map.put("listname", listname);
                       
                       data.add(map);
                }
                
            } catch (JSONException ex) {
                content = null;
            } catch (Exception e) {
                content = null;
            }
			// The return value is "", or null after a failure, because results go straight into
			// data; onPostExecute binds the adapter.
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null)
				Toast.makeText(ShuDanListActivity.this, "获取列表失败！", Toast.LENGTH_LONG).show();
			// showData runs on every outcome, so the list is bound once, right after the single
			// task started in onCreate ends.
			showData();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	
}
