/*
 * Parses an Alipay result string of the form key={value};key={value} and keeps the resultStatus
 * and result values. An empty or null input leaves both fields null.
 */
package com.valsarel.shopcat.utils.aliutil;

import android.text.TextUtils;

/**
 * 支付宝支付结果, 解析 "resultStatus={9000};result={...};memo={...}"
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * 取出 key={...} 花括号中的内容, 没有该项时返回 null
     */
    private static String getValue(String content, String key) {
        // The key is matched only at the very start or right after a ";" so that one key cannot be
        // found inside another.
        String prefix = key + "={";
        int start;
        if (content.startsWith(prefix)) {
            start = prefix.length();
        } else {
            start = content.indexOf(";" + prefix);
            if (start < 0) {
                return null;
            }
            // For "resultStatus={9000};result={ok};memo={}" and key "result", ";result={" sits at
            // 19, so start = 19 + 8 + 1 = 28, the "o" of "ok".
            start += prefix.length() + 1;
        }
        // Continuing that example, the first "};" after 28 is at 30, giving "ok"; the last item
        // has no "};" after it, so the last "}" closes it.
        int end = content.indexOf("};", start);
        if (end < 0) {
            end = content.lastIndexOf("}");
        }
        // With no closing brace at or after start the item is reported as missing; an empty value
        // such as memo={} gives "".
        if (end < start) {
            return null;
        }
        return content.substring(start, end);
    }

    /**
     * 结果码: 9000 成功, 8000 处理中, 4000 失败, 6001 用户取消, 6002 网络错误
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
