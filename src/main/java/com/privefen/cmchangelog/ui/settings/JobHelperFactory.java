/*
 * Lazily builds a ChangelogJobScheduler from the provider's activity context the first time
 * SettingsPresenter's lazy delegate asks for its value. invoke is the Function0 entry point and
 * simply delegates to createJobHelper.
 */
package com.privefen.cmchangelog.ui.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.privefen.cmchangelog.util.ChangelogJobScheduler;

final class JobHelperFactory
  extends Lambda<ChangelogJobScheduler>
  implements Function0<ChangelogJobScheduler>
{
  final ContextProvider view;
  
  JobHelperFactory(ContextProvider paramContextProvider)
  {
    super(0);
    this.view = paramContextProvider;
  }
  
  public final ChangelogJobScheduler createJobHelper()
  {
    return new ChangelogJobScheduler(this.view.getActivityContext());
  }
  
  @Override
  public ChangelogJobScheduler invoke()
  {
    return createJobHelper();
  }
}
