package com.quararex.newcloudary.widget;

import android.content.Context;

import com.quararex.newcloudary.R;

import java.util.List;
import java.util.Map;

/**
 * Chapter rows of the book info screen; each map gives the chapter name under "catelog".
 */
public class SectionListAdapter extends BookListAdapter {

	public SectionListAdapter(Context context, List<Map<String, Object>> data) {
		// Passes the chapter row layout, its name view and the "catelog" map key on to
		// BookListAdapter.
		super(context, data, R.layout.adapter_list_section_bookinfo, R.id.tv_section_adapter_list_section_bookinfo, "catelog");
	}
}
