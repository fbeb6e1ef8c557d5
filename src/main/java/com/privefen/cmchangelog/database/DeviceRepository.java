/*
 * Single shared access point for stored devices and per-version settings. Device rows are read and
 * written through the greenDAO DeviceDao from the app's session. Counters, timestamps, info
 * strings and the most recent device live in the "params" SharedPreferences. Inserts and deletes
 * run on the io scheduler and deliver on the main thread, where registered listeners are told of
 * the change before the result passes on. fetchDevices is also asynchronous, but the other queries
 * run on the caller's thread. The Context given to the first getInstance call fixes the DAO and
 * preferences for the process.
 */
package com.privefen.cmchangelog.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.privefen.cmchangelog.CMChangelog;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.DeviceDao;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.query.LazyList;

public class DeviceRepository {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DeviceRepository instance;
    private DeviceDao deviceDao;
    private SharedPreferences preferences;
    /**
     * Each is called with onChanged on the main thread after every insert or delete made through
     * storeDevice or removeDevice.
     */
    private ArrayList<Listener> listeners;

    private DeviceRepository(Context context) {
        deviceDao = CMChangelog.getDeviceSession(context).getDeviceDao();
        preferences = context.getSharedPreferences("params", Context.MODE_PRIVATE);

        listeners = new ArrayList<>();
    }

    public interface Listener {
        void onChanged();
    }

    /**
     * Later calls ignore the context argument and return the existing instance.
     */
    public static DeviceRepository getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceRepository(context);
        }
        return instance;
    }

    /**
     * Queries the DB for devices. Accepts a dummy {@param integer}
     * parameter so it can be used as a mapping lambda
     */
    private List<ChangelogItem> queryDevices(Integer integer) throws Exception {
        // Returns every row, with no ordering applied.
        return deviceDao
                .queryBuilder()
                .list();
    }

    /**
     * Deletes the given {@param device} from the db by its key.
     * Accepts a dummy {@param integer} parameter so it can be used as a mapping lambda
     */
    private Boolean deleteDevice(ChangelogItem device, Integer integer) throws Exception {
        // Always reports true, whether or not a row with that key existed.
        deviceDao.deleteByKey(device.getKey());
        return true;
    }

    private Long insertDevice(ChangelogItem device, Integer integer) throws Exception {
        // greenDAO returns the row id of the inserted entity.
        return deviceDao.insert(device);
    }

    private ChangelogItem findDevice(String deviceName) {
        return deviceDao
                .queryBuilder()
                .where(DeviceDao.Properties.codeName.eq(deviceName))
                .unique();
    }

    /**
     * The value is ignored; each listener only learns that something changed. The overload lets
     * both the Long and the Boolean streams call notifyListeners.
     */
    private void notifyListeners(Long inserted) throws Exception {
        for (Listener listener : listeners) {
            listener.onChanged();
        }
    }

    private void notifyListeners(Boolean deleted) throws Exception {
        for (Listener listener : listeners) {
            listener.onChanged();
        }
    }

    public Flowable<Long> storeDevice(ChangelogItem device) {
        // The dummy seed makes the insert lazy: nothing is written until someone subscribes.
        // Because doOnNext comes after observeOn, listeners run on the main thread.
        return Flowable.just(1)
                .map(integer -> insertDevice(device, integer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(result -> {
                    notifyListeners(result);
                });
    }

    public Flowable<Boolean> removeDevice(ChangelogItem device) {
        // Same pattern as storeDevice: the delete runs on io when subscribed, and listeners are
        // notified on the main thread.
        return Flowable.just(1).map(integer -> {
            Boolean deleted = deleteDevice(device, integer);
            return deleted;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(result -> {
                    notifyListeners(result);
                });
    }

    public ArrayList<ChangelogItem> getAllDevices() {
        // Synchronous: runs the query on the calling thread and copies the result into an
        // ArrayList.
        return new ArrayList<>(deviceDao.queryBuilder().list());
    }

    public Single<ArrayList<ChangelogItem>> fetchDevices() {
        return Single.just(1)
                .map(integer -> queryDevices(integer))
                .map(ArrayList::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public ChangelogItem getFirstDevice() {
        LazyList<ChangelogItem> devices = deviceDao.queryBuilder().listLazy();
        // The lazy list loads entities only on access, so at most the first row is read.
        return devices.isEmpty() ? null : devices.get(0);
    }

    public boolean isDeviceStored(ChangelogItem device) {
        // The item's hash field is compared against the id column.
        return hasDeviceWithId(device.hash);
    }

    public boolean hasDeviceWithId(int id) {
        LazyList<ChangelogItem> devices = deviceDao.queryBuilder().where(DeviceDao.Properties.id.eq(id)).listLazy();
        return !devices.isEmpty();
    }

    public ChangelogItem getMostRecentDevice() {
        // The saved string is matched against codeName by findDevice, so null comes back when no
        // row matches.
        String lastShown = preferences.getString("most_recent_device", "");
        return findDevice(lastShown);
    }

    public String getInfo(ChangelogItem device) {
        // Keyed by version alone, so every device with the same version shares one value; version
        // 15.1 reads "info_15.1".
        return preferences.getString("info_" + device.version, null);
    }

    public int getChangeCount(ChangelogItem device) {
        // Gives -1 when no count was saved for this version.
        return preferences.getInt("change_" + device.version, -1);
    }

    public long getNightlyTimestamp(ChangelogItem device) {
        // Gives -1 when no timestamp was saved for this version.
        return preferences.getLong("nightly_" + device.version, -1L);
    }

    public void saveChangeCount(ChangelogItem device, int count) {
        // apply makes the value visible to reads at once and writes it to disk in the background.
        preferences.edit().putInt("change_" + device.version, count).apply();
    }

    public void saveNightlyTimestamp(ChangelogItem device, long timestamp) {
        preferences.edit().putLong("nightly_" + device.version, timestamp).apply();
    }

    public void saveInfo(ChangelogItem device, String info) {
        preferences.edit().putString("info_" + device.version, info).apply();
    }

    public void setMostRecentDevice(ChangelogItem device) {
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null clears the entry instead of storing anything.
        if (device == null) {
            editor = editor.remove("most_recent_device");
        } else {
            editor = editor.putString("most_recent_device", device.version);
        }
        editor.apply();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public String getPreference(String key) {
        // Gives "-" when the key has never been set.
        return preferences.getString(key, "-");
    }

    public void setPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
