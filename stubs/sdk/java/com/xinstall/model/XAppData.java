// Stand-in for Xinstall's install parameters.
package com.xinstall.model;

import java.util.Map;

public class XAppData {
    private final String channelCode;
    private final Map<String, Object> extraData;
    private final String timeSpan;

    public XAppData(String channelCode, Map<String, Object> extraData, String timeSpan) {
        this.channelCode = channelCode;
        this.extraData = extraData;
        this.timeSpan = timeSpan;
    }

    public String getChannelCode() {
        return channelCode;
    }

    /** The developer's own data, from the link the app was installed through. */
    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public String getTimeSpan() {
        return timeSpan;
    }
}
