/*
 * Click listener whose onClick does nothing, so clicks through it have no effect.
 */
package com.briritec.beautymakeupstudio.ui;

import android.view.View;

class ClickHandler implements View.OnClickListener {
    ClickHandler() {
    }

    @Override
    public void onClick(View view) {
    }
}
