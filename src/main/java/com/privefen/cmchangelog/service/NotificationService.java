package com.privefen.cmchangelog.service;

import a.a.d.d_2;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import b.d.b.g;
import b.d.b.i;
import b.d.b.j;
import b.d.b.m;
import b.d.b.o;
import b.f.e;
import b.l;

import com.privefen.cmchangelog.database.DeviceRepository;
import com.privefen.cmchangelog.api.LineageDownloadApi;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.lineage.LineageChange;
import com.privefen.cmchangelog.util.AndroidUtilsKt;
import com.privefen.cmchangelog.util.NotificationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

public final class NotificationService extends JobService {

  private final b.b_2 store$delegate;
  private final b.b_2 notificationHelper$delegate;
  private final b.b_2 preferences$delegate;
  private final b.b_2 commitNotify$delegate;
  private final b.b_2 buildNotify$delegate;
  private final b.b_2 changeApi$delegate;
  private final b.b_2 nightlyApi$delegate;
  private final a.a.b.a_2 disposables;

  public NotificationService() {
    store$delegate = b.c_2.a((b.d.a.a_2) new StoreInitializer());
    notificationHelper$delegate = b.c_2.a((b.d.a.a_2) new NotificationHelperInitializer());
    preferences$delegate = b.c_2.a((b.d.a.a_2) new PreferencesInitializer());
    commitNotify$delegate = b.c_2.a((b.d.a.a_2) new CommitNotifyInitializer());
    buildNotify$delegate = b.c_2.a((b.d.a.a_2) new BuildNotifyInitializer());
    changeApi$delegate = b.c_2.a((b.d.a.a_2) ChangeApiFactory.instance);
    nightlyApi$delegate = b.c_2.a((b.d.a.a_2) NightlyApiFactory.instance);
    disposables = new a.a.b.a_2();
  }

  private final DeviceRepository getStore() {
    b.b_2 store = this.store$delegate;
    // Each getter's index must follow the order of propertyDelegates; the entry read is not
    // otherwise used.
    e property = propertyDelegates[0];
    return (DeviceRepository) store.a();
  }

  private final NotificationHelper getNotificationHelper() {
    b.b_2 notificationHelper = this.notificationHelper$delegate;
    e property = propertyDelegates[1];
    return (NotificationHelper) notificationHelper.a();
  }

  private final SharedPreferences getPreferences() {
    b.b_2 preferences = this.preferences$delegate;
    e property = propertyDelegates[2];
    return (SharedPreferences) preferences.a();
  }

  private final boolean isCommitNotifyEnabled() {
    b.b_2 commitNotify = this.commitNotify$delegate;
    e property = propertyDelegates[3];
    return ((Boolean) commitNotify.a()).booleanValue();
  }

  private final boolean isBuildNotifyEnabled() {
    b.b_2 buildNotify = this.buildNotify$delegate;
    e property = propertyDelegates[4];
    return ((Boolean) buildNotify.a()).booleanValue();
  }

  private final LineageDownloadApi getChangeApi() {
    b.b_2 changeApi = this.changeApi$delegate;
    e property = propertyDelegates[5];
    return ((LineageDownloadApi) changeApi.a());
  }

  private final LineageDownloadApi getNightlyApi() {
    b.b_2 nightlyApi = this.nightlyApi$delegate;
    e property = propertyDelegates[6];
    return ((LineageDownloadApi) nightlyApi.a());
  }

