package com.quararex.newcloudary.basetype;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.preference.CloudaryPreference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CloudaryObject {

    public int mStatus = 0; // 状态值

    protected static JSONObject getCommonJSONObject(JSONObject body)
    {
		// The first "content" entry is returned, or null if there is none; the server time is
		// saved in both cases when the body carries it.
		if (body != null) {
			// 从其中取出数据(json列表)
			JSONArray items = body.optJSONArray("content");
			JSONObject jObj = null;
			if (items != null && items.length() > 0) {
				try {
					jObj = items.getJSONObject(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A body without "stat" saves no server time.
			saveServerSystemTime(body);
			return jObj;	
		}
        return null;
    }

    private static void saveServerSystemTime(JSONObject body)
    {
        JSONObject stat = body.optJSONObject("stat");
        if (stat == null)
            return;
        long time =  stat.optLong("systime");
        CloudaryPreference.getInstance(NewCloudaryApplication.getContext()).setServerSystemTime(time);
    }

    protected static ArrayList<JSONObject> getCommonMultiJSONObject(JSONObject body)
    {
		if (body != null) {
			// 从其中取出数据(json列表)
			JSONArray items = body.optJSONArray("content");
			ArrayList<JSONObject> jObjs = new ArrayList<JSONObject>();

			if (items != null && items.length() > 0)
            {
				try{
					int count = items.length();
					for (int i = 0; i < count; i++)
					{
						// If an entry is not an object, the loop stops and returns the entries
						// gathered so far.
						jObjs.add(items.getJSONObject(i));
					}
				}catch(JSONException e){
					e.printStackTrace();
				}

			}
			return jObjs;
		}
        return null;
    }

    protected static boolean isNull(String value)
    {
        // Also treats the literal text "null", as some servers send it, as a missing value.
        return value == null || value.equals("null");
    }
}
