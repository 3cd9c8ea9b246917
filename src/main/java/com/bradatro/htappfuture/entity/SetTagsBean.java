/*
 * Groups the schoolid, yhlx and rybh strings in public fields with plain getters and setters;
 * nothing checks or defaults them, so unset values read back as null.
 */
package com.bradatro.htappfuture.entity;

public class SetTagsBean {

    public String schoolid;
    public String yhlx;
    public String rybh;

    public String getRybh() {
        return rybh;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public String getYhlx() {
        return yhlx;
    }

    public void setRybh(String rybh) {
        this.rybh = rybh;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public void setYhlx(String yhlx) {
        this.yhlx = yhlx;
    }
}
