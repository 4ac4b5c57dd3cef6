// Stand-in for Firebase's data collection change event (not served here): carries the new setting.
package com.google.firebase;

public class a_2 {
    public final boolean a;

    public a_2(boolean enabled) {
        this.a = enabled;
    }
}
