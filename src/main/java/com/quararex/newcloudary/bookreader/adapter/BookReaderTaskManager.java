package com.quararex.newcloudary.bookreader.adapter;

import android.os.AsyncTask;

/**
 * Runs a reader task as an AsyncTask does: the pre step and the post step on the UI thread, the
 * work in the background.
 */
public class BookReaderTaskManager {

	public interface PreExecutor {
		void onPreExecute();
	}

	public interface BackgroundWorker<P, R> {
		R doInBackground(P... params);
	}

	public interface PostExecutor<R> {
		void onPostExecute(R result);
	}

	/**
	 * post gets worker's result on the UI thread. pre and post may be null; worker may not.
	 */
	public static <P, R> void executeTask(final PreExecutor pre, final BackgroundWorker<P, R> worker,
			final PostExecutor<R> post, P... params) {
		new AsyncTask<P, Void, R>() {
			@Override
			protected void onPreExecute() {
				if (pre != null)
					pre.onPreExecute();
			}

			@Override
			protected R doInBackground(P... args) {
				return worker.doInBackground(args);
			}

			@Override
			protected void onPostExecute(R result) {
				if (post != null)
					post.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
