/*
 * Top-level screen with two tabs, the followed list and the discover screen. The discover tab is
 * TabHost2Activity, a second TabHost nested inside this one. Each tab indicator is an inflated
 * icon-and-label view. On every change, the listener sets both icons to normal and then gives the
 * current tab its selected icon.
 */
package com.quararex.newcloudary;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.dc.sdk.api.AppExceptionHandler;
import com.dc.sdk.api.DCAPIAgent;

public class TabHostActivity extends ActivityGroup {

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost);

        // DCAPIAgent gets the activity first. AppExceptionHandler then becomes the handler for
        // uncaught exceptions on any thread without its own.
        DCAPIAgent.onCreate(this);

        // 注册默认异常处理器。
        Thread.setDefaultUncaughtExceptionHandler(new AppExceptionHandler(this));
		// 初始化组件
		initTabViews();
	}

	private void initTabViews() {

		// 实例化一个inflater
		View viewTab1 = LayoutInflater.from(this).inflate(
				R.layout.adapter_tab_tabhost, null);
		((ImageView) viewTab1.findViewById(R.id.iv_tab_tabhost))
				.setImageResource(R.drawable.ic_tab1_selected);
		((TextView) viewTab1.findViewById(R.id.tv_tab_tabhost)).setText("关注");

		// Tab 1 starts with its selected icon and tab 2 with its normal one, because the first tab
		// added is the current one.
		View viewTab2 = LayoutInflater.from(this).inflate(
				R.layout.adapter_tab_tabhost, null);
		((ImageView) viewTab2.findViewById(R.id.iv_tab_tabhost))
				.setImageResource(R.drawable.ic_tab2_normal);
		((TextView) viewTab2.findViewById(R.id.tv_tab_tabhost)).setText("发现");

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// 初始化TabHost容器
		tabHost.setup();
		// Setup with the local activity manager lets the tabs take Intents as content.
		tabHost.setup(getLocalActivityManager());

		// 在TabHost创建标签，然后设置：标题／图标／标签页布局／内容
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(viewTab1)
				.setContent(new Intent(this, MyFocusedActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("2").setIndicator(viewTab2)
				.setContent(new Intent(this, TabHost2Activity.class)));

		// 设置选项卡切换事件
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				((ImageView) tabHost.getTabWidget().getChildAt(0)
						.findViewById(R.id.iv_tab_tabhost))
						.setImageResource(R.drawable.ic_tab1_normal);
				((ImageView) tabHost.getTabWidget().getChildAt(1)
						.findViewById(R.id.iv_tab_tabhost))
						.setImageResource(R.drawable.ic_tab2_normal);

				// getCurrentTabView already returns the new tab here, so the selected icon lands
				// on it; the tag, 1 or 2, picks which icon.
				switch (Integer.valueOf(tabId)) {
				case 1:
					((ImageView) tabHost.getCurrentTabView().findViewById(R.id.iv_tab_tabhost))
							.setImageResource(R.drawable.ic_tab1_selected);
					break;
				case 2:
					((ImageView) tabHost.getCurrentTabView().findViewById(R.id.iv_tab_tabhost))
							.setImageResource(R.drawable.ic_tab2_selected);
					break;
				}
			}
		});

	}
}
