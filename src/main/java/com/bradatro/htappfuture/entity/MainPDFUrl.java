/*
 * Holds a response with a flg code, an error text and a list of MenuListBean entries, each
 * carrying mkid, mkdz and by7 strings. Nothing here parses or checks the values, and getMenuList
 * returns the list as stored, so it is null until something sets it.
 */
package com.bradatro.htappfuture.entity;

import java.util.List;

public class MainPDFUrl {

    public String flg;
    public String error;
    public List<MenuListBean> menuList;

    public String getError() {
        return error;
    }

    public String getFlg() {
        return flg;
    }

    public List<MenuListBean> getMenuList() {
        return menuList;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setFlg(String flg) {
        this.flg = flg;
    }

    public void setMenuList(List<MenuListBean> menuList) {
        this.menuList = menuList;
    }

    /**
     * As a static nested class it has no link to an enclosing MainPDFUrl and can be created on its
     * own.
     */
    public static class MenuListBean {
        public String mkid;
        public String mkdz;
        public String by7;

        public String getBy7() {
            return by7;
        }

        public String getMkdz() {
            return mkdz;
        }

        public String getMkid() {
            return mkid;
        }

        public void setBy7(String by7) {
            this.by7 = by7;
        }

        public void setMkdz(String mkdz) {
            this.mkdz = mkdz;
        }

        public void setMkid(String mkid) {
            this.mkid = mkid;
        }
    }
}
