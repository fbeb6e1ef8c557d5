/*
 * Shared base URLs, Paper storage keys, local broadcast actions and navigation menu identifiers;
 * each URL can be overridden by a system property.
 */
package com.privefen.cmchangelog;

public class Constants {

    /**
     * The changelog URL appends "changes/" directly, so an overriding value needs its own trailing
     * slash.
     */
    private static final String URL_BASE_API = System.getProperty("cmchangelog.url.cmApi", "http://app.changelog-api.example/");

    public static final String URL_BASE_CHANGELOG = URL_BASE_API + "changes/";
    public static final String URL_BASE_DEVICES = URL_BASE_API;
    public static final String URL_BASE_CM = System.getProperty("cmchangelog.url.cmDownload", "https://download.cyanogenmod.org/");
    public static final String URL_DEVICE_INFO = System.getProperty("cmchangelog.url.cmWiki", "https://wiki.cyanogenmod.org/w/");

    /**
     * The default device is stored under this key in the default Paper book, apart from the
     * devices book, whose keys are device ids.
     */
    public static final String PAPER_KEY_DEFAULT_DEVICE = "DEFAULT_DEVICE";
    public static final String PAPER_BOOK_DEVICES = "BOOK_DEVICES";

    public static final String INTENT_FILTER_UPDATE_NAVIGATION_MENU = "UPDATE_NAVIGATION_MENU";
    public static final String INTENT_FILTER_UPDATE_DEVICES_LIST = "UPDATE_DEVICE_LIST";

    public static final int MENU_ADD_DEVICE_ID = 1;
    /**
     * Order 1000 against 2000 places add-device above settings.
     */
    public static final int MENU_ADD_DEVICE_ORDER = 1000;

    public static final int MENU_SETTINGS_ID = 2;
    public static final int MENU_SETTINGS_ORDER = 2000;

}
