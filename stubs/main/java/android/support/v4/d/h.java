package android.support.v4.d;

import java.util.LinkedHashMap;

/**
 * Stand-in for the support library's obfuscated map class that com.google.android.gms.common.a.d
 * uses; no registry serves it. It is a plain map with the two constructors that d calls.
 */
public class h<K, V> extends LinkedHashMap<K, V> {
    public h() {
    }

    public h(int capacity) {
        super(capacity);
    }
}
