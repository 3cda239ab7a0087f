/*
 * Screen for writing a comment on a book and attaching pictures to it. The publish button checks
 * that text was entered and that the network is available. The add-picture button opens a lazily
 * built dialog that starts either the gallery picker or the camera, both with request code 1.
 * onActivityResult tells the two apart by whether the result carries a URI, and appends a
 * thumbnail ImageView to the picture row.
 */
package com.quararex.newcloudary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dcsdk.core.utility.NetworkUtility;
import com.quararex.newcloudary.utility.ScreenUtil;

public class MakeBookCommentActivity extends Activity
{
    private EditText et_comment;
    private LinearLayout layout_pic;
    private String bookId;
    private Handler handler;
    /**
     * Built on the first add-picture tap and reused for every later one.
     */
    private AlertDialog mChoseDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makebookcomment);

        et_comment =
                (EditText) findViewById(R.id.et_comment_makebookcomment);
        layout_pic =
                (LinearLayout) findViewById(R.id.layout_pic_makebookcomment);

        bookId = getIntent().getStringExtra("bookId");

    }

    public void onButtonMakeCommentClicked(View view) // 发表评论
    {
        String commentString = et_comment.getText().toString().trim();
        // Because the text is trimmed, input made only of whitespace counts as empty and gets the
        // prompt toast.
        if (commentString == "" || commentString.length() == 0)
        {
            Toast.makeText(this, "请输入书评内容", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 检查网络
            handler = new Handler();
            // The network check is posted to the main thread's queue, so it runs after this click
            // handler returns. Each tap makes a new Handler.
            handler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    if (!NetworkUtility
                            .isnetworkAvailable(MakeBookCommentActivity.this))
                        Toast.makeText(MakeBookCommentActivity.this, "网络不可用!",
                                Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    public void onButtonBackClicked(View view)
    {
        this.finish();
    }

    public void onButtonAddPicClicked(View v) // 添加图片
    {
        showChosePicDialog();
    }

    private void showChosePicDialog()
    {
        // The three buttons keep their listeners across shows because the dialog is built only
        // once.
        if (mChoseDialog == null)
        {
            mChoseDialog =
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("选择图片")
                            .setPositiveButton("图库", new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    // GET_CONTENT with an image type lets any installed picker
                                    // return the chosen picture as a content URI.
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    // 为了接收从相册图片返回的数据给了一个活动标志常量1
                                    startActivityForResult(intent, 1);
                                }
                            })
                            .setNeutralButton("照相", new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                    // 使用系统自带的照相
                                    Intent intent =
                                            new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE);
                                    // Without an output-file extra the camera returns only a small
                                    // bitmap in the result's data extra, with no URI. That is how
                                    // the shared request code 1 is told apart below.
                                    startActivityForResult(intent, 1);
                                }
                            })
                            .setNegativeButton("取消", null).create();
        }

        mChoseDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 选定照片处理
        if (resultCode == RESULT_OK)
        {
            // Both the gallery and the camera use code 1; cancelled results are dropped by the
            // RESULT_OK test above.
            if (requestCode == 1)
            {
                /**
                 * 当选择的图片不为空的话，在获取到图片的途径 bitmap选取完后的bitmap，然后设显示在界面上
                 */
                ContentResolver cr = this.getContentResolver();

                // Thumbnail size in pixels from dimension resources. The right margin spaces
                // successive thumbnails, and lp.width and lp.height also bound the sampling loop
                // below.
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                getResources()
                                        .getDimensionPixelSize(
                                                R.dimen.width_img_addpic_makebookcomment),
                                getResources()
                                        .getDimensionPixelSize(
                                                R.dimen.height_img_addpic_makebookcomment));
                lp.setMargins(0,
                        0,
                        getResources()
                                .getDimensionPixelSize(
                                        R.dimen.margin_img_addpic_makebookcomment),
                        0);
                ScreenUtil.setGlobalScreenDensity(this);

                // A null URI means the result came from the camera; a gallery pick always goes to
                // the else branch.
                Uri selectedimg = data.getData();
                ImageView iv_add = new ImageView(this);
                if (selectedimg == null) // 当启动摄像程序拍照后回来时
                {
                    try
                    {
                        // If the result has no extras, getExtras returns null and the exception is
                        // swallowed, so no thumbnail is added.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        if (bitmap != null)
                        {
                            iv_add.setLayoutParams(lp);
                            iv_add.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv_add.setImageBitmap(bitmap);

                            layout_pic.addView(iv_add);
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
                else // 当从图库选取照片回来时
                {
                    // The DATA column of the media store holds the picture's file path, which
                    // BitmapFactory needs below.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // A null cursor skips the whole block, so nothing is added for that pick.
                    Cursor cursor =
                            cr.query(selectedimg, filePathColumn, null, null,
                                    null);
                    Bitmap bm = null;
                    String picturePath = null;
                    if (cursor != null)
                    {
                        // With no row or no path column there is no path, and the decode below
                        // gives null.
                        try
                        {
                            int columnIndex =
                                    cursor.getColumnIndex(filePathColumn[0]);
                            if (cursor.moveToFirst() && columnIndex >= 0)
                                picturePath = cursor.getString(columnIndex);
                        }
                        finally
                        {
                            cursor.close();
                        }

                        try
                        {
                            iv_add.setLayoutParams(lp);
                            iv_add.setScaleType(ImageView.ScaleType.FIT_XY);
                            // The file is decoded at the power of two that brings it nearest the
                            // thumbnail's size; a decode failure gives null, which adds an empty
                            // view.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // This first decode only fills outWidth and outHeight; no pixels are
                            // loaded.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(picturePath, options);
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = 1;
                            // Halving continues while both halved sides still cover the thumbnail.
                            // Example: a 2000x1500 image with a 200x150 slot goes 1, 2, 4, 8; at
                            // 16 the width would be 125, below 200, so it decodes at 8 to 250x187.
                            while (options.outWidth / (options.inSampleSize * 2) >= lp.width
                                    && options.outHeight / (options.inSampleSize * 2) >= lp.height)
                                options.inSampleSize *= 2;
                            bm = BitmapFactory.decodeFile(picturePath, options); // 加载选取的图片
                            iv_add.setImageBitmap(bm);
                            layout_pic.addView(iv_add);
                        }
                        catch (Exception e)
                        {
                        }
                    }

                }
            }

        }

    }

}
