/*
 * Follows a book's reviews from book info to the reply list and the review writer, tapping and
 * reading intents as a user would. Each next screen is built from the intent the previous one
 * started, because Robolectric only records started activities. The writer test checks the
 * empty-text and no-network toasts, then feeds camera and gallery results back through
 * receiveResult and counts the thumbnails added to the picture row. For the gallery, cursors
 * registered on the shadow content resolver give the path of a picture file, and in the last step
 * a cursor with no row at all. The server setup and the main-thread fetch check are the same as in
 * the other job tests.
 */
package com.quararex.newcloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs S8 to S10: a book's reviews, one review's replies, and writing a review. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {

	@Before
	public void setUp() throws Exception {
		Phone.server();
	}

	@After
	public void nothingIsFetchedOnTheMainThread() {
		assertEquals("[]", Phone.MAIN_THREAD_FETCHES.toString());
	}

	/**
	 * Consumes the next started intent, checks its target class, then builds and sets up that
	 * activity from the intent.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	@Test
	public void reviewsListPageAndOpenRepliesAndTheWriter() {
		Intent intent = new Intent().putExtra("bookId", "101").putExtra("bookName", "山城旧事");
		BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class, intent).setup().get();
		// Idles once so book info's load settles before the comment button is tapped.
		Phone.idleUntil(() -> true);
		info.findViewById(R.id.btn_comment_title_bookinfo).performClick();
		BookCommentActivity reviews = follow(info, BookCommentActivity.class);

		// Five reviews plus the footer row; tapping the footer loads two more, and with seven
		// reviews the footer is gone.
		ListView list = Phone.loaded((ListView) reviews.findViewById(R.id.lv_bookcomment), 5);
		assertEquals(5 + 1, list.getAdapter().getCount());
		Phone.tapRow(list, 5);
		Phone.idleUntil(() -> list.getAdapter().getCount() == 7);
		assertEquals(0, list.getFooterViewsCount());

		Phone.tapRow(list, 0);
		// peek leaves the intent in place, so follow() can take the same intent afterwards.
		Intent detail = shadowOf(reviews).peekNextStartedActivity();
		// The first review's id is "1", and the content and author extras must equal the text in
		// that row.
		assertEquals("1", detail.getStringExtra("reviewid"));
		assertEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_comment_adapter_list_bookcomment)).getText().toString(),
				detail.getStringExtra("content"));
		assertEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_reviewer_adapter_list_bookcomment)).getText().toString(),
				detail.getStringExtra("contentAuthor"));
		BookCommentDetailActivity replies = follow(reviews, BookCommentDetailActivity.class);
		ListView replyList = Phone.loaded((ListView) replies.findViewById(R.id.comment_detail_listview), 5);
		assertEquals(5 + 1, replyList.getAdapter().getCount());
		Phone.tapRow(replyList, 5);
		Phone.idleUntil(() -> replyList.getAdapter().getCount() == 7);
		assertEquals(0, replyList.getFooterViewsCount());

		// The click handler is called directly, with no view passed in.
		reviews.onButtonMakeCommentClicked(null);
		Intent write = shadowOf(reviews).getNextStartedActivity();
		assertEquals(MakeBookCommentActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("101", write.getStringExtra("bookId"));
	}

	/** Taps add-picture, then the dialog's button for the gallery or the camera. */
	private static void choosePicture(MakeBookCommentActivity writer, int button) {
		// Opens the picture dialog, then presses the given button; the neutral button starts the
		// camera and the positive one the gallery.
		writer.onButtonAddPicClicked(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Phone.idleUntil(() -> true);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void writerChecksTextAndAddsCameraAndGalleryPictures() throws Exception {
		MakeBookCommentActivity writer = Robolectric.buildActivity(MakeBookCommentActivity.class,
				new Intent().putExtra("bookId", "101")).setup().get();
		// Empty text is refused with a toast before any network step.
		writer.onButtonMakeCommentClicked(null);
		assertEquals("请输入书评内容", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed so submitting non-empty text gives the no-network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) writer.findViewById(R.id.et_comment_makebookcomment)).setText("好书");
		writer.onButtonMakeCommentClicked(null);
		Phone.idleUntil(() -> true);
		assertEquals("网络不可用!", ShadowToast.getTextOfLatestToast());

		LinearLayout pictures = (LinearLayout) writer.findViewById(R.id.layout_pic_makebookcomment);
		choosePicture(writer, DialogInterface.BUTTON_NEUTRAL);
		Intent camera = shadowOf(writer).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries its bitmap under "data", and one thumbnail is added.
		shadowOf(writer).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals(1, pictures.getChildCount());

		// A 1600×1200 PNG is written to the cache directory; the cursor below hands back its path
		// for the DATA column, which the writer uses to open the file.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri picked = Uri.parse("content://gallery.example/images/7");
		// This cursor answers only what the lookup needs: a first row, column 0 for DATA, and the
		// file path.
		shadowOf(writer.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				return picture.getPath();
			}

			@Override
			public void close() {
			}
		});
		choosePicture(writer, DialogInterface.BUTTON_POSITIVE);
		Intent gallery = shadowOf(writer).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(writer).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(2, pictures.getChildCount());
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) pictures.getChildAt(1)).getDrawable()).getBitmap();
		// The thumbnail must be scaled below the 1600-pixel source width, but not below the width
		// set in its view's layout.
		assertTrue(thumbnail.getWidth() < 1600 && thumbnail.getWidth() >= pictures.getChildAt(1).getLayoutParams().width);

		// A gallery provider with no row for the picture.
		Uri gone = Uri.parse("content://gallery.example/images/8");
		// moveToFirst reports no row and getString throws; the test has no assertion after this
		// step, so it passes only if receiving the result throws nothing.
		shadowOf(writer.getContentResolver()).setCursor(gone, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return false;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				throw new CursorIndexOutOfBoundsException(-1, 0);
			}

			@Override
			public void close() {
			}
		});
		choosePicture(writer, DialogInterface.BUTTON_POSITIVE);
		shadowOf(writer).receiveResult(shadowOf(writer).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(gone));
	}
}
