package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.IInterface;

import app.shared.common.wrapper.ObjectWrapper;

/**
 * Extends IInterface, so implementations also expose a Binder through asBinder().
 */
public interface l1 extends IInterface {
    ObjectWrapper P1();

    int getHeight();

    int getWidth();

    Uri o();

    double r0();
}
