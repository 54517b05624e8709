/*
 * Extends the Android binder base IInterface with five getters: an IObjectWrapper, an int width
 * and height, a Uri and a double.
 */
package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface l1 extends IInterface {
    IObjectWrapper P1();

    int getHeight();

    int getWidth();

    Uri o();

    double r0();
}
