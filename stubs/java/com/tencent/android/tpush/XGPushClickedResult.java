// Stand-in for Tencent XG push's XGPushClickedResult: a clicked notice (title and custom JSON content).
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushClickedResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final String customContent;

    public XGPushClickedResult(String title, String customContent) {
        this.title = title;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getCustomContent() {
        return customContent;
    }
}
