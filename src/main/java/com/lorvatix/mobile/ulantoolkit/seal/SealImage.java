/*
 * Holds one decoded seal. SealImageDecoder sets the fields directly, and any field whose tag was
 * missing from the record stays null. The getters return the stored objects themselves, so the
 * Dates and the picture bytes are shared with this holder.
 */
package com.lorvatix.mobile.ulantoolkit.seal;

import java.util.Date;

/**
 * A seal read from the key: whose it is, what it is for, when it is valid, and its picture (PNG).
 */
public class SealImage {
    public String user;
    public String organization;
    public String subject;
    public String description;
    public Date dateFrom;
    public Date dateTo;
    public byte[] imageData;

    public String getUser() {
        return user;
    }

    public String getOrganization() {
        return organization;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public byte[] getImageData() {
        return imageData;
    }
}
