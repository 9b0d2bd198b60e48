/*
 * Builds the ChannelAPI by wrapping a new AssembleSdkChannelAPI in ChannelAPIImp, whose only code
 * passes that instance to the SingleSDKInstantializer constructor.
 */
package com.evdelix.union.dl_base.channelapi;

import com.evdelix.evdelix_dsdk.AssembleSdkChannelAPI;

public class Instantializer {
    public static ChannelAPI instantialize() {
        return new ChannelAPIImp(new AssembleSdkChannelAPI());
    }

    public static class ChannelAPIImp extends SingleSDKChannelAPI.SingleSDKInstantializer<AssembleSdkChannelAPI> {
        public ChannelAPIImp(AssembleSdkChannelAPI assembleSdkChannelAPI) {
            super(assembleSdkChannelAPI);
        }
    }
}
