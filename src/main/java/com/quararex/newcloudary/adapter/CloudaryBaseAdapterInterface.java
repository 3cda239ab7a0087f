/*
 * Contract through which callers hand rows and footer state to a list adapter and then ask it to
 * redraw.
 */
package com.quararex.newcloudary.adapter;

import com.quararex.newcloudary.basetype.CloudaryObject;

import java.util.ArrayList;

//适配器接口
public interface CloudaryBaseAdapterInterface
{
    public void setDataList(ArrayList<CloudaryObject> dataList);
    public void setState(boolean isLoading);
    public void setState(boolean isLoading, boolean hasMore);
    public void setState(CharSequence text);
    public void updateChange();
}
