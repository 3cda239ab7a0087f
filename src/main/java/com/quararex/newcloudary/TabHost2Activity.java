/*
 * Holds two sub-tabs inside the discover tab: the category list on the left and the book group
 * list on the right, each an activity run inside the TabHost. Both indicators are plain views
 * whose background marks the selected side, and the change listener keeps exactly one of them in
 * the on state.
 */
package com.quararex.newcloudary;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

public class TabHost2Activity extends ActivityGroup {
	private TabHost tabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost_2);
		// 初始化组件
		initTabViews();
	}

	private void initTabViews() {

		View view_sort_submenu = LayoutInflater.from(this).inflate(R.layout.adapter_tab_left_tabhost2, null);
		// The left indicator starts on and the right one off because the first tab added becomes
		// the current one.
		view_sort_submenu.setBackgroundResource(R.drawable.bg_left_sub_navigation_on);
		
		View view_booklist_submenu = LayoutInflater.from(this).inflate(R.layout.adapter_tab_right_tabhost2, null);
		view_booklist_submenu.setBackgroundResource(R.drawable.bg_right_sub_navigation_off);
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		// 初始化TabHost容器
		tabHost.setup();
		// The second setup, with the local activity manager, is what lets a tab take an Intent as
		// content; without it addTab with setContent(Intent) fails.
		tabHost.setup(getLocalActivityManager());

		// 在TabHost创建标签，然后设置：标题／图标／标签页布局／内容
		tabHost.addTab(tabHost.newTabSpec("1")
				.setIndicator(view_sort_submenu)
				.setContent(new Intent(this, CategoryListActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec("2")
				.setIndicator(view_booklist_submenu)
				.setContent(new Intent(this, ShuDanListActivity.class)));
		
		// 设置选项卡切换事件
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.bg_left_sub_navigation_off);
				tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bg_right_sub_navigation_off);
				// Tab ids are the tags 1 and 2 parsed as numbers. Both backgrounds are reset
				// first, then the selected one is set on.
				switch (Integer.valueOf(tabId)) {
				case 1:
					tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.bg_left_sub_navigation_on);
					break;
				case 2:
					tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bg_right_sub_navigation_on);
					break;
				}
			}
		});


		
	}
	
}
