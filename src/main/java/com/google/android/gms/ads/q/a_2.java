/*
 * Holds seven public int constants, s1 to s7, whose values rise by one each; the class has no
 * other members.
 */
package com.google.android.gms.ads.q;

public final class a_2 {

    public static final int s1 = 2131492928;

    public static final int s2 = 2131492929;

    public static final int s3 = 2131492930;

    public static final int s4 = 2131492931;

    public static final int s5 = 2131492932;

    public static final int s6 = 2131492933;

    public static final int s7 = 2131492934;
}
