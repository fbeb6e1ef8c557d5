/*
 * Runs as an Android job that checks each device the user chose and shows notifications for new
 * commits and new nightly builds. onStartJob streams the chosen devices, fetches changes and
 * nightly increments for each, zips the two into a DeviceUpdate, and passes each update on the
 * main thread to notifyDevice. notifyDevice compares against values stored in DeviceRepository
 * (last change id, last nightly timestamp), saves the new values and shows notifications.
 * Dependencies are created lazily on first use, and the job's subscription lives in one
 * CompositeDisposable that is cleared when the job finishes or is stopped.
 */
package com.privefen.cmchangelog.service;

import io.reactivex.functions.Consumer;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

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

  /**
   * Each lazy is computed once per service instance on its first getter call, so the two channel
   * flags are read once and kept for this instance's lifetime.
   */
  private final kotlin.Lazy store$delegate;
  private final kotlin.Lazy notificationHelper$delegate;
  private final kotlin.Lazy preferences$delegate;
  private final kotlin.Lazy commitNotify$delegate;
  private final kotlin.Lazy buildNotify$delegate;
  private final kotlin.Lazy changeApi$delegate;
  private final kotlin.Lazy nightlyApi$delegate;
  /**
   * Holds the job's single subscription so onStopJob and finishJob can cancel it.
   */
  private final io.reactivex.disposables.CompositeDisposable disposables;

  public NotificationService() {
    store$delegate = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) new StoreInitializer());
    notificationHelper$delegate = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) new NotificationHelperInitializer());
    preferences$delegate = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) new PreferencesInitializer());
    commitNotify$delegate = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) new CommitNotifyInitializer());
    buildNotify$delegate = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) new BuildNotifyInitializer());
    // The factories are shared singletons, but each lazy calls its own factory, so create() runs
    // separately for each API that is used.
    changeApi$delegate = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) ChangeApiFactory.instance);
    nightlyApi$delegate = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) NightlyApiFactory.instance);
    disposables = new io.reactivex.disposables.CompositeDisposable();
  }

  private final DeviceRepository getStore() {
    return (DeviceRepository) this.store$delegate.getValue();
  }

  private final NotificationHelper getNotificationHelper() {
    return (NotificationHelper) this.notificationHelper$delegate.getValue();
  }

  private final SharedPreferences getPreferences() {
    return (SharedPreferences) this.preferences$delegate.getValue();
  }

  private final boolean isCommitNotifyEnabled() {
    return ((Boolean) this.commitNotify$delegate.getValue()).booleanValue();
  }

  private final boolean isBuildNotifyEnabled() {
    return ((Boolean) this.buildNotify$delegate.getValue()).booleanValue();
  }

  private final LineageDownloadApi getChangeApi() {
    return (LineageDownloadApi) this.changeApi$delegate.getValue();
  }

  private final LineageDownloadApi getNightlyApi() {
    return (LineageDownloadApi) this.nightlyApi$delegate.getValue();
  }

  /**
   * Returns true so the system keeps the job running until finishJob calls jobFinished. Work is
   * subscribed on the io scheduler and results come back on the main thread. An error from any
   * device ends the whole stream and asks for a reschedule, while normal completion finishes
   * without one.
   */
  @Override
  public boolean onStartJob(final android.app.job.JobParameters parameters) {
    disposables.add(io.reactivex.Flowable.fromIterable((Iterable)getNotifyDevices())
        .flatMap((io.reactivex.functions.Function)new io.reactivex.functions.Function() {
          public final io.reactivex.Flowable deviceUpdates(ChangelogItem device) {
            Intrinsics.checkParameterIsNotNull(device, "device");
            ChangelogItem item = device;
            io.reactivex.Flowable changes = fetchChanges(item);
            io.reactivex.Flowable nightly = fetchNightly(item);
            // zip emits one DeviceUpdate per pair of values from the two sources, so a device
            // where either source emits nothing yields no update, and an error from either source
            // fails the stream.
            io.reactivex.Flowable combined = io.reactivex.Flowable.zip((org.reactivestreams.Publisher)changes, (org.reactivestreams.Publisher)nightly, (io.reactivex.functions.BiFunction)new io.reactivex.functions.BiFunction() {
              @Override
              public final Object apply(Object changes, Object nightly) {
                NightlyBuild nightlyBuild = (NightlyBuild) nightly;
                List list = (List) changes;
                NotificationService service = NotificationService.this;
                ChangelogItem item = device;
                return service.new DeviceUpdate(item, list, nightlyBuild);
              }
            });
            if (combined == null) {
              Intrinsics.throwNpe();
            }
            return combined;
          }

          @Override
          public Object apply(Object o1) {
            return deviceUpdates((ChangelogItem)o1);
          }
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe((Consumer)new Consumer() {
          public final void handleUpdate(DeviceUpdate update) {
            NotificationService service = NotificationService.this;
            Object param = update;
            Intrinsics.checkExpressionValueIsNotNull(param, "it");
            service.notifyDevice((DeviceUpdate)param);
          }

          @Override
          public void accept(Object o1) {
            DeviceUpdate update = (DeviceUpdate) o1;
            handleUpdate((DeviceUpdate)update);
          }
        }, (Consumer)new Consumer() {
          // A failure for one device, such as a network error, cancels the devices still pending
          // as well.
          public final void handleError(Throwable error) {
            finishJob(parameters, true);
          }

          @Override
          public void accept(Object o1) {
            Throwable error = (Throwable) o1;
            handleError((Throwable)error);
          }
        }, (io.reactivex.functions.Action)new io.reactivex.functions.Action() {
          @Override
          public final void run() {
            finishJob(parameters, false);
          }
        }));
    return true;
  }

  @Override
  public boolean onStopJob(android.app.job.JobParameters parameters) {
    disposables.clear();
    return true;
  }

  /**
   * Both the error path and the completion path end here, so the set is emptied before this
   * instance runs another job.
   */
  private final void finishJob(android.app.job.JobParameters parameters, boolean needsReschedule) {
    jobFinished(parameters, needsReschedule);
    disposables.clear();
  }

  /**
   * Returns the stored devices whose version equals a code name taken from the chosen-device
   * preference. Example: the entry "Alpha [a1]" gives "a1", so a stored device with version "a1"
   * is kept. Entries the pattern rejects are dropped; with no preference saved, the empty default
   * set gives an empty list and the job completes without any network call.
   */
  private final List<ChangelogItem> getNotifyDevices() {
    DeviceRepository store = getStore();
    Intrinsics.checkExpressionValueIsNotNull(store, "store");
    List<ChangelogItem> allDevices = store.getAllDevices();
    Set notifyDevices = getPreferences().getStringSet("notificationsChooseDevices", (Set)new HashSet());
    // Entries look like "Name [codename]"; the code name is the second group
    final java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("(.+) \\[([A-Za-z0-9]+)]");
    ArrayList codeNames = new ArrayList();
    Intrinsics.checkExpressionValueIsNotNull(notifyDevices, "notifyDevices");
    Iterator iterator = ((Iterable)notifyDevices).iterator();
    while (iterator.hasNext()) {
      Object line = iterator.next();
      final String str = (String) line;
      Matcher matcher = pattern.matcher((CharSequence)str);
      Intrinsics.checkExpressionValueIsNotNull(matcher, "pattern.matcher(it)");
      // Adds the second group for each entry that ifMatchFound accepts; an entry it rejects adds
      // nothing.
      AndroidUtilsKt.ifMatchFound(matcher, (kotlin.jvm.functions.Function1)new kotlin.jvm.functions.Function1() {
        public final void collectDeviceCode(Matcher it) {
          Intrinsics.checkParameterIsNotNull(it, "it");
          codeNames.add(it.group(2));
        }

        @Override
        public Object invoke(Object p1) {
          Matcher matcher = (Matcher) p1;
          collectDeviceCode((Matcher)matcher);
          return Unit.INSTANCE;
        }
      });
    }
    Intrinsics.checkExpressionValueIsNotNull(allDevices, "allDevices");
    Iterable<ChangelogItem> devices = (Iterable) allDevices;
    Collection collection = (Collection) new ArrayList();
    // The filter walks allDevices, so a code name listed twice in the preference still returns
    // that device once, in stored order.
    for (ChangelogItem device : devices) {
      if (codeNames.contains(device.version)) {
        collection.add(device);
      }
    }
    return (List) collection;
  }

  /**
   * Bundles one device with its fetched changes and nightly info so notifyDevice can handle both;
   * the constructor rejects null for all three.
   */
  final class DeviceUpdate {
    private final ChangelogItem device;
    private final List<LineageChange> changes;
    private final NotificationService.NightlyBuild nightly;

    public DeviceUpdate(ChangelogItem device, List<LineageChange> changes, NotificationService.NightlyBuild nightly) {
      Intrinsics.checkParameterIsNotNull(device, "device");
      Intrinsics.checkParameterIsNotNull(changes, "changes");
      Intrinsics.checkParameterIsNotNull(nightly, "nightly");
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

  /**
   * The two checks are independent. Commit notifications need a non-empty changes list, which is
   * always empty when the commit channel is off. The build notification needs a nightly entry,
   * which never exists when the build channel is off.
   */
  private final void notifyDevice(DeviceUpdate update) {
    Boolean ifValuePresent = !update.getChanges().isEmpty();

    final DeviceUpdate deviceUpdate = update;
    AndroidUtilsKt.runIf((boolean)ifValuePresent, (kotlin.jvm.functions.Function0) new kotlin.jvm.functions.Function0() {
      public final void notifyChanges() {
        DeviceUpdate update = deviceUpdate;
        updateChanges(update.getDevice(), update.getChanges());
      }

      @Override
      public Object invoke() {
        notifyChanges();
        return Unit.INSTANCE;
      }
    });

    Boolean ifValuePresent2 = update.getNightly().hasNightly();

    final DeviceUpdate deviceUpdate2 = update;
    AndroidUtilsKt.runIf((boolean)ifValuePresent2, (kotlin.jvm.functions.Function0) new kotlin.jvm.functions.Function0() {
      public final void notifyNightly() {
        DeviceUpdate update = deviceUpdate2;
        updateNightly(update.getDevice(), update.getNightly());
      }

      @Override
      public Object invoke() {
        notifyNightly();
        return Unit.INSTANCE;
      }
    });
  }

  /**
   * With the commit channel off, emits one empty list instead of calling the network, so zip still
   * gets a value. Otherwise it requests changes for the device's version, passing -1L as the
   * second argument, and keeps only the change list.
   */
  private final io.reactivex.Flowable<List<LineageChange>> fetchChanges(ChangelogItem device) {
    io.reactivex.Flowable result;
    if (!isCommitNotifyEnabled()) {
      result = io.reactivex.Flowable.just((Object)new ArrayList());
      Intrinsics.checkExpressionValueIsNotNull(result, "Flowable.just(ArrayList())");
    } else {
      result = getChangeApi().getChanges(device.version, -1L)
          .map((io.reactivex.functions.Function)ChangesExtractor.instance);
      Intrinsics.checkExpressionValueIsNotNull(result, "changeApi.getChanges(dev\u2026      .map { it.changes }");
    }
    return result;
  }

  /**
   * The value from getChangeCount is treated as the id of the newest change already notified. The
   * code treats the list as newest first, so the position of that id among the fetched ids is how
   * many changes are new.
   */
  private final void updateChanges(ChangelogItem device, List<LineageChange> changes) {
    Object param1 = device;
    int changeCount = getStore().getChangeCount((ChangelogItem)param1);
    Iterable toCollect = (Iterable)changes;
    Collection collection = (Collection)new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(toCollect, 10));
    Iterator id = toCollect.iterator();
    while (id.hasNext()) {
      Object item = id.next();
      LineageChange change = (LineageChange) item;
      collection.add(change.getId());
    }
    List ids = (List) collection;
    int newHeadIndex = ids.indexOf(changeCount);
    // Index 0 means the newest change was already notified, so nothing is saved or shown.
    if (newHeadIndex == 0) {
      return;
    }
    // Unknown or distant last change: notify at most the three newest
    boolean appNewHead = newHeadIndex != -1 && newHeadIndex < 4;
    // Example: a stored id at index 2 shows changes 0 and 1. A stored id at index 7 of 10 changes,
    // or one not found (-1), is capped to three. With only two changes and no known id, both are
    // shown.
    if (!appNewHead) {
      if (ids.size() > 3) {
        newHeadIndex = 3;
      } else {
        newHeadIndex = ids.size();
      }
    }
    LineageChange latest = (LineageChange) kotlin.collections.CollectionsKt.firstOrNull(changes);
    if (latest != null) {
      // The newest id is saved before showing, so the next run treats these changes as seen;
      // latest is null only for an empty list, and then nothing is saved.
      getStore().saveChangeCount((ChangelogItem)param1, latest.getId());
    }

    List mostRecent = changes.subList(0, newHeadIndex);

    getNotificationHelper().showCommitNotifications((ChangelogItem)param1, mostRecent);
  }

  /**
   * With the build channel off, emits a NightlyBuild from an empty list so hasNightly is false.
   * Otherwise it maps the increments for the device version into a NightlyBuild and converts the
   * result to a Flowable so it can be zipped with the changes.
   */
  private final io.reactivex.Flowable<NightlyBuild> fetchNightly(ChangelogItem device) {
    io.reactivex.Flowable result;
    if (!isBuildNotifyEnabled()) {
      result = io.reactivex.Flowable.just(new NightlyBuild(new ArrayList()));
      Intrinsics.checkExpressionValueIsNotNull(result, "Flowable.just(Nightly(ArrayList()))");
    } else {
      result = getNightlyApi().getNightlyIncrements(device.version)
          .map((io.reactivex.functions.Function)new io.reactivex.functions.Function() {
            public final NightlyBuild toNightlyBuild(ArrayList it) {
              Intrinsics.checkParameterIsNotNull(it, "it");
              return new NightlyBuild(it);
            }

            @Override
            public Object apply(Object o1) {
              ArrayList it = (ArrayList) o1;
              return toNightlyBuild((ArrayList)it);
            }
          })
          .toFlowable();
      Intrinsics.checkExpressionValueIsNotNull(result, "nightlyApi.getNightlies(\u2026            .toFlowable()");
    }
    return result;
  }

  /**
   * The build id works as a timestamp, and a notification is shown only when it is strictly
   * greater than the stored one, which is then replaced. Example: stored 100 and id 150 saves 150
   * and notifies, while id 100 does nothing. A null id becomes -1 and so is never newer unless the
   * stored value is below -1.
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
    if (when > getStore().getNightlyTimestamp((ChangelogItem)param1)) {
      getStore().saveNightlyTimestamp((ChangelogItem)param1, when);
      getNotificationHelper().showBuildNotification((ChangelogItem)param1, when, nightly.getBuildName());
    }
  }

  /**
   * Holds the newest nightly for a device, or a marker that there is none; hasNightly decides
   * whether updateNightly runs.
   */
  final class NightlyBuild {
    private final boolean hasNightly;
    private final Long buildId;
    private final String buildName;

    /**
     * An empty list means no nightly: id -1 and name "". Otherwise both come from the same chosen
     * entry, the last (newest), first as the id and second as the name.
     */
    public NightlyBuild(ArrayList<android.support.v4.util.Pair<Long, String>> list) {
      Intrinsics.checkParameterIsNotNull(list, "list");
      hasNightly = !((Collection)list).isEmpty();
      // lastOrNull cannot return null here because hasNightly means the list is non-empty. The
      // Pair's first value may still be null, and updateNightly turns that into -1.
      buildId = (Long)(hasNightly ? ((android.support.v4.util.Pair)kotlin.collections.CollectionsKt.lastOrNull((List)list)).first : Long.valueOf(-1L));
      String str;
      if (hasNightly) {
        str = (String)((android.support.v4.util.Pair)kotlin.collections.CollectionsKt.lastOrNull((List)list)).second;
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

  /**
   * The lazy initializers are inner classes so they can reach the service's context. Because they
   * run on first getter call and not in the constructor, the service is already attached to its
   * context by then.
   */
  private final class StoreInitializer extends Lambda implements kotlin.jvm.functions.Function0 {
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
  private final class NotificationHelperInitializer extends Lambda implements kotlin.jvm.functions.Function0 {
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
  private final class PreferencesInitializer extends Lambda implements kotlin.jvm.functions.Function0 {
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
  /**
   * Reads the commits channel state through the lazily created NotificationHelper. The result is
   * cached, so a channel toggled while this instance lives is not seen.
   */
  private final class CommitNotifyInitializer extends Lambda implements kotlin.jvm.functions.Function0 {
    CommitNotifyInitializer() {
      super(0);
    }

    public final boolean compute() {
      return getNotificationHelper().isChannelEnabled("com.privefen.cmchangelog.Commits");
    }

    @Override
    public Boolean invoke() {
      return Boolean.valueOf(compute());
    }

  }
  /**
   * Same as the commit flag, for the builds channel.
   */
  private final class BuildNotifyInitializer extends Lambda implements kotlin.jvm.functions.Function0 {
    BuildNotifyInitializer() {
      super(0);
    }

    public final boolean compute() {
      return getNotificationHelper().isChannelEnabled("com.privefen.cmchangelog.Builds");
    }

    @Override
    public Boolean invoke() {
      return Boolean.valueOf(compute());
    }

  }

  /**
   * Stateless factory kept as one shared instance; create() runs when changeApi is first read,
   * which happens only while the commit channel is enabled.
   */
  static final class ChangeApiFactory extends Lambda implements kotlin.jvm.functions.Function0 {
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
  /**
   * Same as the change API factory; nightlyApi is first read only while the build channel is
   * enabled.
   */
  static final class NightlyApiFactory extends Lambda implements kotlin.jvm.functions.Function0 {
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
  /**
   * Companion with no members; the marker constructor only delegates to the private one.
   */
  public static final NotificationService.Companion Companion = new NotificationService.Companion((DefaultConstructorMarker)null);
  public static final class Companion {
    private Companion() {
      
    }

    public Companion(DefaultConstructorMarker marker$iv) {
      this();
    }
  }
}
