/*
 * Checks that PullableLoadMoreListView calls its load listener when the footer comes into view,
 * and only once per loading round. The list gets 60 rows inside a real activity. Each show()
 * selects a row and runs the main looper, so layout and scroll callbacks happen. changeState and
 * finishAllLoading move the list between states, and toFooterAgain leaves the footer and comes
 * back so a new load can fire.
 */
package com.tech.custom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PullableLoadMoreListViewTest {
	/**
	 * An array, so the listener lambda can change the count.
	 */
	private final int[]	m_s32Loads	= new int[1];

	/** Brings the row into view and lays the list out; the last row brings the footer with it. */
	private static void show(PullableLoadMoreListView list, int s32Row) {
		list.setSelection(s32Row);
		ShadowLooper.idleMainLooper();
	}

	/** Moves off the footer and back to it. */
	private static void toFooterAgain(PullableLoadMoreListView list) {
		show(list, 20);
		show(list, list.getCount() - 2);
	}

	@Test
	public void footerInViewLoadsOnceUntilTheStateLeavesLoading() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullableLoadMoreListView list = new PullableLoadMoreListView(activity);
		list.setOnLoadListener(view -> m_s32Loads[0]++);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(60, "row")));
		activity.setContentView(list);
		ShadowLooper.idleMainLooper();
		show(list, 30);
		// Row 30 keeps the footer out of view, so no load happens.
		assertEquals(0, m_s32Loads[0]);

		show(list, list.getCount() - 2);
		assertEquals(1, m_s32Loads[0]);
		// The list is still loading, so reaching the footer again does not start another load.
		toFooterAgain(list);
		assertEquals(1, m_s32Loads[0]);

		// FINISH makes the next visit to the footer load again.
		list.changeState(PullableLoadMoreListView.FINISH);
		toFooterAgain(list);
		assertEquals(2, m_s32Loads[0]);

		// After finishAllLoading the footer loads nothing until the state is set back to INIT.
		list.finishAllLoading();
		toFooterAgain(list);
		assertEquals(2, m_s32Loads[0]);
		list.changeState(PullableLoadMoreListView.INIT);
		toFooterAgain(list);
		assertEquals(3, m_s32Loads[0]);
	}
}
