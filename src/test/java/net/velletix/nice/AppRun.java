package net.velletix.nice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as a user would: follows each started screen and saves what it shows. */
public class AppRun {

	/** Idles the main looper until the condition holds (requests go to the stub server). */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Opens the screen that the activity started last. */
	public static <A extends Activity> A follow(final Activity from, Class<A> type) throws Exception {
		Intent next = waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(from).getNextStartedActivity();
			}
		});
		assertNotNull(next);
		if (!type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("started " + next.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Runs the services that the app started, as the system would. */
	public static void runStartedServices() {
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class);
				Robolectric.buildService(type, service).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Draws the screen into target/screens/NAME.png. */
	public static void screenshot(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
