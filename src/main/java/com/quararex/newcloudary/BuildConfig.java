package com.quararex.newcloudary;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
