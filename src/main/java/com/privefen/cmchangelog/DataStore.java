package com.privefen.cmchangelog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.privefen.cmchangelog.activity.DeviceManagerActivity;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DataStore {

    /**
     * Get the list of user added devices
     *
     * @return list of devices from paper
     */
    public static ArrayList<Device> getDevicesFromPaper() {
        ArrayList<Device> devices = new ArrayList<>();
        List<String> keys = Paper.book(Constants.PAPER_BOOK_DEVICES).getAllKeys();
        for (String key : keys) {
            devices.add(Paper.book(Constants.PAPER_BOOK_DEVICES).read(key));
        }
        return devices;
    }

    /**
     * Write the given device into Paper storage.
     * This method automatically notifies the app that a new device has been added.
     *
     * @param mContext context
     * @param device   device to be written
     */
    public static void writeDeviceToPaper(Context mContext, Device device) {
        // The device id as text is the storage key, so a device with an existing id replaces the
        // stored one.
        Observable.just(String.valueOf(device.id))
                .map(key -> {
                    // The disk write runs on the io scheduler; the toast and broadcast run on the
                    // main thread only after the write returns, so listeners reload the saved
                    // data.
                    Paper.book(Constants.PAPER_BOOK_DEVICES).write(key, device);
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(written -> {
                    String msg = mContext.getString(R.string.added_x_to_devices, device.name);
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(new Intent(Constants.INTENT_FILTER_UPDATE_DEVICES_LIST));
                });
    }

    /**
     * Deletes the given device from the Paper storage.
     *
     * @param mContext context
     * @param device   device to be deleted
     */
    public static void deleteDeviceFromPaper(Context mContext, Device device) {
        // Deletion shouldn't happen if it's the only device in the list
        Observable.just(String.valueOf(device.id))
                .map(key -> {
                    boolean success;
                    // Deletion is refused only when exactly one key is stored. With more keys, an
                    // id that isn't stored still reports success.
                    int count = Paper.book(Constants.PAPER_BOOK_DEVICES).getAllKeys().size();
                    if (count == 1) {
                        success = false;
                    } else {
                        Paper.book(Constants.PAPER_BOOK_DEVICES).delete(key);
                        success = true;
                    }
                    return success;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delete -> {
                            // False only comes from the single-device case above.
                            if (!delete) {
                                Toast.makeText(mContext, R.string.error_only_device, Toast.LENGTH_SHORT).show();
                            } else {
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                        new Intent(Constants.INTENT_FILTER_UPDATE_DEVICES_LIST)
                                );
                            }
                        }
                );
    }


    /**
     * Find the device saved in Paper with the given ID
     *
     * @param id the ID of the device to be fetched
     * @return the device read from Paper DB
     */
    public static Device findDeviceFromId(int id) {
        return Paper.book(Constants.PAPER_BOOK_DEVICES).read(String.valueOf(id));
    }

    /**
     * Checks if the passed device exists in the DB
     *
     * @param device device to find
     * @return true if the device is present in Paper DB. False otherwise.
     */
    public static boolean exists(Device device) {
        // Matches by Device.equals, which compares name, codeName and version text and ignores id.
        // A device re-created with a new random id still counts as present.
        return getDevicesFromPaper().contains(device);
    }

    /**
     * Get the default device from the paper storage.
     * If not found, the last device in the devices list is considered as the default device.
     *
     * @return the retrieved device
     */
    public static Device getDefaultDevice() {
        // getLastDevice is evaluated before the read even when a default is stored, so every
        // device is loaded on each call.
        Device defaultDevice = Paper.book().read(Constants.PAPER_KEY_DEFAULT_DEVICE, getLastDevice());

        // Check if the list does not contain the device read from paper.
        // This can happen if the user deletes the default device from the list.
        if (!Paper.book(Constants.PAPER_BOOK_DEVICES).exist(String.valueOf(defaultDevice.id))) {
            // The stored default is checked by its id key only, so a kept entry with changed
            // fields still counts.
            defaultDevice = getLastDevice();
        }
        return defaultDevice;
    }

    /**
     * Set the specified device as the default one for change log display
     *
     * @param device device to set as default
     */
    public static void setDefaultDevice(Device device) {
        // The write is asynchronous, so getDefaultDevice called right after may still return the
        // previous default.
        Observable.just(device)
                .map(selectedDevice -> Paper.book().write(Constants.PAPER_KEY_DEFAULT_DEVICE, selectedDevice))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Get the last saved device
     *
     * @return the last saved device
     */
    public static Device getLastDevice() {
        ArrayList<Device> list = getDevicesFromPaper();
        // Null when nothing is stored. "Last" means the last key in the order getAllKeys returns.
        if (list.isEmpty()) return null;
        return list.get(list.size() - 1);
    }

    /**
     * Checks if the device list is empty or not
     *
     * @return true if the list is empty. False otherwise.
     */
    public static boolean isListEmpty() {
        return getDevicesFromPaper().isEmpty();
    }

    /**
     * Start the activity that lets the user set up the devices.
     *
     * @param context context
     */
    public static void setupFirstDevicesIfNecessary(Context context) {
        Intent i = new Intent(context, DeviceManagerActivity.class);
        // Always starts the activity; the caller decides whether it is needed. The extra key must
        // match the one the activity reads.
        i.putExtra("PICK_MANDATORY", true);
        context.startActivity(i);
    }
}
