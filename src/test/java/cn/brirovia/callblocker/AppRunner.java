/*
 * JUnit runner used by every test here. It takes Robolectric's class-loader settings for each test
 * method and adds one class that must not be taken from the Android framework jar.
 */
package cn.brirovia.callblocker;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the app's own ITelephony (stubs/) in place of Android 15's, which lacks the
 * two members the app calls.
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Keeps the superclass's per-method configuration and only adds the exclusion, so
		// ITelephony is loaded from the test classpath.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("com.android.internal.telephony.ITelephony").build();
	}
}
