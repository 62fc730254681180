/*
 * A mutable role record that the game fills through setters and passes to CHPlatform.setRoleInfo
 * or eventJson, which hand it to the channel's user module. Only the server id and name, the role
 * id and name, and the level can be read back here; the other fields can only be set. Int fields
 * start at 0 and text fields at null.
 */
package com.ixdevel.mwsdk;

/**
 * Role data that the game reports to the channel. The level comes in as text and is kept as a number.
 */
public class UserExtraData {
    private int moneyNum;
    /**
     * dataType and moneyNum are stored unchecked, and 0 is both their default and a valid value.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String gameBalance;
    private String power;
    private String extra;
    private String vipLevel;
    private String partyName;
    private String roleCreateTime;
    private String partyId;
    private String gameRoleGender;
    private String gameRolePower;
    private String partyRoleId;
    private String partyRoleName;
    private String professionId;
    private String profession;
    private String friendlist;
    private int roleLevel;

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * A level that is missing or not a number counts as 0, as the other missing keys do.
     */
    public void setRoleLevel(String roleLevel) {
        // parseInt accepts no spaces or decimals and throws NumberFormatException on null too. So
        // "12" gives 12 and "+5" gives 5, while " 12", "12.5", "" and null all give 0. A number
        // beyond the int range also gives 0.
        try {
            this.roleLevel = Integer.parseInt(roleLevel);
        } catch (NumberFormatException e) {
            this.roleLevel = 0;
        }
    }

    /**
     * A level that was never set reads 0, the same as a level that failed to parse.
     */
    public int getRoleLevel() {
        return roleLevel;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setGameRoleGender(String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }
}
