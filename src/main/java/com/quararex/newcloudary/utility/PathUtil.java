/*
 * Builds directory paths for cached data, each ending in a separator, either under an app folder
 * on external storage or under the app's private data directory. It can also trim a path down to
 * its parent directory.
 */
package com.quararex.newcloudary.utility;

import android.content.Context;
import android.os.Environment;

import com.quararex.newcloudary.NewCloudaryApplication;

import java.io.File;

public class PathUtil
{
    public static final String DEFAULT_CACHE_PATH       = "snda/newcloudary";
    private static final String APP_DATA_PATH           = "/data/data";
    private static final String PACKAGE_NAME            = "com.quararex.newcloudary";
    
    /**
     * 得到程序缓存数据外置SDCard路径
     * 
     * @return
     */
    public static String getExternalSDCardFullPath()
    {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + DEFAULT_CACHE_PATH + File.separator;
    }
    
    public static String getSDCardRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
    
    /**
     * NewCloudaryApplication.mIsUsePhoneMemory picks the location: for "book", false gives the
     * external root plus "/snda/newcloudary/book/" and true gives "/data/data/<package>/book/".
     */
    public static String getCachePath(String strpath)
    {
        return (!NewCloudaryApplication.mIsUsePhoneMemory) ? getExternalSDCardFullPath() + strpath + File.separator : getAppSystemDataPath(strpath);
    }
    
    /**
     * Falls back to the fixed package name when no application context exists yet, giving
     * "/data/data/com.quararex.newcloudary/".
     */
    public static String getDefaultAppSystemDataPath() {
        String packageName;
        Context appContext = NewCloudaryApplication.getContext();
        if( appContext == null )
            packageName = PACKAGE_NAME;
        else
            packageName = appContext.getPackageName();
        
        return APP_DATA_PATH + File.separator + packageName + File.separator;
    }

    /**
     * 得到程序缓存数据路径
     * 
     * @return
     */
    public static String getAppSystemDataPath(String strpath)
    {
        return getDefaultAppSystemDataPath() + strpath + File.separator;
    }
    
    /**
     * Drops one trailing slash and then cuts at the last slash, so "/a/b/c/" gives "/a/b", while a
     * name with no slash, such as "abc", gives null.
     */
    public static String getPreDirName(String str)
    {
        // 扣除尾部"/"
        str = str.lastIndexOf("/") == str.length() - 1 ? str.substring(0, str.length() - 1) : str;
        int dirIndex = str.lastIndexOf("/");
        return dirIndex != -1 ? str.substring(0, dirIndex) : null;
    }
}
