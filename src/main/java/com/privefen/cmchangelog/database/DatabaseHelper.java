/*
 * Runs schema migrations for the device database. onUpgrade takes the step list from
 * getUpgradeSteps, keeps each step whose version is above the installed schema version, and runs
 * them in list order against the open database. The single listed step adds a text column to the
 * DEVICE table.
 */
package com.privefen.cmchangelog.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.privefen.cmchangelog.model.DeviceDao;
import com.privefen.cmchangelog.model.DeviceDaoMaster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DatabaseHelper extends DeviceDaoMaster.DeviceOpenHelper {

    public DatabaseHelper(Context context, String name) {
        super(context, name);
    }

    public final List<UpgradeStep> getUpgradeSteps() {
        ArrayList<UpgradeStep> upgradeSteps = new ArrayList<>();
        // Steps run in the order they are added here, so later schema versions go after earlier
        // ones.
        upgradeSteps.add(new AddDeviceColumnStep());
        return upgradeSteps;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the steps newer than the installed schema version are run
        Iterable<UpgradeStep> steps = getUpgradeSteps();
        Collection pendingSteps = new ArrayList();
        for (Object element : steps) {
            UpgradeStep step = (UpgradeStep) element;
            // A step equal to oldVersion counts as applied: upgrading from 1 runs the version-2
            // step, and upgrading from 2 runs nothing.
            if (oldVersion < step.getVersion()) {
                pendingSteps.add(element);
            }
        }

        for (UpgradeStep upgradeStep : (List<UpgradeStep>) pendingSteps) {
            upgradeStep.migrate(db);
        }
    }

    public interface UpgradeStep {

        int getVersion();

        void migrate(SQLiteDatabase db);

    }

    public final class AddDeviceColumnStep implements UpgradeStep {

        @Override
        public int getVersion() {
            return 2;
        }

        @Override
        public void migrate(SQLiteDatabase db) {
            // Rows already in DEVICE get 14.1 in the new column.
            db.execSQL("ALTER TABLE DEVICE ADD COLUMN " +
                    DeviceDao.Properties.version.columnName + " TEXT DEFAULT 14.1;");
        }
    }

}
