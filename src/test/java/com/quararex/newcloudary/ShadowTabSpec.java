package com.quararex.newcloudary;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host glue: lets TabHost.TabSpec's own code run, so a tab's Intent content is started. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
