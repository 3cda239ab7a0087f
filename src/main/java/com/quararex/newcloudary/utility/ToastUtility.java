/*
 * Shows toasts through one static Toast shared by all overloads. It is separate from the one in
 * DialogUtil, so the two classes can each show their own toast at the same time. The first call
 * creates the toast, and later calls swap in new text and call show again.
 */
package com.quararex.newcloudary.utility;

import android.content.Context;
import android.widget.Toast;

import com.quararex.newcloudary.NewCloudaryApplication;

public class ToastUtility {

    private static Toast mToastInstance = null;
    
	private static Toast createToast(Context context, String text, int duration) {
        // Only the first call builds the toast, on the application context so that no activity
        // is held; its duration then stays fixed.
        if(mToastInstance == null) {
            mToastInstance = Toast.makeText(context.getApplicationContext(), text, duration);
        }
        return mToastInstance;
    }
	

    public static void showToast(Context context, String text, int duration) {
        if( mToastInstance != null )
            mToastInstance.setText(text);
        else
            mToastInstance = createToast(context, text, duration );
        mToastInstance.show();
    }
    
    public static void showToast(String text,int duration){
        Context mContext = NewCloudaryApplication.getContext();
        if( mToastInstance != null )
            mToastInstance.setText(text);
        else
            mToastInstance = createToast(mContext, text, duration );
        mToastInstance.show();
    }
    
    public static void showToast(int nText,int duration){
        Context mContext = NewCloudaryApplication.getContext();
        // The string resource is resolved through the context from NewCloudaryApplication before
        // the shared toast is reused or created.
        String text = mContext.getString(nText);
        if( mToastInstance != null )
            mToastInstance.setText(text);
        else
            mToastInstance = createToast(mContext, text, duration );
        mToastInstance.show();
    }
    
    /**
     * The short duration takes effect only when this call creates the toast.
     */
    public static void showToast(Context mContext, String text) {
        if( mToastInstance != null )
            mToastInstance.setText(text);
        else
            mToastInstance = createToast(mContext, text, Toast.LENGTH_SHORT );
        mToastInstance.show();
    }
}
