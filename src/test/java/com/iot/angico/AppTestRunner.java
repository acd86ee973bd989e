package com.iot.angico;

import com.iot.angico.stub.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric's runner, with the server stand-in (the sandbox's copy, which the tests see) started
 * and put back to its data file before each test's application is created, since the
 * application's onCreate already calls it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // This is the sandbox's own copy of the class, not the test loader's; each copy has its
        // own statics.
        Class<?> stub = sandbox.bootstrappedClass(StubServer.class);
        // start is static, hence invoke(null), and its result is reset. This runs before
        // super.beforeTest creates the application.
        stub.getMethod("reset").invoke(stub.getMethod("start").invoke(null));
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
