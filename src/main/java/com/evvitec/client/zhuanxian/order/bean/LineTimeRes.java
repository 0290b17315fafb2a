/*
 * Holds one departure slot of a line as its own id, the line's id, and start and end times as
 * strings; nothing here parses or compares the times.
 */
package com.evvitec.client.zhuanxian.order.bean;

import java.io.Serializable;

/**
 * A departure time of a line. Serializable, because it travels in an Intent extra.
 */
public class LineTimeRes implements Serializable {

    /**
     * Boxed Long, so a missing value stays null rather than 0; with only Long and String fields
     * the whole object can pass through Java serialization.
     */
    private Long id;
    private Long lineId;
    private String startTime; //出发时间 HH:mm:ss
    private String endTime; //结束时间 HH:mm:ss

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLineId() {
        return lineId;
    }

    public void setLineId(Long lineId) {
        this.lineId = lineId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "LineTimeRes{" +
                "id=" + id +
                ", lineId=" + lineId +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