  /**
   * Returning true keeps the job running until finishJob reports the outcome. An error asks for a
   * reschedule; normal completion does not.
   */
  @Override
  public boolean onStartJob(final android.app.job.JobParameters parameters) {
    // One DeviceUpdate is built per selected device from its change list and its nightly result.
    disposables.a(a.a.c_2.a((Iterable)getNotifyDevices())
        .a((a.a.d.e)new a.a.d.e() {
          public final a.a.c_2 deviceUpdates(ChangelogItem device) {
            i.b(device, "device");
            Object param = a.a.g.a_2.a;
            ChangelogItem item = device;
            a.a.c_2 changes = fetchChanges(item);
            a.a.c_2 nightly = fetchNightly(item);
            a.a.c_2 combined = a.a.c_2.a((org.c.a_2)changes, (org.c.a_2)nightly, (a.a.d.b_2)new a.a.d.b_2() {
              @Override
              public final Object a(Object changes, Object nightly) {
                NightlyBuild nightlyBuild = (NightlyBuild) nightly;
                List list = (List) changes;
                NotificationService service = NotificationService.this;
                ChangelogItem item = device;
                return service.new DeviceUpdate(item, list, nightlyBuild);
              }
            });
            if (combined == null) {
              i.a();
            }
            return combined;
          }

          @Override
          public Object apply(Object o1) {
            return deviceUpdates((ChangelogItem)o1);
          }
        })
        .b(a.a.h.a_2.a())
        .a(a.a.a.b.a_2.a())
        .a((d_2)new d_2() {
          public final void handleUpdate(DeviceUpdate update) {
            NotificationService service = NotificationService.this;
            Object param = update;
            i.a(param, "it");
            service.notifyDevice((DeviceUpdate)param);
          }

          @Override
          public void accept(Object o1) {
            DeviceUpdate update = (DeviceUpdate) o1;
            handleUpdate((DeviceUpdate)update);
          }
        }, (d_2)new d_2() {
          public final void handleError(Throwable error) {
            // Any failure for any device ends the whole run and asks the scheduler to retry.
            finishJob(parameters, true);
          }

          @Override
          public void accept(Object o1) {
            Throwable error = (Throwable) o1;
            handleError((Throwable)error);
          }
        }, (a.a.d.a_2)new a.a.d.a_2() {
          @Override
          public final void a() {
            finishJob(parameters, false);
          }
        }));
    return true;
  }

  /**
   * Subscriptions are dropped so no notification fires after the system stopped the job. Returning
   * true asks for a reschedule.
   */
  @Override
  public boolean onStopJob(android.app.job.JobParameters parameters) {
    disposables.c();
    return true;
  }

  /**
   * jobFinished comes first, then the remaining subscriptions are released.
   */
  private final void finishJob(android.app.job.JobParameters parameters, boolean needsReschedule) {
    jobFinished(parameters, needsReschedule);
    disposables.c();
  }

  /**
   * Returns stored devices whose version equals a code name picked in settings. No saved choice
   * gives an empty set and so no devices.
   */
  private final List<ChangelogItem> getNotifyDevices() {
    DeviceRepository store = getStore();
    i.a(store, "store");
    List<ChangelogItem> allDevices = store.getAllDevices();
    Set notifyDevices = getPreferences().getStringSet("notificationsChooseDevices", (Set)new HashSet());
    // Entries look like "Name [codename]"; the code name is the second group
    final java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("(.+) \\[([A-Za-z0-9]+)]");
    ArrayList codeNames = new ArrayList();
    i.a(notifyDevices, "notifyDevices");
    Iterator iterator = ((Iterable)notifyDevices).iterator();
    final ArrayList codeNames1 = codeNames;
    Iterator item = iterator;
    java.util.regex.Pattern pattern1 = pattern;
    while (iterator.hasNext()) {
      Object line = item.next();
      final String str = (String) line;
      Matcher matcher = pattern1.matcher((CharSequence)str);
      i.a(matcher, "pattern.matcher(it)");
      AndroidUtilsKt.ifMatchFound(matcher, (b.d.a.b_2)new b.d.a.b_2() {
        public final void collectDeviceCode(Matcher it) {
          i.b(it, "it");
          codeNames1.add(it.group(2));
        }

        @Override
        public Object invoke(Object p1) {
          Matcher matcher = (Matcher) p1;
          collectDeviceCode((Matcher)matcher);
          return l.a;
        }
      });
    }
    i.a(allDevices, "allDevices");
    Iterable<ChangelogItem> devices = (Iterable) allDevices;
    Collection collection = (Collection) new ArrayList();
    // Each stored device appears at most once, even when a code name was picked twice.
    for (ChangelogItem device : devices) {
      if (codeNames1.contains(device.version)) {
        collection.add(device);
      }
    }
    return (List) collection;
  }

