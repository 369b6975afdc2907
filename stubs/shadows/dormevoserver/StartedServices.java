// Stand-in for Android starting the app's own services: Robolectric records Context.startService
// calls (and bindService ones) without running anything. run() gives each recorded start of this app's services to a new
// instance of the service through Robolectric's ServiceController (onCreate, then onStartCommand),
// as Android would; the example and the tests call it where Android would have run the service.
package dormevoserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class StartedServices {
    /** Runs the recorded starts and returns how many there were. */
    public static int run() throws ClassNotFoundException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        int started = 0;
        for (Intent intent; (intent = application.getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) continue; // a bindService Robolectric also records
            started++;
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Every start makes a new instance with its own onCreate, unlike Android, which sends
            // further starts to the instance still running.
            Robolectric.buildService(type, intent).create().startCommand(0, started);
        }
        return started;
    }
}
