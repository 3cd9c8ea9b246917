/*
 * Holds the album, photo and attachments strings in public fields with plain getters and setters;
 * nothing here gives them defaults, so unset values read back as null.
 */
package com.bradatro.htappfuture.entity;

public class UploadMenu {
    public String album;
    public String photo;
    public String attachments;

    public String getAlbum() {
        return album;
    }

    public String getAttachments() {
        return attachments;
    }

    public String getPhoto() {
        return photo;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