  /**
   * This holds one device's results for a single run. All three parts are checked for null on
   * creation.
   */
  final class DeviceUpdate {
    private final ChangelogItem device;
    private final List<LineageChange> changes;
    private final NotificationService.NightlyBuild nightly;

    public DeviceUpdate(ChangelogItem device, List<LineageChange> changes, NotificationService.NightlyBuild nightly) {
      i.b(device, "device");
      i.b(changes, "changes");
      i.b(nightly, "nightly");
      this.device = device;
      this.changes = changes;
      this.nightly = nightly;
    }

    public final ChangelogItem getDevice() {
      return this.device;
    }

    public final List<LineageChange> getChanges() {
      return this.changes;
    }

    public final NightlyBuild getNightly() {
      return this.nightly;
    }

  }

  private final void notifyDevice(DeviceUpdate update) {
    // Each kind is checked and notified on its own, so an empty change list still lets a new
    // nightly through.
    Boolean ifValuePresent = !update.getChanges().isEmpty();

    final DeviceUpdate deviceUpdate = update;
    AndroidUtilsKt.runIf((boolean)ifValuePresent, (b.d.a.a_2) new b.d.a.a_2() {
      public final void notifyChanges() {
        DeviceUpdate update = deviceUpdate;
        updateChanges(update.getDevice(), update.getChanges());
      }

      @Override
      public Object invoke() {
        notifyChanges();
        return l.a;
      }
    });

    Boolean ifValuePresent2 = update.getNightly().hasNightly();

    final DeviceUpdate deviceUpdate2 = update;
    AndroidUtilsKt.runIf((boolean)ifValuePresent2, (b.d.a.a_2) new b.d.a.a_2() {
      public final void notifyNightly() {
        DeviceUpdate update = deviceUpdate2;
        updateNightly(update.getDevice(), update.getNightly());
      }

      @Override
      public Object invoke() {
        notifyNightly();
        return l.a;
      }
    });
  }

  /**
   * When commit notifications are off, an empty list is emitted, so a DeviceUpdate still forms and
   * notifyDevice skips it as empty.
   */
  private final a.a.c_2<List<LineageChange>> fetchChanges(ChangelogItem device) {
    a.a.c_2 result;
    if (!isCommitNotifyEnabled()) {
      result = a.a.c_2.a((Object)new ArrayList());
      i.a(result, "Flowable.just(ArrayList())");
    } else {
      result = LineageDownloadApi.DefaultImpls.getChanges$default(getChangeApi(), device.version, 0L, 2, null)
          .c((a.a.d.e)ChangesExtractor.instance);
      i.a(result, "changeApi.getChanges(dev\u2026      .map { it.changes }");
    }
    return result;
  }

  private final void updateChanges(ChangelogItem device, List<LineageChange> changes) {
    Object param1 = device;
    int changeCount = getStore().getChangeCount((ChangelogItem)param1);
    Iterable toCollect = (Iterable)changes;
    // Worked example: ids [50, 49, 48, 47, 46] with stored 48 gives index 2, so 50 and 49 are
    // shown. Stored 46 gives index 4, which caps to 3. A stored 10 gives -1, which also caps to 3.
    Collection collection = (Collection)new ArrayList(b.a.h.a(toCollect, 10));
    Iterator id = toCollect.iterator();
    while (id.hasNext()) {
      Object item = id.next();
      LineageChange change = (LineageChange) item;
      collection.add(change.getId());
    }
    List ids = (List) collection;
    int newHeadIndex = ids.indexOf(changeCount);
    // Index 0 means the newest change is the one already seen. Returning here also leaves the
    // stored id untouched.
    if (newHeadIndex == 0) {
      return;
    }
    // Unknown or distant last change: notify at most the three newest
    boolean appNewHead = newHeadIndex != -1 && newHeadIndex < 4;
    // Lists of three or fewer are shown in full, so subList never goes past the end.
    if (!appNewHead) {
      if (ids.size() > 3) {
        newHeadIndex = 3;
      } else {
        newHeadIndex = ids.size();
      }
    }
    LineageChange latest = (LineageChange) b.a.h.d(changes);
    // The id is saved before notifying, so a change is not announced again on the next run even if
    // showing it fails.
    if (latest != null) {
      getStore().saveChangeCount((ChangelogItem)param1, latest.getId());
    }

    // These are the entries ahead of the last seen id, which with this slice means the list runs
    // newest first.
    List mostRecent = changes.subList(0, newHeadIndex);

    getNotificationHelper().showCommitNotifications((ChangelogItem)param1, mostRecent);
  }

