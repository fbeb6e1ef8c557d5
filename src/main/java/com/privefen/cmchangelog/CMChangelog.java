/*
 * Initialises Paper storage and a global RxJava error handler at startup, then opens a session on
 * the "devices" database. The session is kept on the Application and reached statically through
 * any Context.
 */
package com.privefen.cmchangelog;

import android.app.Application;
import android.content.Context;

import io.paperdb.Paper;
import io.reactivex.plugins.RxJavaPlugins;

import com.privefen.cmchangelog.database.DatabaseHelper;
import com.privefen.cmchangelog.model.DeviceDaoMaster;
import com.privefen.cmchangelog.model.DeviceSession;

public class CMChangelog extends Application {

    private DeviceSession deviceSession;

    public static DeviceSession getDeviceSession(Context context) {
        // The cast holds only if the app's Application class is CMChangelog, and the session is
        // null until onCreate has run.
        return ((CMChangelog) context.getApplicationContext()).deviceSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);
        // Errors that nothing else handles are printed here instead of going to RxJava's default
        // handling, which rethrows them.
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);

        DatabaseHelper dbHelper = new DatabaseHelper(this, "devices");
        DeviceDaoMaster master = new DeviceDaoMaster(dbHelper.getWritableDb());
        deviceSession = master.newSession();
    }
}
