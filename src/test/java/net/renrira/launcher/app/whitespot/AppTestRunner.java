/*
 * JUnit runner for the app's Robolectric tests. It changes only the class-loader configuration and
 * leaves everything else to RobolectricTestRunner.
 */
package net.renrira.launcher.app.whitespot;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the tests in Robolectric, with org.apache.http taken from httpclient rather than the old
 * copies inside android-all.
 */
public class AppTestRunner extends RobolectricTestRunner {

  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    // doNotAcquirePackage keeps these classes out of Robolectric's sandbox loader, so they load
    // from the test class path.
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        .doNotAcquirePackage("org.apache.http.")
        .build();
  }
}
