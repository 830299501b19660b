package com.alrilix;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app under Robolectric for the tests and the start.
 * android-all 15 ships old org.apache.http.* classes that break httpclient 4.5
 * (IncompatibleClassChangeError): org.apache.http is loaded from the class path instead.
 * The backend stand-in ("backend.") stays outside the sandbox too, so that one server and its
 * records serve every test and sandbox of the run.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("backend.")
                .build();
    }
}
