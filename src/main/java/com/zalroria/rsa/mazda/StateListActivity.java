/*
 * Fills a single-choice list with the state strings from resources and checks the row that matches
 * the passed "intoState". A tap returns that row's string and index to the caller, then finishes.
 */
package com.zalroria.rsa.mazda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;

/**
 * Lets the user pick a state from R.array.state_elements, with the one given as "intoState"
 * checked. Returns its two-letter code as "value_state" and its row as "stateItem".
 */
public class StateListActivity extends BaseActivity {

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.statelist, R.string.state_title);
		localyticsSession.tagScreen("State List Screen");

		final String[] states = getResources().getStringArray(R.array.state_elements);
		ListView listView = (ListView) findViewById(R.id.List);
		// Single choice mode makes setItemChecked clear any earlier check, so at most one row is
		// shown as selected.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, states));
		// When the extra is absent this is null, and equals(null) is false for every row, so no
		// row is checked.
		String intoState = getIntent().getStringExtra("intoState");
		for (int i = 0; i < states.length; i++) {
			// The match is exact and case-sensitive. If a string appeared twice, the later row
			// would end up checked.
			if (states[i].equals(intoState)) {
				listView.setItemChecked(i, true);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// states is final so the listener can read it, and position indexes the same array
				// the adapter was built from.
				intent.putExtra("value_state", states[position]);
				intent.putExtra("stateItem", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
