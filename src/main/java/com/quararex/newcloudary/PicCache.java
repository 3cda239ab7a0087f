/*
 * Plain holder pairing a picture's local path, URL and id.
 */
package com.quararex.newcloudary;

public class PicCache
{
    public String LocalPath; //保存到本地的图片路径

    public String Url;// 图片在网络上的路径

    public String Id; // 当前图片在本地存储上的id

}
