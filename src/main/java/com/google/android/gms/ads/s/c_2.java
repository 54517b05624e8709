/*
 * Declares eight void methods; the two named a overload each other, one taking an int and one
 * taking a b_2.
 */
package com.google.android.gms.ads.s;

public interface c_2 {
    void X();

    void Z();

    void a(int code);

    void a(b_2 item);

    void a0();

    void e0();

    void k();

    void l();
}
