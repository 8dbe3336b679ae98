/*
 * Sets up MainActivity once with no assertions, so that the whole launch runs and its log can be
 * read.
 */
package com.cyrotix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, with Robolectric as its host: mvn -B test -Dtest=StartMainActivity
 * (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainActivity {

	@Test
	public void start() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}
}