  /**
   * When build notifications are off, an empty NightlyBuild is emitted; its hasNightly is false,
   * so no build notification follows.
   */
  private final a.a.c_2<NightlyBuild> fetchNightly(ChangelogItem device) {
    a.a.c_2 result;
    if (!isBuildNotifyEnabled()) {
      result = a.a.c_2.a(new NightlyBuild(new ArrayList()));
      i.a(result, "Flowable.just(Nightly(ArrayList()))");
    } else {
      result = getNightlyApi().getNightlyIncrements(device.version)
          .a((a.a.d.e)new a.a.d.e() {
            public final NightlyBuild toNightlyBuild(ArrayList it) {
              i.b(it, "it");
              return new NightlyBuild(it);
            }

            @Override
            public Object apply(Object o1) {
              ArrayList it = (ArrayList) o1;
              return toNightlyBuild((ArrayList)it);
            }
          })
          .f_();
      i.a(result, "nightlyApi.getNightlies(\u2026            .toFlowable()");
    }
    return result;
  }

  /**
   * A missing id counts as -1. A build is announced only when its id is strictly greater than the
   * saved timestamp, so an equal id on a later run stays silent.
   */
  private final void updateNightly(ChangelogItem device, NightlyBuild nightly) {
    Long whenLong = nightly.getBuildId();
    long when;
    if (whenLong != null) {
      when = whenLong;
    } else {
      when = -1L;
    }
    Object param1 = device;
    // The timestamp is saved before the notification is shown, which keeps reruns from repeating
    // it.
    if (when > getStore().getNightlyTimestamp((ChangelogItem)param1)) {
      getStore().saveNightlyTimestamp((ChangelogItem)param1, when);
      getNotificationHelper().showBuildNotification((ChangelogItem)param1, when, nightly.getBuildName());
    }
  }

  final class NightlyBuild {
    private final boolean hasNightly;
    private final Long buildId;
    private final String buildName;

    /**
     * An empty list means no nightly: id -1 and name "". Otherwise both come from the same chosen
     * entry, a as the id and b as the name.
     */
    public NightlyBuild(ArrayList<android.support.v4.f.j<Long, String>> list) {
      i.b(list, "list");
      hasNightly = !((Collection)list).isEmpty();
      buildId = (Long)(hasNightly ? ((android.support.v4.f.j)b.a.h.e((List)list)).a : Long.valueOf(-1L));
      String str;
      if (hasNightly) {
        str = (String)((android.support.v4.f.j)b.a.h.e((List)list)).b;
      } else {
        str = "";
      }
      buildName = str;
    }

    public final boolean hasNightly() {
      return hasNightly;
    }

    public final Long getBuildId() {
      return buildId;
    }

    public final String getBuildName() {
      return buildName;
    }

  }

