/*
 * Asks the implementer to run the few-interest service with the given context.
 */
package com.galderex.hotch.profileDetail.interfaces;

import android.content.Context;

public interface FewInterestCallBack {
    void callFewInterestSerVice(Context context);
}
