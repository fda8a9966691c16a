/*
 * Makes each test method run in a Robolectric sandbox of its own, so the app's static state starts
 * empty for every test, as on a fresh install.
 */
package com.renvoza.edjingscratch;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, giving each test its own sandbox (class loader), so each test starts the
 * app as on a fresh install: the app's static state (singletons, caches, Bluetooth scanner) does not
 * carry over from one test to the next, as it does not from one process to the next on a device.
 */
public class FreshInstallRunner extends RobolectricTestRunner {

    public FreshInstallRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The class name added here is built from the test's class and method, so it differs for
        // every method. That gives no two methods the same instrumentation configuration, and so
        // each method gets a new class loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("fresh.install." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
