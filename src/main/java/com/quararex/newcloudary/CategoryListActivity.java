/*
 * Fetches the category list on a background task, turns each JSON entry into an id and name map,
 * and appends those maps to the data list that both the grid's adapter and the click handler read.
 * The grid has no adapter and so no items until onPostExecute runs. A tap therefore always indexes
 * a list that is already filled, and the same position in the grid and in data refers to one
 * category.
 */
package com.quararex.newcloudary;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.quararex.newcloudary.utility.HttpUtility;
import com.quararex.newcloudary.widget.Category_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Grid of categories; tapping one opens DiscoverActivity with that category's id and name.
 */
public class CategoryListActivity extends Activity {
	GridView grid_sort;
	Category_Adapter adapter;
	/**
	 * Filled only in onPostExecute, on the UI thread, which is also where the click listener runs,
	 * so a tap never sees the list halfway changed.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_3);
		grid_sort = (GridView) findViewById(R.id.grid_sort_discovery);
		grid_sort.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CategoryListActivity.this, DiscoverActivity.class);
				// The casts rely on doInBackground putting an Integer under "id" and a String
				// under "name".
				intent.putExtra("CategoryId", (Integer) data.get(position).get("id"));
				intent.putExtra("categoryname", (String) data.get(position).get("name"));
				startActivity(intent);
			}
		});

		// Started after the listener is set; the grid stays empty until the task finishes.
		new RetriveDataAndShow().execute();
	}

	class RetriveDataAndShow extends AsyncTask<Integer, Integer, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Integer... params) {
			String result = HttpUtility.GetResultByUrl("http://203.0.113.10:8080/odin/category/list");
			List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
			// Any failure ends the loop, whether the reply is not an object or an entry lacks a
			// field, but entries parsed before it are kept; a bad fifth entry still yields the
			// first four.
			try {
				JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
				JSONArray array = (JSONArray) obj.get("results");
				for (int index = 0; index < array.length(); index++) {
					JSONObject jsonobj = (JSONObject) array.get(index);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", jsonobj.getInt("id"));
					map.put("name", jsonobj.getString("name"));
					categories.add(map);
				}
			} catch (Exception e) {
			}
			return categories;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			data.addAll(result);
			// The adapter is built over data itself, so grid positions match the indexes the click
			// handler reads.
			adapter = new Category_Adapter(CategoryListActivity.this, data);
			grid_sort.setAdapter(adapter);
		}
	}
}
