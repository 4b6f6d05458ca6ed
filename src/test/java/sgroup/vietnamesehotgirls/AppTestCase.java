/*
 * Base for Robolectric tests that run the app against a StandInServer. Before each test it starts
 * the server once, clears the app's cached singletons through reflection so each test gets new
 * ones, and points the service url at the server. Helpers drive the main looper, serve images that
 * can break off mid-download, and read toasts and started activities.
 */
package sgroup.vietnamesehotgirls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sgroup.vietnamesehotgirls.helpers.DBAdapterSingleton;
import sgroup.vietnamesehotgirls.helpers.QueueImageLoaderSingleton;
import sgroup.vietnamesehotgirls.helpers.StackImageLoaderSingleton;
import sgroup.vietnamesehotgirls.helpers.UserProfileSingleton;
import standin.StandInServer;

/**
 * Runs the app against one stand-in server on a free port, with the app's singletons made anew
 * for each test (Robolectric gives each test a new app and data folder).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static StandInServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start(0, Path.of("stubs/server/standin"));
		}
		clear(DBAdapterSingleton.class, "dbAdapter");
		clear(StackImageLoaderSingleton.class, "_instance");
		clear(QueueImageLoaderSingleton.class, "_instance");
		// UserProfileSingleton is static and not cleared, so its base url would carry over between
		// tests; it is set again before every test.
		UserProfileSingleton.getConfig(context()).setServiceUrl(server.getBaseUrl());
	}

	private static void clear(Class<?> type, String name) throws Exception {
		// The names must match the singletons' private static fields; after a rename
		// getDeclaredField throws NoSuchFieldException and every test fails at setup.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, failing after 10 seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Each round idles the main looper first, so callbacks posted by worker threads run before
		// the condition is tested; the condition is tested before the deadline, so one met on the
		// last round still passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Runs the main looper while the app's worker threads finish what they started. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * The url of the stand-in's image img/NAME on a server of its own, which drops the connection
	 * after 20 bytes while broken is set.
	 */
	protected static String imageUrl(String name, AtomicBoolean broken) throws IOException {
		byte[] png = Files.readAllBytes(Path.of("stubs/server/standin/img", name));
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", x -> {
			boolean drop = broken.get();
			// With length 0 the JDK HttpServer sends a chunked body, so the client has no length
			// to show the 20 bytes are incomplete; only the missing final chunk shows it.
			x.sendResponseHeaders(200, drop ? 0 : png.length);
			// broken is read for each request, so setting it to false makes the next download of
			// the same url whole.
			x.getResponseBody().write(png, 0, drop ? 20 : png.length);
			x.getResponseBody().flush();
			if (drop) {
				throw new IOException("dropped"); // the server closes it with the body unfinished
			}
			x.close();
		});
		images.start();
		return "http://127.0.0.1:" + images.getAddress().getPort() + "/" + name;
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String nextStartedClass(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
}
