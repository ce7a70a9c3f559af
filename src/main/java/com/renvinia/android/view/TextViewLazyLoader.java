/*
 * Fetches strings for TextViews off the main thread one at a time. It uses a static FIFO queue and
 * a single running AsyncTask, both guarded by LOCK. lazyLoad drops any pending or running request
 * for the same TextView before queueing the new one, so each view has at most one outstanding
 * request and only its latest text is applied. When a task finishes, onPostExecute frees the
 * running slot and starts the next queued request.
 */
package com.renvinia.android.view;

import android.os.AsyncTask;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextViewLazyLoader
{
	private final static Object LOCK = new Object();
	private static List<Request> REQUESTS = new ArrayList<Request>();
	private static MyAsync CURRENT_TASK = null;
	
	public static void lazyLoad(TextView textView, StringGetter stringGetter)
	{
		synchronized (LOCK)
		{
			removeRequestsForTextView(textView);
			
			REQUESTS.add(new Request(textView, stringGetter));			
			
			processRequests();
		}
	}
	
	private static void processRequests()
	{
		// Work starts only when no task is running; callers must hold LOCK.
		if (CURRENT_TASK == null)
		{
			if (REQUESTS.size() > 0)
			{
				Request firstRequest = REQUESTS.get(0);
				REQUESTS.remove(firstRequest);

				CURRENT_TASK = new MyAsync(firstRequest);
				CURRENT_TASK.execute();
			}
		}
	}
		
	private static void removeRequestsForTextView(TextView textView)
	{
		if (CURRENT_TASK != null && CURRENT_TASK.mRequest.mTextView == textView) {
			// Cancelling frees the slot at once, so the next request can start without waiting for
			// this task.
			CURRENT_TASK.cancel(true);
			CURRENT_TASK = null;
		}
		
		Request removedRequest = null;
		
		// One match is enough, because lazyLoad keeps at most one queued request per view.
		for (Request request : REQUESTS)
		{
			if (request.mTextView == textView)
			{
				removedRequest = request;
				break;
			}
		}
		
		if (removedRequest != null) {
			REQUESTS.remove(removedRequest);
		}
		
	}
	
	private static class MyAsync extends AsyncTask<Void, Void, String>
	{
		private Request mRequest;
		
		MyAsync(Request request)
		{
			mRequest = request;
		}
		
		@Override
		protected String doInBackground(Void... unused) {
			// This runs on a worker thread.
			return mRequest.mStringGetter.getString();
		}

		@Override
		protected void onPostExecute(String string)
		{
			super.onPostExecute(string);

			synchronized (LOCK)
			{
				if (!isCancelled())
				{
					mRequest.mTextView.setText(string);
				}
				
				CURRENT_TASK = null;
				removeRequestsForTextView(mRequest.mTextView);
				
				processRequests();
			}
		}
	}
	
	private static class Request
	{
		TextView mTextView;
		StringGetter mStringGetter;
	
		Request(TextView textView, StringGetter stringGetter)
		{
			mTextView = textView;
			mStringGetter = stringGetter;
		}
	}
	
	public static interface StringGetter
	{
		public String getString();
	}
}
