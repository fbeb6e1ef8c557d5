/*
 * Scrapes the nightly builds of one device from the download page. getNightlies fetches the HTML
 * and cuts it into one string per table row after the "<td>nightly</td>" cell. formatData then
 * turns each row that mentions "cm-" plus the version into a Nightly with a date, a download path
 * and a title formatted by Utils.getDateString. parse joins the two steps, and the fetch runs on
 * the io scheduler.
 */
package com.privefen.cmchangelog.service;

import com.privefen.cmchangelog.Constants;
import com.privefen.cmchangelog.Nightly;
import com.privefen.cmchangelog.Utils;

import java.util.ArrayList;

import rx.Observable;
import rx.schedulers.Schedulers;

public class NightlyParser {

    String mDevice;
    String mVersion;
    String format;

    ArrayList<Nightly> mNightlies;

    private static final String URL_NIGHTLIES = Constants.URL_BASE_CM + "?device=__DEVICE__&type=nightly";

    public NightlyParser(String device, String version, String format) {
        mDevice = device;
        mVersion = version;
        mNightlies = new ArrayList<>();
        this.format = format;
    }

    public Observable<ArrayList<Nightly>> parse() {
        String url = URL_NIGHTLIES.replace("__DEVICE__", mDevice);
        Observable<ArrayList<String>> nightlies = getNightlies(url);
        return
                nightlies.map(file -> formatData(file));
    }

    /**
     * Appends to and returns the instance's mNightlies list rather than a fresh one.
     */
    final ArrayList<Nightly> formatData(ArrayList<String> file) {
        if (file == null) {
            return new ArrayList<>();
        } else {
            Nightly tempNightly;
            for (String line : file) {
                if (line.contains("cm-" + mVersion)) {
                    tempNightly = new Nightly();
                    // The date is the text of the last <td> cell. The id runs from "/get/jenkins"
                    // through the end of ".zip".
                    tempNightly.date = line.substring(line.lastIndexOf("<td>") + 4, line.lastIndexOf("</td>"));
                    tempNightly.id = line.substring(line.indexOf("/get/jenkins"), line.indexOf(".zip") + 4);

                    // Takes the file name without ".zip", then strips the "cm-<version>-" prefix
                    // and the "-NIGHTLY-<device>" suffix, leaving only the middle part for date
                    // formatting.
                    String str = line.substring(line.indexOf("cm"), line.indexOf(".zip"));
                    str = str.replace("cm-" + getFormattedDeviceVersion() + "-", "");
                    str = str.replace("-NIGHTLY-" + mDevice.toLowerCase(), "");
                    tempNightly.title = Utils.getDateString(format, str);
                    mNightlies.add(tempNightly);
                }
            }
            return mNightlies;
        }
    }

    private String getFormattedDeviceVersion() {
        // Only version "13" is expanded, to "13.0"; other versions are used as given.
        return mVersion.equals("13") ? mVersion + ".0" : mVersion;
    }

    private Observable<ArrayList<String>> getNightlies(String url) {
        return Observable
                .just(url)
                .map(u -> Utils.getStringFromURL(u))
                .map(html -> {
                    int start, end;
                    ArrayList<String> file = new ArrayList<>();
                    String workingFile = html;
                    end = workingFile.indexOf("</table>");
                    start = workingFile.indexOf("<td>nightly</td>");
                    // Rows come only from the first "<td>nightly</td>" up to the first "</table>".
                    // If either marker is missing, the list stays empty.
                    if (end >= 0 && start >= 0) {
                        workingFile = workingFile.substring(start, end);

                        start = workingFile.indexOf(" <a href=\"/get/jenkins");
                        end = workingFile.indexOf("</tr>");

                        while (start > 0 && end > 0) {
                            file.add(workingFile.substring(start, end));
                            // Skips past the 5 characters of "</tr>" so the next search starts
                            // after the row just taken.
                            workingFile = workingFile.substring(end + 5, workingFile.length());

                            start = workingFile.indexOf(" <a href=\"/get/jenkins");
                            end = workingFile.indexOf("</tr>");
                        }
                    }
                    return file;
                })
                .subscribeOn(Schedulers.io());
    }
}