  static final e[] propertyDelegates = new e[]{(e) o.a(new m(o.a(NotificationService.class), "store", "getStore()Lcom/privefen/cmchangelog/domain/db/Store;")), (e) o.a(new m(o.a(NotificationService.class), "notificationHelper", "getNotificationHelper()Lcom/privefen/cmchangelog/util/NotificationUtils;")), (e) o.a(new m(o.a(NotificationService.class), "preferences", "getPreferences()Landroid/content/SharedPreferences;")), (e) o.a(new m(o.a(NotificationService.class), "commitNotify", "getCommitNotify()Z")), (e) o.a(new m(o.a(NotificationService.class), "buildNotify", "getBuildNotify()Z")), (e) o.a(new m(o.a(NotificationService.class), "changeApi", "getChangeApi()Lcom/privefen/cmchangelog/domain/rest/lineage/ILineageDownloadAPI;")), (e) o.a(new m(o.a(NotificationService.class), "nightlyApi", "getNightlyApi()Lcom/privefen/cmchangelog/domain/rest/lineage/ILineageDownloadAPI;"))};

  private final class StoreInitializer extends j implements b.d.a.a_2 {
    StoreInitializer() {
      super(0);
    }

    public final DeviceRepository compute() {
      return DeviceRepository.getInstance(getApplicationContext());
    }

    @Override
    public DeviceRepository invoke() {
      return compute();
    }

  }
  private final class NotificationHelperInitializer extends j implements b.d.a.a_2 {
    NotificationHelperInitializer() {
      super(0);
    }

    public final NotificationHelper compute() {
      return new NotificationHelper((Context)NotificationService.this);
    }

    @Override
    public NotificationHelper invoke() {
      return compute();
    }

  }
  private final class PreferencesInitializer extends j implements b.d.a.a_2 {
    PreferencesInitializer() {
      super(0);
    }

    public final SharedPreferences compute() {
      return PreferenceManager.getDefaultSharedPreferences((Context)NotificationService.this);
    }

    @Override
    public SharedPreferences invoke() {
      return compute();
    }

  }
  private final class CommitNotifyInitializer extends j implements b.d.a.a_2 {
    CommitNotifyInitializer() {
      super(0);
    }

    /**
     * Whether the commits channel is enabled decides if changes are fetched at all for this
     * service instance.
     */
    public final boolean compute() {
      return getNotificationHelper().isChannelEnabled("com.privefen.cmchangelog.Commits");
    }

    @Override
    public Boolean invoke() {
      return Boolean.valueOf(compute());
    }

  }
  private final class BuildNotifyInitializer extends j implements b.d.a.a_2 {
    BuildNotifyInitializer() {
      super(0);
    }

    /**
     * Whether the builds channel is enabled decides if nightly builds are fetched at all for this
     * service instance.
     */
    public final boolean compute() {
      return getNotificationHelper().isChannelEnabled("com.privefen.cmchangelog.Builds");
    }

    @Override
    public Boolean invoke() {
      return Boolean.valueOf(compute());
    }

  }

  /**
   * Each factory builds its own LineageDownloadApi through Companion.create().
   */
  static final class ChangeApiFactory extends j implements b.d.a.a_2 {
    public static final NotificationService.ChangeApiFactory instance;

    ChangeApiFactory() {
      super(0);
    }

    public final LineageDownloadApi createChangeApi() {
      return LineageDownloadApi.Companion.create();
    }

    @Override
    public LineageDownloadApi invoke() {
      return createChangeApi();
    }

    static {
      instance = new NotificationService.ChangeApiFactory();
    }

  }
  static final class NightlyApiFactory extends j implements b.d.a.a_2 {
    public static final NotificationService.NightlyApiFactory instance;

    NightlyApiFactory() {
      super(0);
    }

    public final LineageDownloadApi createNightlyApi() {
      return LineageDownloadApi.Companion.create();
    }

    @Override
    public LineageDownloadApi invoke() {
      return createNightlyApi();
    }

    static {
      instance = new NotificationService.NightlyApiFactory();
    }

  }
  public static final NotificationService.Companion Companion = new NotificationService.Companion((g)null);
  public static final class Companion {
    private Companion() {
      
    }

    public Companion(g marker$iv) {
      this();
    }
  }
}
