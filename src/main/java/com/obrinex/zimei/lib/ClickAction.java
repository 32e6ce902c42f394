/*
 * A one-method callback that receives the clicked view.
 */
package com.obrinex.zimei.lib;

import android.view.View;

public interface ClickAction {
    void onClick(View v);
}
