// Stand-in for the Peltabex SDK's context (the SDK and its server can't be had here). What the SDK
// would send to its server, each event recorded, is appended as one JSON line to the app's
// files/peltabex/events, so a run can show it.
package com.peltabex.android;

import android.content.Context;
import com.peltabex.android.logger.PeltabexLogger;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import org.json.JSONObject;

public class PeltabexContext {
    private final Context context;
    private final PeltabexLogger logger = new PeltabexLogger();

    PeltabexContext(Context context) {
        this.context = context;
    }

    public PeltabexLogger getLogger() {
        return logger;
    }

    public Context getApplicationContext() {
        return context;
    }

    public synchronized void record(JSONObject event) {
        logger.log(PeltabexLogger.Level.DEBUG, "record " + event);
        File dir = new File(context.getFilesDir(), "peltabex");
        dir.mkdirs();
        try (Writer out = new FileWriter(new File(dir, "events"), true)) {
            out.write(event + "\n");
        } catch (IOException e) {
            logger.log(PeltabexLogger.Level.ERROR, "can't record " + event + ": " + e);
        }
    }
}
