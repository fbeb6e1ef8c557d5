/*
 * Lazily supplies the DeviceRepository to SettingsPresenter: on its first invoke through the lazy
 * delegate, it fetches the repository from DeviceRepository.getInstance using the provider's
 * activity context.
 */
package com.privefen.cmchangelog.ui.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.privefen.cmchangelog.database.DeviceRepository;

final class StoreFactory
  extends Lambda<DeviceRepository>
  implements Function0<DeviceRepository>
{
  final ContextProvider view;
  
  StoreFactory(ContextProvider paramContextProvider)
  {
    super(0);
    this.view = paramContextProvider;
  }
  
  public final DeviceRepository createStore()
  {
    return DeviceRepository.getInstance(this.view.getActivityContext());
  }
  
  @Override
  public DeviceRepository invoke()
  {
    return createStore();
  }
}
