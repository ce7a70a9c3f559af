/*
 * Base for screens that can appear as a sized dialog or embedded as a plain view. As a dialog, a
 * toolbar root wraps the subclass layout inside an AlertDialog, and the window size is computed
 * from the subclass's dp values on resume and on every configuration change. Embedded,
 * onCreateView inflates only the subclass layout. Subclasses supply layout, title, sizes, menu,
 * back handling and outside-touch behaviour, and bindViews runs once, on the first onStart.
 */
package com.renvinia.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.renvinia.R;

public abstract class OptionalFullscreenDialogFragment extends RoboORMSherlockDialogFragment {

	/**
	 * Sentinel for desiredDialogWidthDP or desiredDialogHeightDP meaning 99% of the current screen
	 * dimension.
	 */
	public static final int ALMOST_FULL_SCREEN = -10;

	private Toolbar mFragmentToolbar;

	private boolean mDidBindViews = false;
	
	/**
	 * densityDpi / 160 gives pixels per dp: 100 dp at 480 dpi is 300 px.
	 */
	public static float convertDpToPixel(float dp, Context context){
	    return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0F);
	}

	private int getCurrentAlmostFullScreenHeight(@NonNull final Configuration newConfig) {
		// Example: screenHeightDp 800 at 320 dpi gives 1600 px, and 99% of that truncates to 1584.
		return (int)(0.99 * ((int)convertDpToPixel(newConfig.screenHeightDp, getContext())));
	}

	private int getCurrentAlmostFullScreenWidth(@NonNull final Configuration newConfig) {
		return (int)(0.99 * ((int)convertDpToPixel(newConfig.screenWidthDp, getContext())));
	}

	protected abstract int desiredDialogHeightDP();

	protected abstract int desiredDialogWidthDP();

	@Override
	public void onConfigurationChanged(@NonNull final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setDialogSizeForConfig(newConfig);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.fragment_optional_dialog_root, null);

		mFragmentToolbar = rootView.findViewById(R.id.toolbar);
		// The subclass layout is added under the toolbar; it is inflated with a null parent, so
		// the layout_ attributes on its XML root are not applied.
		rootView.addView(LayoutInflater.from(getContext()).inflate(getLayoutResourceID(), null));

		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(rootView);
		setDialogButtons(builder);

		Dialog dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mFragmentToolbar.setTitle(windowTitle());

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(dismissOnTouchOutside());
		setCancelable(true);

		// 0 means no menu; only positive resource IDs are inflated.
		if (fragmentMenuResourceID() > 0) {
			mFragmentToolbar.inflateMenu(fragmentMenuResourceID());
		}
		// Toolbar menu clicks are routed through the fragment's own onOptionsItemSelected.
		mFragmentToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onOptionsItemSelected(item);
			}
		});
		return dialog;
	}

	protected void setDialogButtons(@NonNull final AlertDialog.Builder builder) {
	}

	protected abstract boolean dismissOnTouchOutside();

	protected void bindViews() {
	}

	// Override this to inflate fragment specific menu resources in the toolbar.
	protected int fragmentMenuResourceID() {
		return 0;
	}

	@Nullable
	public Toolbar getFragmentToolbar() {
		return mFragmentToolbar;
	}

	@LayoutRes
	protected abstract int getLayoutResourceID();

	@Nullable
	protected <T extends View> T getViewForID(final int id) {
		// Looks in the dialog window first, then in the embedded view; returns null when neither
		// has the id. The cast is unchecked.
		View result = null;

		if(getDialog() != null) {
			result = getDialog().findViewById(id);
		}
		if(result == null && getView() != null) {
			result = getView().findViewById(id);
		}

		return (T) result;
	}

	protected void hideToolBar() {
		if (mFragmentToolbar != null) {
			mFragmentToolbar.setVisibility(View.GONE);
		}
	}

	protected abstract boolean onBackPressed();

	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
		// As a dialog, the content comes from onCreateDialog, so no view is returned here.
		if(getDialog() == null) {
			return inflater.inflate(getLayoutResourceID(), container, false);
		}

		return null;
	}

	@Override
	public void onResume() {
		super.onResume();

		final Configuration currentConfig = getResources().getConfiguration();
		setDialogSizeForConfig(currentConfig);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Views are bound only on the first start; later starts keep the existing bindings.
		if(!mDidBindViews) {
			bindViews();
		}

		mDidBindViews = true;
	}

	private void setDialogSizeForConfig(final @NonNull Configuration config) {
		if (getDialog() != null) {
			final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			final Window window = getDialog().getWindow();

			layoutParams.copyFrom(window.getAttributes());

			// The sentinel becomes 99% of the screen width. Values above 1 are dp, converted to px
			// and capped at that 99% limit; 600 dp at density 2 is 1200 px, so a 1000 px wide
			// screen caps it at 990. Any other value passes through as a raw layout value.
			int width = desiredDialogWidthDP();
			if(width == ALMOST_FULL_SCREEN) {
				width = getCurrentAlmostFullScreenWidth(config);
			} else if(width > 1) {
				width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());

				if(width > getCurrentAlmostFullScreenWidth(config)) {
					width = getCurrentAlmostFullScreenWidth(config);
				}
			}

			// Same rules as the width, applied to the screen height.
			int height = desiredDialogHeightDP();
			if(height == ALMOST_FULL_SCREEN) {
				height = getCurrentAlmostFullScreenHeight(config);
			} else if(height > 1) {
				height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredDialogHeightDP(), getResources().getDisplayMetrics());

				if(height > getCurrentAlmostFullScreenHeight(config)) {
					height = getCurrentAlmostFullScreenHeight(config);
				}
			}

			layoutParams.width = width;
			layoutParams.height = height;

			window.setAttributes(layoutParams);

			// Replaced on every resize. Only the release of the back key goes to onBackPressed, and
			// its result decides whether the key is consumed.
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
					if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
						return false;
					}
					return onBackPressed();

				}
			});
		}
	}

	protected void setWindowTitle(final String title) {
		// Has an effect only after onCreateDialog has created the toolbar.
		if(mFragmentToolbar != null) {
			mFragmentToolbar.setTitle(title);
		}
	}

	protected abstract String windowTitle();
}
