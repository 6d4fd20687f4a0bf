// Stand-in for Tencent XG push's XGPushManager: no push service; a clicked notice travels in the launching Intent.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

public class XGPushManager {

    /** Intent extra that carries a clicked notice (the same key MainActivity reads). */
    public static final String EXTRA_CLICKED_RESULT = "XGPush";

    /** The clicked notice the activity's launching Intent carries, or null. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null) {
            return null;
        }
        Object extra = intent.getSerializableExtra(EXTRA_CLICKED_RESULT);
        return extra instanceof XGPushClickedResult ? (XGPushClickedResult) extra : null;
    }
}
