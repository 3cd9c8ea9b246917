/*
 * Wraps a list of HelpListBean entries, each holding by1, ljdz and wdmc strings. getHelpList
 * returns the stored list reference itself, so it stays null until set.
 */
package com.bradatro.htappfuture.entity;

import java.util.List;

public class SpeakInfo {

    public List<HelpListBean> helpList;

    public List<HelpListBean> getHelpList() {
        return helpList;
    }

    public void setHelpList(List<HelpListBean> helpList) {
        this.helpList = helpList;
    }

    /**
     * Static nested class, so entries can be built without an outer SpeakInfo instance.
     */
    public static class HelpListBean {
        public String by1;
        public String ljdz;
        public String wdmc;

        public String getBy1() {
            return by1;
        }

        public String getLjdz() {
            return ljdz;
        }

        public String getWdmc() {
            return wdmc;
        }

        public void setBy1(String by1) {
            this.by1 = by1;
        }

        public void setLjdz(String ljdz) {
            this.ljdz = ljdz;
        }

        public void setWdmc(String wdmc) {
            this.wdmc = wdmc;
        }
    }
}
