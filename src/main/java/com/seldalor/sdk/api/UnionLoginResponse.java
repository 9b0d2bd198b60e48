/*
 * Holds the result of a union login as plain mutable fields, set one by one through setters and
 * read back through getters. There is no validation and no derived value, and toString prints
 * every field.
 */
package com.seldalor.sdk.api;

public class UnionLoginResponse {
    /**
     * Any String field that is never set stays null, and toString prints it as the text null.
     */
    private String authorizeCode;
    // 用户账号
    private String unionUserAccount;
    // 用户昵称
    private String userShowName;
    // 是否是新用户
    private boolean isNewUser;
    // 用户账号ID
    private String unionUserId;
    //平台用户ID
    private String platUserId;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getPlatUserId() {
        return platUserId;
    }

    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public String getUnionUserId() {
        return unionUserId;
    }

    public String getUserShowName() {
        return userShowName;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    /**
     * Writes the isNewUser field, which stays false until this is called because it is a primitive
     * boolean.
     */
    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setPlatUserId(String platUserId) {
        this.platUserId = platUserId;
    }

    public void setUnionUserAccount(String unionUserAccount) {
        this.unionUserAccount = unionUserAccount;
    }

    public void setUnionUserId(String unionUserId) {
        this.unionUserId = unionUserId;
    }

    public void setUserShowName(String userShowName) {
        this.userShowName = userShowName;
    }

    @Override
    public String toString() {
        // Labels the output LoginResponse rather than using the class name, and quotes the string
        // values but not the boolean.
        return "LoginResponse{" +
                "authorizeCode='" + authorizeCode + '\'' +
                ", unionUserAccount='" + unionUserAccount + '\'' +
                ", userShowName='" + userShowName + '\'' +
                ", isNewUser=" + isNewUser +
                ", unionUserId='" + unionUserId + '\'' +
                ", platUserId='" + platUserId + '\'' +
                '}';
    }


}
