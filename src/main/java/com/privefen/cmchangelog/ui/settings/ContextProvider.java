/*
 * Lets settings classes ask their host for the current activity Context.
 */
package com.privefen.cmchangelog.ui.settings;

import android.content.Context;

public abstract interface ContextProvider
{
  public abstract Context getActivityContext();
}
