/*
 * Stores a final long and int set at construction, alongside an h mapping String keys to Long
 * values.
 */
package com.google.android.gms.common.a;

import android.support.v4.d.h;

public class d {
    private final long a;
    private final int b;
    private final h<String, Long> c;

    public d() {
        this.a = 60000L;
        this.b = 10;
        this.c = new h<String, Long>(this.b);
    }

    public d(int b, long a) {
        this.a = a;
        this.b = b;
        // Unlike the no-argument constructor, this one does not pass b to h.
        this.c = new h<String, Long>();
    }
}
