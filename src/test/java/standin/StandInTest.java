package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ndk.manage.TaskDispatcher;
import com.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run screens against the stand-in server: a fresh server on a free loopback
 * port, and the app's server setting pointed at it.
 */
public abstract class StandInTest {
	protected StandInServer	m_server;

	@Before
	public void startServer() throws Exception {
		// the task queue is shared by the tests: one left unanswered when an earlier test ended would hold it
		Field field = TaskDispatcher.class.getDeclaredField("m_listTask");
		// The field is private, so it is reached by reflection; renaming it makes every test fail
		// with NoSuchFieldException.
		field.setAccessible(true);
		((List<?>) field.get(TaskDispatcher.getInstance())).clear();
		m_server = new StandInServer(StandInServer.loadDefaultState());
		// Port 0 takes a free port, known only after start, so the settings below must come after
		// it.
		m_server.start(0);
		RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("RegAddress", "127.0.0.1").putInt("RegPort", m_server.getPort()).putString("Account", "demo").commit();
	}

	@After
	public void stopServer() throws Exception {
		m_server.stop();
	}

	/** Counts the server's answers to an XML "Second/Third" label from now on. */
	protected AtomicInteger countRequests(String strLabel) {
		AtomicInteger count = new AtomicInteger();
		StandInServer.XmlHandler handler = m_server.m_xmlHandlers.get(strLabel);
		// The label must already have a handler, since this wraps it.
		m_server.m_xmlHandlers.put(strLabel, (srv, device, strDevId, request, reply, client) -> {
			count.incrementAndGet();
			return handler.handle(srv, device, strDevId, request, reply, client);
		});
		return count;
	}

	/** Runs the main looper until the condition holds (replies arrive from the network thread). */
	public static void waitFor(BooleanSupplier condition) {
		long s64End = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < s64End) {
			// Runs what the network thread posted to the main looper before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not met in time");
	}
}
