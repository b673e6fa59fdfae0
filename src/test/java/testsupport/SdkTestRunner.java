/*
 * Runs each test with the SDK's statics reset in that test's sandbox loader, plus, for methods
 * marked Channel, a config JSON set before Robolectric creates the Application; afterwards, it
 * drains pending preference writes.
 */
package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Robolectric, with the SDK's singletons dropped before each test's Application is made, as in a
 * new process (see Fresh).
 */
public class SdkTestRunner extends RobolectricTestRunner {
    public SdkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Set in beforeTest so afterTest reaches the same sandbox's copy of Fresh.
     */
    private ClassLoader loader;

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        loader = sandbox.getRobolectricClassLoader();
        // The runner's own Fresh class sits in a different loader, so its statics are not the ones
        // the test's code sees.
        loader.loadClass(Fresh.class.getName()).getMethod("sdk").invoke(null);
        Channel channel = method.getAnnotation(Channel.class);
        if (channel != null) {
            Properties shipped = new Properties();
            try (Reader in = Files.newBufferedReader(Paths.get("src/main/assets/init.properties"), StandardCharsets.UTF_8)) {
                shipped.load(in);
            }
            JSONObject config = new JSONObject();
            for (String key : shipped.stringPropertyNames()) {
                // Strips the "initparam_" prefix, so "initparam_channel_id" becomes "channel_id".
                config.put(key.substring("initparam_".length()), shipped.getProperty(key));
            }
            // Put after the loop, so the annotation overrides the shipped channel.
            config.put("channel_id", String.valueOf(channel.value()));
            // Must follow Fresh.sdk, which empties initJsonStr, and precede super.beforeTest,
            // which creates the Application.
            loader.loadClass("cn.jj.unioncore.utils.ConfigUtils").getField("initJsonStr").set(null, config.toString());
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // Runs before super.afterTest, so the next test's app start is not blocked.
            loader.loadClass(Fresh.class.getName()).getMethod("quiesce").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
