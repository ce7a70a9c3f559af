package com.renvinia.android.util;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads results in the background one at a time. A new request for a key replaces any queued or running
 * request for the same key.
 */
public class LazyLoader<Key, ResultType> {

	private final Object mLock = new Object();
	private final List<Request<Key,ResultType>> mRequests = new ArrayList<Request<Key, ResultType>>();
	/** Only 1 task is run at a time */
	private AsyncRequestTask mCurrentTask = null;

	/**
	 * Starts the next queued request in a new {@link android.os.AsyncTask} if no task is running
	 */
	private void processRequests() {
		// Runs under mLock; starts the oldest queued request only when no task is running.
		if (mCurrentTask == null && mRequests.size() > 0) {
			Request<Key, ResultType> request = mRequests.get(0);
			mRequests.remove(request);

			mCurrentTask = new AsyncRequestTask(request);
			mCurrentTask.execute();
		}
	}

	/**
	 * Keys are compared with ==, so an equal but distinct key object does not replace an older
	 * request. A cancelled task's returnValue may still be running when the next task starts.
	 */
	private void removeRequestsForObject(Object object) {
		if (mCurrentTask != null && mCurrentTask.mRequest.mKey == object) {
			mCurrentTask.cancel(true);
			mCurrentTask = null;
		}

		Request<Key,ResultType> oldRequest = null;

		// NOTE: For now we only have 1 request but if we have more, this would need to delete more than 1
		for (Request<Key, ResultType> request : mRequests) {
			if (request.mKey == object) {
				oldRequest = request;
				break;
			}
		}

		if (oldRequest != null) {
			mRequests.remove(oldRequest);
		}
	}

	public void lazyLoad(Key key, Task<ResultType> task, CompletionCallback<Key, ResultType> completionCallback) {
		synchronized (mLock) {
			removeRequestsForObject(key);
			Request<Key, ResultType> request = new Request<Key, ResultType>(key, task, completionCallback);
			mRequests.add(request);

			processRequests();
		}
	}

	////////////////////////// INNER CLASS

	private static class Request<Key,T> {
		Key mKey;
		Task<T> mTask;
		CompletionCallback<Key, T> mCompletionCallback;

		Request(Key key, Task<T> task, CompletionCallback<Key,T> completionCallback) {
			mKey = key;
			mTask = task;
			mCompletionCallback = completionCallback;
		}
	}

	////////////////////////// INTERFACES

	/**
	 * Something to load. This is run on a background thread
	 */
	public interface Task<T> {
		T returnValue();
	}

	public interface CompletionCallback<Key, ResultType> {
		void onComplete(Key key, ResultType result);
	}

	////////////////////////// INNER CLASS

	private class AsyncRequestTask extends AsyncTask<Void, Void, ResultType> {

		private Request<Key, ResultType> mRequest;

		AsyncRequestTask(Request<Key, ResultType> request) {
			mRequest = request;
		}

		@Override
		protected ResultType doInBackground(Void... params) {
			return mRequest.mTask.returnValue();
		}

		@Override
		protected void onPostExecute(ResultType result) {
			super.onPostExecute(result);

			// Runs on the main thread; the callback runs while mLock is held, and a lazyLoad call
			// from inside it re-enters the same lock.
			synchronized (mLock) {
				// A task cancelled after its work finished must not report a result.
				if (!isCancelled()) {
					mRequest.mCompletionCallback.onComplete(mRequest.mKey, result);
				}

				// Cleared before processRequests, since it starts nothing while a task is set.
				mCurrentTask = null;
				removeRequestsForObject(mRequest.mKey);
				processRequests();
			}
		}
	}
}
