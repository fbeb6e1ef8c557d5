/*
 * Immutable holder for a value that may be null. Equality and hash follow the held value, so two
 * holders of equal values, or two empty holders, compare equal.
 */
package com.privefen.cmchangelog.util;

import kotlin.jvm.internal.Intrinsics;

public final class Optional<M> {
    private final M value;

    public Optional(M value) {
        this.value = value;
    }

    public final M getValue() {
        return this.value;
    }

    public boolean equals(Object o) {
        if (this != o) {
            return o instanceof Optional && Intrinsics.areEqual(this.value, ((Optional) o).value);
        } else {
            return true;
        }
    }

    public int hashCode() {
        M current = this.value;
        // A null value hashes to 0, which matches the null-safe equality above.
        return current != null ? ((Object) current).hashCode() : 0;
    }

    public String toString() {
        return "Optional(value=" + this.value + ")";
    }
}
