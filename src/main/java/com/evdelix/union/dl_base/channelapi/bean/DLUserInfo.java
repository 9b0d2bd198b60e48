/*
 * Holds the logged-in account and current game role as mutable fields with getters and setters.
 * loadFromRsp parses a login response JSON, copies the user id and token into uid and sessionID,
 * and marks the user logged in. Every other field changes only through its setter or, for the
 * public fields, by direct assignment. Many role fields start at placeholder values instead of
 * null, and toString exposes none of the data.
 */
package com.evdelix.union.dl_base.channelapi.bean;

import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DLUserInfo {

    /**
     * JSON key names for user and role data; within this class only UID is read, as the key for
     * the user id inside the loginInfo object.
     */
    public static final String UID = "uid";
    public static final String USER_NAME = "user_name";
    public static final String SESSION_ID = "session_id";
    public static final String SERVER_ID = "server_id";
    public static final String SERVER_NAME = "server_name";
    public static final String ROLE_ID = "role_id";
    public static final String ROLE_NAME = "role_name";
    public static final String ROLE_LEVEL = "role_level";
    public static final String VIP_LEVEL = "vip_level";
    public static final String REST_MONEY = "rest_money";
    public static final String EXTRA_INFO = "extra_info";

    /**
     * These five fields are public as well as having getters and setters, so outside code may
     * assign them directly; loadFromRsp does so for uid and sessionID.
     */
    public String uid;
    public String name;
    public String sessionID;
    public String rolePower;
    public String zeusUserId;

    /**
     * Role type and gender default to an empty string rather than null.
     */
    private String roleType = "";
    private String roleGender = "";
    /**
     * Fields with no initializer stay null, or 0 for vipLevel and age, until a setter runs.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private int vipLevel;
    private String restMoney;
    private String extraInfo;
    private String serverID;
    private String serverName;
    /**
     * Association, camp id and zone fields default to the string "-1", while roleCampName below
     * defaults to empty.
     */
    private String roleAssociationId = "-1";
    private String roleAssociationName = "-1";
    private String roleAssociationRank = "-1";
    private String roleAssociationPosition = "-1";
    private String roleCampId = "-1";
    private String roleCampName = "";
    private String zoneId = "-1";
    private String zoneName = "-1";
    private int age;
    /**
     * Balance starts at -1, not 0.
     */
    private int balance = -1;
    /**
     * Only a successful loadFromRsp or setIsLogined changes this; a failed parse leaves it as it
     * was.
     */
    private boolean isLogined = false;//是否登录成功

    /**
     * Returns true only when the response has code 0 and a loginInfo object with both uid and
     * token; for example {"code":0,"loginInfo":{"uid":"42","token":"t"}} sets uid to "42",
     * sessionID to "t" and isLogined to true.
     */
    public boolean loadFromRsp(String rsp) {
        // 响应中含有登录token，只记录长度
        LogUtil.d("UserInfo loadFromRsp, length: " + (rsp == null ? 0 : rsp.length()));
        try {
            JSONObject obj = new JSONObject(rsp);
            // A missing or non-integer code throws JSONException and ends in the catch branch,
            // returning false.
            int code = obj.getInt("code");
            LogUtil.i("userInformation response code: " + code);
            // Any nonzero code, such as {"code":3}, returns false before any field is touched.
            if (code != 0) {
                return false;
            }
            JSONObject data = obj.getJSONObject("loginInfo");
            // uid is assigned before token is read, so if token is absent uid is already replaced
            // while sessionID and isLogined keep their old values and false is returned.
            uid = data.getString(DLUserInfo.UID);
            sessionID = data.getString("token");
            setIsLogined(true);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("Fail to parse login json: " + e.getMessage());
            return false;
        }
    }
    
    public int getAge() {
        return age;
    }
    
    public int getBalance() {
        return balance;
    }
    
    public String getExtraInfo() {
        return extraInfo;
    }
    
    public String getName() {
        return name;
    }
    
    public String getRestMoney() {
        return restMoney;
    }
    
    public String getRoleAssociationId() {
        return roleAssociationId;
    }
    
    public String getRoleAssociationName() {
        return roleAssociationName;
    }
    
    public String getRoleAssociationPosition() {
        return roleAssociationPosition;
    }
    
    public String getRoleAssociationRank() {
        return roleAssociationRank;
    }
    
    public String getRoleCampId() {
        return roleCampId;
    }
    
    public String getRoleCampName() {
        return roleCampName;
    }
    
    public String getRoleGender() {
        return roleGender;
    }
    
    public String getRoleId() {
        return roleId;
    }
    
    public String getRoleLevel() {
        return roleLevel;
    }
    
    public String getRoleName() {
        return roleName;
    }
    
    public String getRolePower() {
        return rolePower;
    }
    
    public String getRoleType() {
        return roleType;
    }
    
    public String getServerID() {
        return serverID;
    }
    
    public String getServerName() {
        return serverName;
    }
    
    public String getSessionID() {
        return sessionID;
    }
    
    public String getUid() {
        return uid;
    }
    
    public int getVipLevel() {
        return vipLevel;
    }
    
    public String getZeusUserId() {
        return zeusUserId;
    }
    
    public String getZoneId() {
        return zoneId;
    }
    
    public String getZoneName() {
        return zoneName;
    }
    
    public boolean isLogined() {
        return isLogined;
    }
    
    public void setAge(int age) {
        this.age = age;
    }
    
    public void setBalance(int balance) {
        this.balance = balance;
    }
    
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
    
    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setRestMoney(String restMoney) {
        this.restMoney = restMoney;
    }
    
    public void setRoleAssociationId(String roleAssociationId) {
        this.roleAssociationId = roleAssociationId;
    }
    
    public void setRoleAssociationName(String roleAssociationName) {
        this.roleAssociationName = roleAssociationName;
    }
    
    public void setRoleAssociationPosition(String roleAssociationPosition) {
        this.roleAssociationPosition = roleAssociationPosition;
    }
    
    public void setRoleAssociationRank(String roleAssociationRank) {
        this.roleAssociationRank = roleAssociationRank;
    }
    
    public void setRoleCampId(String roleCampId) {
        this.roleCampId = roleCampId;
    }
    
    public void setRoleCampName(String roleCampName) {
        this.roleCampName = roleCampName;
    }
    
    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }
    
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
    
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
    
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
    
    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }
    
    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }
    
    public void setServerID(String serverID) {
        this.serverID = serverID;
    }
    
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
    
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
    
    public void setZeusUserId(String zeusUserId) {
        this.zeusUserId = zeusUserId;
    }
    
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
    
    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
    
    /**
     * Returns an empty string whatever the fields hold, so printing this object shows no user
     * data.
     */
    @Override
    public String toString() {
        return "";
    }
}
