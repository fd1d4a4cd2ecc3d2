package com.talrimex.android.indonesia.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;

import webstub.Store;
import webstub.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the web-service stand-in runs, and the main looper is driven until work is done. */
@RunWith(AppTestRunner.class)
@Config(shadows = { ShadowTabHostHost.ShadowTabHost.class, ShadowTabHostHost.ShadowTabSpec.class,
		ShadowTabHostHost.ShadowLocalActivityManager.class, ShadowTabHostHost.ShadowFocusActivity.class })
public abstract class AppTest {

	protected WebServiceStub server;

	@Before
	public void startServer() throws Exception {
		server = WebServiceStub.start();
		server.calls.clear();
	}

	/**
	 * Each test is a new start of the app, but its classes stay loaded: the singletons that hold this
	 * test's context (LoginInfos.get, the tasks' M_TASK, ...) are dropped, as the end of a process would.
	 */
	@After
	public void forgetSingletons() throws Exception {
		Path classes = Paths.get("target/classes");
		try (Stream<Path> files = Files.walk(classes.resolve("com/talrimex"))) {
			for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".class"))::iterator) {
				String name = classes.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
				Class<?> c = Class.forName(name, false, AppTest.class.getClassLoader());
				for (Field field : c.getDeclaredFields())
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
							&& field.getType() == c) {
						field.setAccessible(true);
						field.set(null, null);
					}
			}
		}
	}

	/** A member the web service knows, signed in on this device as after SignInTask. */
	protected Store.Member signedInMember(String email) {
		Store.Member m = server.store.addMember();
		m.fields.put("mbr_email", email);
		m.fields.put("mbr_firstname", "Test");
		m.fields.put("mbr_lastname", "Member");
		m.fields.put("mbr_gender", "male");
		m.fields.put("mbr_birthday", "1990-01-02");
		m.password = "secret";
		server.store.signIn(m);
		Json_Member me = JSON.parseObject(JSON.toJSONString(m.fields), Json_Member.class);
		me.sso_value = m.sso;
		me.mbr_salt = m.salt;
		LoginInfos.get(RuntimeEnvironment.getApplication()).setLoginInfo(me);
		return m;
	}

	/** Runs the main looper, its clock going on, until the condition holds (background requests answer in between). */
	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 60000);
	}

	public static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (true) {
			main.idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts the activity that the given one started last, as the system would. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		try {
			Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts that show in the view tree, one line each. */
	public static String visibleTexts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
