package net.velletix.nice;

import org.junit.After;

/** A test of the app under Robolectric; the answers still on their way are taken in before the next test. */
public abstract class AppTest {

	@After
	public void settle() throws Exception {
		final long until = System.currentTimeMillis() + 500;
		AppRun.waitFor(() -> System.currentTimeMillis() > until);
	}
}
