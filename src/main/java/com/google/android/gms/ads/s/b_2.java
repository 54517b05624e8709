/*
 * Declares an interface with two methods: N returns an int and n returns a String.
 */
package com.google.android.gms.ads.s;

public interface b_2 {
    int N();

    String n();
}
