package com.quararex.newcloudary;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host glue: replaces Robolectric's TabHost shadow with none of its own, so TabHost's code runs. */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
}
