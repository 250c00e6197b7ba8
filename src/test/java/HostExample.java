import com.lanneza.third.fx.evdelix.EvdeLixPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric creates the application from the manifest, as a device would, and each
 * host's part then drives the project's code. Run with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("app name: " + EvdeLixPlugins.getAppName(RuntimeEnvironment.getApplication()));
    }
}
