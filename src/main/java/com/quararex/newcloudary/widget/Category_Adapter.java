package com.quararex.newcloudary.widget;

import android.content.Context;

import com.quararex.newcloudary.R;

import java.util.List;
import java.util.Map;

/**
 * Cells of the category grid; each map gives the category name under "name".
 */
public class Category_Adapter extends BookListAdapter {

	public Category_Adapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.adapter_grid_sort, R.id.tv_sort_adapter_grid_sort, "name");
	}
}
