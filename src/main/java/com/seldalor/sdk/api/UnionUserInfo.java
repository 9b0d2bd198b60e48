/*
 * Carries a union user's ids, account, access token, app id, channel and real-name type as
 * snake_case fields behind plain getters and setters. It implements Serializable, and since every
 * field is a String or an int, default Java serialization covers all of them without custom code.
 */
package com.seldalor.sdk.api;

import java.io.Serializable;

public class UnionUserInfo implements Serializable {
    private String union_user_id;
    private String union_user_account;
    private String access_token;
    private String union_app_id;
    private String union_channel;
    /**
     * This is a primitive int, so it reads as 0 until setUnion_realname_type is called. The
     * accessor names spell it realname in lower case, while the field uses realName.
     */
    private int union_realName_type;
    private String platform_user_id;

    public String getAccess_token() {
        return access_token;
    }

    public String getPlatform_user_id() {
        return platform_user_id;
    }

    public String getUnion_app_id() {
        return union_app_id;
    }

    public String getUnion_channel() {
        return union_channel;
    }

    public int getUnion_realname_type() {
        return union_realName_type;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setPlatform_user_id(String platform_user_id) {
        this.platform_user_id = platform_user_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public void setUnion_channel(String union_channel) {
        this.union_channel = union_channel;
    }

    public void setUnion_realname_type(int union_realname_type) {
        this.union_realName_type = union_realname_type;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    @Override
    public String toString() {
        // Renders the int real-name type inside single quotes like the string fields, and labels
        // it union_realnametype.
        return "UnionUserInfo{" +
                "union_user_id='" + union_user_id + '\'' +
                ", union_user_account='" + union_user_account + '\'' +
                ", access_token='" + access_token + '\'' +
                ", union_app_id='" + union_app_id + '\'' +
                ", union_channel='" + union_channel + '\'' +
                ", union_realnametype='" + union_realName_type + '\'' +
                '}';
    }
}
