/*
 * Holds a device id and its track as a list of UploadLoacetionRequestBean entries, with setters
 * that a JSON mapper can fill. track stays null until setTrack is called.
 */
package com.evvitec.client.gaodemap;

import java.util.List;

public class TrackRes {
    private String deviceId;
    private List<UploadLoacetionRequestBean> track;

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<UploadLoacetionRequestBean> getTrack() {
        return this.track;
    }

    public void setTrack(List<UploadLoacetionRequestBean> track) {
        this.track = track;
    }

    @Override
    public String toString() {
        // track is printed through the list's toString, which calls each entry's toString.
        return "TrackRes{deviceId='" + this.deviceId + "', track=" + this.track + '}';
    }
}
