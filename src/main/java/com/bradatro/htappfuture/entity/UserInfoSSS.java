/*
 * Holds userName, userid, schoolid and yhlx strings in public fields with plain getters and
 * setters, and nothing here sets defaults.
 */
package com.bradatro.htappfuture.entity;

public class UserInfoSSS {
    public String userName;
    public String userid;
    public String schoolid;
    public String yhlx;

    public String getSchoolid() {
        return schoolid;
    }

    /**
     * The accessor pair is named userId while the field is userid, so field-based and
     * property-based mapping see different names for the same value.
     */
    public String getUserId() {
        return userid;
    }

    public String getUserName() {
        return userName;
    }

    public String getYhlx() {
        return yhlx;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public void setUserId(String userid) {
        this.userid = userid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setYhlx(String yhlx) {
        this.yhlx = yhlx;
    }
}
