/*
 * Declares seven int constants in nested class `a_2`, with consecutive values from 2131624025 to
 * 2131624031.
 */
package com.google.android.gms.ads.d;

public final class a {

    public static final class a_2 {
        public static final int s1 = 2131624025;
        public static final int s2 = 2131624026;
        public static final int s3 = 2131624027;
        public static final int s4 = 2131624028;
        public static final int s5 = 2131624029;
        public static final int s6 = 2131624030;
        public static final int s7 = 2131624031;
    }
}
