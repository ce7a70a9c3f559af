package com.renvinia.android.fragment;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.entity.Instrument;
import com.renvinia.android.entity.Musician;
import com.renvinia.javamobile.android.music.R;
import com.google.android.material.textfield.TextInputEditText;

public class ManagePickListMusicianFragment extends ManagePickListDetailDisplaySortNamePersonFragment {

	private TextInputEditText mDefaultInstrumentEditText;

	private String mInitialDefaultInstrument;

	@Override
	protected boolean didValuesChange() {
		if (super.didValuesChange()) {
			return true;
		}

		// The instrument counts as changed when the trimmed field text differs from the value
		// captured in recordInitialValues.
		return !CLZStringUtils.equals(trimmedString(mDefaultInstrumentEditText), mInitialDefaultInstrument);
	}

	@Override
	protected int getLayoutResourceID() {
		return R.layout.fragment_managed_pick_list_musician;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The field is bound only here, after the super calls; didValuesChange and setChanges
		// dereference it, so they need onStart to have run first. It is filled on the first start
		// only, so a later start keeps what was typed.
		final boolean firstStart = mDefaultInstrumentEditText == null;
		mDefaultInstrumentEditText = (TextInputEditText) getViewForID(R.id.mpl_default_instrument);

		if (firstStart && getLookUpItem() != null) {
			final Musician musician = (Musician) getLookUpItem();
			mDefaultInstrumentEditText.setText(musician.getDefaultInstrumentName());
		}
	}

	@Override
	protected void recordInitialValues() {
		super.recordInitialValues();
		if (getLookUpItem() != null) {
			mInitialDefaultInstrument = ((Musician) getLookUpItem()).getDefaultInstrumentName();
		}
	}

	@Override
	protected void setChanges() {
		super.setChanges();

		if (getLookUpItem() != null) {
			final Musician musician = (Musician) getLookUpItem();
			final String defaultInstrumentName = mDefaultInstrumentEditText.getText().toString();
			// The untrimmed text is passed here, unlike the trimmed value compared in
			// didValuesChange.
			final Instrument instrument = getDatabase().getOrInsertLookUpItem(Instrument.class, defaultInstrumentName);

			musician.setDefaultInstrument(instrument);
		}
	}
}
