package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * Answer of an SDK call: resultCode 1 is success, any other code a failure with "msg" in ret.
 */
public interface SDKCallback {
    void onResult(int resultCode, Map<String, String> ret);
}
