/*
 * Posts system notifications for new device builds and new commits, and reports whether each kind
 * is switched on. On API 26 and later both kinds go to the two channels registered by
 * createNotificationChannels. That method must run before posting, because the system drops
 * notifications for unknown channels. On API 24 and later notifications are bundled under a group
 * summary, while earlier versions get a single combined notification. Below API 26,
 * isChannelEnabled falls back to user preference flags chosen by channel ID.
 */
package com.privefen.cmchangelog.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.lineage.LineageChange;
import com.privefen.cmchangelog.ui.main.MainActivity;

import java.util.List;

public class NotificationHelper {
    private Context context;
    private NotificationManagerCompat notificationManager;
    private SharedPreferences preferences;

    /**
     * Set after the build summary is posted, so each helper instance posts that summary at most
     * once. A new instance posts it again.
     */
    private boolean nightlyShown = false;

    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void createNotificationChannels() {
        // Notification channels only exist from API 26, so earlier versions have nothing to
        // register.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationChannel commitsChannel = new NotificationChannel(
                "com.privefen.cmchangelog.Commits",
                context.getString(R.string.title_commits),
                NotificationManager.IMPORTANCE_DEFAULT);

        commitsChannel.setShowBadge(true);

        NotificationChannel buildsChannel = new NotificationChannel(
                "com.privefen.cmchangelog.Builds",
                context.getString(R.string.title_builds),
                NotificationManager.IMPORTANCE_DEFAULT);

        buildsChannel.setShowBadge(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With no notification service the channels are not created. Re-creating an existing
        // channel leaves the user's settings for it in place.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(commitsChannel);
            notificationManager.createNotificationChannel(buildsChannel);
        }
    }

    public void showBuildNotification(ChangelogItem device, long date, String downloadUrl) {
        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        // Fixed request code 111 with FLAG_UPDATE_CURRENT means a pending intent matching the same
        // view intent is reused and refreshed rather than duplicated.
        PendingIntent downloadPendingIntent = PendingIntent.getActivity(context, 111, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent clickIntent = new Intent(context, MainActivity.class);
        clickIntent.setAction("com.privefen.cmchangelog.ACTION_NOTIFICATION_CLICK");
        Bundle extras = new Bundle();
        extras.putSerializable("device", device);
        clickIntent.putExtras(extras);

        // A request code taken from the device hash keeps one pending intent per device.
        // FLAG_UPDATE_CURRENT swaps in the latest serialized device extra.
        PendingIntent clickPendingIntent = PendingIntent.getActivity(context, device.hashCode(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Each version string gets one ID, so a second build notification for the same version
        // replaces the first instead of stacking. For example, version v gives the hash of
        // "vnightlies".
        int notificationId = (device.version + "nightlies").hashCode();

        // The group summary is only needed where bundling exists (API 24 and later) and only once
        // per instance. Its ID is the hash of "Nightly Builds", which keeps it apart from the
        // per-version IDs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !nightlyShown) {
            // Android Nougat Bundled Notification
            Notification nightliesSummaryNotification = new NotificationCompat.Builder(context, "com.privefen.cmchangelog.Builds")
                    .setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.teal_500))
                    .setSmallIcon(R.drawable.ic_los_download_24)
                    .setStyle(new NotificationCompat.InboxStyle().setSummaryText("Nightly Builds"))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setGroup("nightlyNotifications")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setGroupSummary(true)
                    .build();

            notificationManager.notify("Nightly Builds".hashCode(), nightliesSummaryNotification);
            nightlyShown = true;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.privefen.cmchangelog.Builds")
                .setContentTitle((CharSequence) device.title)
                .setContentText(AppUtils.formatDate(date, "d, MMM yyyy"))
                .setSmallIcon(R.drawable.ic_los_download_24)
                .setContentIntent(clickPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.teal_500))
                .addAction(R.drawable.ic_download_24, "Download", downloadPendingIntent);

        // Using the same group key as the summary bundles this notification beneath it. Older
        // versions show it on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setGroup("nightlyNotifications");
        }

        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }

    public void showCommitNotifications(ChangelogItem device, List<LineageChange> changes) {
        Intent clickIntent = new Intent(context, MainActivity.class);
        clickIntent.setAction("com.privefen.cmchangelog.ACTION_NOTIFICATION_CLICK");
        Bundle extras = new Bundle();
        extras.putSerializable("device", device);
        clickIntent.putExtras(extras);

        PendingIntent clickPendingIntent = PendingIntent.getActivity(context, device.hashCode(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The "changes" suffix keeps this ID apart from the build notification ID for the same
        // version.
        int notificationId = (device.version + "changes").hashCode();

        // On API 24 and later this posts a summary plus one child per change. They are grouped by
        // version string, so each version bundles separately. The summary uses notificationId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android Nougat Bundled Notifications
            String summary = device.version;
            Notification summaryNotification = new NotificationCompat.Builder(context, "com.privefen.cmchangelog.Commits")
                    .setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.teal_500))
                    .setSmallIcon(R.drawable.ic_los_24)
                    .setStyle(new NotificationCompat.InboxStyle().setSummaryText(device.title))
                    .setContentIntent(clickPendingIntent)
                    .setGroup(summary)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setGroupSummary(true)
                    .build();

            notificationManager.notify(notificationId, summaryNotification);

            // With an empty list only the summary is posted.
            for (LineageChange change : changes) {
                Notification commitNotification = new NotificationCompat.Builder(context, "com.privefen.cmchangelog.Commits")
                        .setContentTitle((CharSequence) change.getSubject())
                        .setContentText(change.getProject())
                        .setSmallIcon(R.drawable.ic_los_24)
                        .setSubText(device.title)
                        .setContentIntent(clickPendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.teal_500))
                        .setGroup(summary)
                        .build();

                // Each child ID is the device hash plus the change ID, so posting the same change
                // again for the same device replaces its notification.
                notificationManager.notify(device.hashCode() + change.getId(), commitNotification);
            }
        } else {
            // Before API 24 a single inbox-style notification lists each change subject on its own
            // line under the device title. A later call replaces it through the same ID.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(device.title);
            for (LineageChange change : changes) {
                inboxStyle.addLine(change.getSubject());
            }

            Notification pre7Notification = new NotificationCompat.Builder(context, "com.privefen.cmchangelog.Commits")
                    .setSmallIcon(R.drawable.ic_los_24)
                    .setContentTitle((CharSequence) device.title)
                    .setStyle(inboxStyle)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(clickPendingIntent)
                    .build();

            notificationManager.notify(notificationId, pre7Notification);
        }
    }

    public boolean isChannelEnabled(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On API 26 and later the user's channel setting decides, and importance NONE means
            // the channel is blocked.
            return notificationManager != null && notificationManager.getNotificationChannel(channelId).getImportance() != NotificationManager.IMPORTANCE_NONE;
        } else {
            // Any ID other than the builds channel reads the commit preference. A preference that
            // was never set counts as disabled.
            String prefKey = channelId.equals("com.privefen.cmchangelog.Builds") ? "notificationTypeBuild" : "notificationTypeCommit";
            return preferences.getBoolean(prefKey, false);
        }
    }
}
