/*
 * Carries a url and a msgId as public fields with plain accessors; neither has a default, so an
 * unset value reads back as null.
 */
package com.bradatro.htappfuture.entity;

public class MessageEvent {
    public String url;
    public String msgId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
