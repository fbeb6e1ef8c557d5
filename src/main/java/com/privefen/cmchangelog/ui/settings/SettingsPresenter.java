/*
 * Holds the settings screen's non-UI work: device lookups, job scheduling and notification channel
 * setup. The repository and job scheduler come from lazy delegates built from StoreFactory and
 * JobHelperFactory, so each is created on first use from the provider's context.
 * NotificationHelper, by contrast, is made at once in the constructor.
 */
package com.privefen.cmchangelog.ui.settings;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.privefen.cmchangelog.database.DeviceRepository;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.util.ChangelogJobScheduler;
import com.privefen.cmchangelog.util.NotificationHelper;

import java.util.ArrayList;

public final class SettingsPresenter
{
  private final Lazy jobHelperLazy$delegate;
  private final Lazy storeLazy$delegate;
  private final NotificationHelper notificationHelper;
  
  public SettingsPresenter(ContextProvider paramContextProvider)
  {
    this.storeLazy$delegate = LazyKt.lazy(new StoreFactory(paramContextProvider));
    this.jobHelperLazy$delegate = LazyKt.lazy(new JobHelperFactory(paramContextProvider));
    // Unlike the lazy pair, this reads the context immediately, so the provider must already have
    // an activity when the presenter is built.
    this.notificationHelper = new NotificationHelper(paramContextProvider.getActivityContext());
  }
  
  public final ChangelogJobScheduler getJobHelper()
  {
    return (ChangelogJobScheduler)this.jobHelperLazy$delegate.getValue();
  }
  
  public final DeviceRepository getStore()
  {
    return (DeviceRepository)this.storeLazy$delegate.getValue();
  }
  
  public final ArrayList<ChangelogItem> getUserDevices()
  {
    return getStore().getAllDevices();
  }
  
  public final void refreshJobs()
  {
    getJobHelper().rescheduleJob();
  }
  
  /**
   * true schedules the changelog job and false cancels it, both through the lazily created
   * scheduler.
   */
  public final void setNotificationsEnabled(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      getJobHelper().scheduleJob();
      return;
    }
    getJobHelper().cancelJob();
  }
  
  public final void start()
  {
    this.notificationHelper.createNotificationChannels();
  }
}
