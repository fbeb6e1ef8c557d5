package com.privefen.cmchangelog.ui.settings;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.privefen.cmchangelog.util.ChangelogJobScheduler;

/**
 * Factory for LazyKt.lazy. It reads the Context only when the scheduler is first requested, not at
 * construction.
 */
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
    Context localContext = this.view.getActivityContext();
    return new ChangelogJobScheduler(localContext);
  }
  
  @Override
  public ChangelogJobScheduler invoke()
  {
    return createJobHelper();
  }
}
