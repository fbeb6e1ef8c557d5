/*
 * Turns a LineageChangeResponse into its list of changes, as an RxJava mapping function; one
 * shared instance is built in the static initializer and reused wherever a response stream is
 * mapped.
 */
package com.privefen.cmchangelog.service;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import com.privefen.cmchangelog.model.lineage.LineageChange;
import com.privefen.cmchangelog.model.lineage.LineageChangeResponse;

import java.util.ArrayList;

final class ChangesExtractor<T, R> implements Function<T, R> {

    public final ArrayList<LineageChange> extractChanges(LineageChangeResponse it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return it.getChanges();
    }

    @Override
    public Object apply(Object o1) {
      // The input is cast without a check, so any other type throws ClassCastException inside the
      // stream.
      LineageChangeResponse it = (LineageChangeResponse) o1;
      return extractChanges((LineageChangeResponse)it);
    }

    public static final ChangesExtractor instance;

    static {
      instance = new ChangesExtractor<>();
    }
  }
