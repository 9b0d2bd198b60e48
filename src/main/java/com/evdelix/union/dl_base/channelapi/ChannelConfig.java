/*
 * Holds channel and app settings as plain public fields, with no validation and no defaults beyond
 * Java's null and false. toString prints every field in declaration order.
 */
package com.evdelix.union.dl_base.channelapi;

public class ChannelConfig {
    public String appName;
    public String appID;
    public String appKey;
    public boolean landscape;
    public String cpID;
    public String channelGameID;

    public String code;
    public String rate;
    public String productName;

    public String publicKey;
    public String channelName;
    public String channelChannelID;
    public String MerchantId;
    public String channelSDKVersion;

    public boolean showExit;//是否展示退出游戏对话框


    @Override
    public String toString() {
        // channelChannelID is printed under the label channelID, so a log search by field name
        // will not find it.
        return "ChannelConfig{" +
                "appName='" + appName + '\'' +
                ", appID='" + appID + '\'' +
                ", appKey='" + appKey + '\'' +
                ", landscape=" + landscape +
                ", cpID='" + cpID + '\'' +
                ", channelGameID='" + channelGameID + '\'' +
                ", code='" + code + '\'' +
                ", rate='" + rate + '\'' +
                ", productName='" + productName + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelID='" + channelChannelID + '\'' +
                ", MerchantId='" + MerchantId + '\'' +
                ", channelSDKVersion='" + channelSDKVersion + '\'' +
                ", showExit=" + showExit +
                '}';
    }
}
