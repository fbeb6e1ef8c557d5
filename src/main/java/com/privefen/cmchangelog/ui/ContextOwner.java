/*
 * Gives code that holds only this interface, such as the presenter, a Context to work with.
 */
package com.privefen.cmchangelog.ui;

import android.content.Context;

public interface ContextOwner {

    Context getContext();

}
