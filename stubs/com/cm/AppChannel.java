// Stand-in for the channel library that reads the install channel packed into the APK. Nothing
// here is packed by a store, so every install reports the default channel.
package com.cm;

public class AppChannel {
    /** The channel of an install that carries no channel mark. */
    public static final String DEFAULT_CHANNEL = "200001";

    private static volatile String channelId = DEFAULT_CHANNEL;

    public static String getChannelId() {
        return channelId;
    }
}
