/*
 * Shows a list of strings in a RecyclerView dialog, reports the tapped position to a listener, and
 * then closes. The title, options and listener are set through setters and held only in fields.
 * Size, touch-outside and back handling are answered by overriding hooks of the base dialog class.
 * A new adapter is attached on every onStart and reads mOptions directly, so the rows reflect
 * whatever list is set at that moment.
 */
package com.renvinia.android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinia.R;
import com.renvinia.android.view.DividerItemDecoration;

import java.util.List;

import org.apache.commons.collections4.ListUtils;

public class ListDialogFragment extends OptionalFullscreenDialogFragment{

	public interface OnOptionPickListener {
		public void onOptionPicked(ListDialogFragment listDialogFragment, int pos);
	}

	/**
	 * Uses the text1 view of the platform's simple selectable list item layout.
	 */
	private class MyViewHolder extends RecyclerView.ViewHolder {

		private TextView mTextView;

		public MyViewHolder(View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(android.R.id.text1);
		}
	}

	private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.simple_selectable_list_item, parent, false);

			return new MyViewHolder(view);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int pos) {
			// Called only when getItemCount is positive, so mOptions is non-null here.
			holder.mTextView.setText(mOptions.get(pos));
			// The listener is rebound on each bind and captures the position as bound, e.g. the
			// third row reports 2.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnOptionPickListener != null) {
						// The listener is told before the dialog is dismissed.
						mOnOptionPickListener.onOptionPicked(ListDialogFragment.this, pos);
					}
					dismiss();
				}
			});
		}

		@Override
		public int getItemCount() {
			// A null list gives zero rows, not a NullPointerException.
			return ListUtils.emptyIfNull(mOptions).size();
		}
	}

	private String mTitle;
	private List<String> mOptions;
	private OnOptionPickListener mOnOptionPickListener;

	public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
		mOnOptionPickListener = onOptionPickListener;
	}

	public void setOptions(List<String> options) {
		mOptions = options;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	@Override
	protected int desiredDialogHeightDP() {
		// Returns the WRAP_CONTENT constant rather than a dp count, letting the list size the
		// dialog.
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int desiredDialogWidthDP() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected boolean dismissOnTouchOutside() {
		return true;
	}

	@Override
	protected int getLayoutResourceID() {
		return R.layout.recyclerview_layout;
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();

		RecyclerView recyclerView = (RecyclerView) getViewForID(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// onStart runs on every start, so the divider is added only to a RecyclerView that has
		// none yet; without this check, dividers would stack.
		if (recyclerView.getItemDecorationCount() == 0) {
			recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, 2));
		}
		recyclerView.setAdapter(new MyAdapter());

	}

	@Override
	protected String windowTitle() {
		// Null until setTitle is called.
		return mTitle;
	}
}
