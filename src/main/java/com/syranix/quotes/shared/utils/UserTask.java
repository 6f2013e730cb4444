/*
 * A small task base class. execute moves the status from PENDING to RUNNING, calls onPreExecute on
 * the caller's thread and submits doInBackground to a shared cached thread pool. The result is
 * posted to the main looper, where finish marks the task FINISHED and calls onPostExecute, or
 * onCancelled if cancel was called. Both the normal path and the cancel path can post finish, and
 * whichever runs first wins.
 */
package com.syranix.quotes.shared.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a worker thread. onPreExecute runs on the calling thread before it, and
 * onPostExecute (or onCancelled, after cancel) on the main thread after it. A task runs once.
 */
public abstract class UserTask<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile Status mStatus = Status.PENDING;
	private volatile boolean mCancelled;
	private Future<?> mFuture;

	public void onPreExecute() {
	}

	public abstract Result doInBackground(Params... params);

	public void onPostExecute(Result result) {
	}

	public void onCancelled() {
	}

	public final Status getStatus() {
		return mStatus;
	}

	/**
	 * Stops the task: onPostExecute will not run, onCancelled runs instead. Returns false when it
	 * has already finished.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		if (mStatus == Status.FINISHED || mCancelled) {
			return false;
		}
		mCancelled = true;
		// With no future yet (cancel before execute), finish still runs and marks the task
		// FINISHED, so a later execute throws. When the future has already completed, nothing is
		// posted here; the worker's own post then sees mCancelled and calls onCancelled.
		if (mFuture == null || mFuture.cancel(mayInterruptIfRunning)) {
			mHandler.post(new Runnable() {
				public void run() {
					finish(null);
				}
			});
		}
		return true;
	}

	@SafeVarargs
	public final UserTask<Params, Progress, Result> execute(final Params... params) {
		if (mStatus != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: it is " + mStatus);
		}
		mStatus = Status.RUNNING;
		onPreExecute();
		mFuture = EXECUTOR.submit(new Runnable() {
			public void run() {
				final Result result;
				try {
					result = doInBackground(params);
				} catch (final RuntimeException e) {
					// Surfaces on the main thread, as a crash of the task would.
					mHandler.post(new Runnable() {
						public void run() {
							throw e;
						}
					});
					return;
				}
				mHandler.post(new Runnable() {
					public void run() {
						finish(result);
					}
				});
			}
		});
		return this;
	}

	private void finish(Result result) {
		// Ignores the second post when both cancel and the worker's result reach the main thread.
		if (mStatus == Status.FINISHED) {
			return;
		}
		mStatus = Status.FINISHED;
		if (mCancelled) {
			onCancelled();
		} else {
			onPostExecute(result);
		}
	}
}
