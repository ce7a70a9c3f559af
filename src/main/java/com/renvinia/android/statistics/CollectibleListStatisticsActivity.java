package com.renvinia.android.statistics;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinia.R;

/**
 * Drill-down list of albums (statistics): a toolbar over a RecyclerView. Subclasses set the title
 * and the adapter.
 */
public class CollectibleListStatisticsActivity extends StatisticPopupActivity {

	private RecyclerView recyclerView;

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_slide_from_bottom, R.anim.activity_stay);

		setContentView(R.layout.activity_statistics_list);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Rows scroll into the bottom padding instead of being cut off at it.
		recyclerView.setClipToPadding(false);

		setFinishOnTouchOutside(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
