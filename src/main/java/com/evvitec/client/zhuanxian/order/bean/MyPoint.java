/*
 * Pairs an int tag with a GaoDePoint so one event type can carry either the boarding or the
 * alighting point; receivers tell them apart by getId.
 */
package com.evvitec.client.zhuanxian.order.bean;

import com.evvitec.client.gaodemap.GaoDePoint;

/**
 * A chosen place posted over EventBus.
 */
public class MyPoint {

    private int id; //1为上车点，2为下车点
    private GaoDePoint point;

    /**
     * The tag is stored as given; no check limits it to 1 or 2.
     */
    public MyPoint(int id, GaoDePoint point) {
        this.id = id;
        this.point = point;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public GaoDePoint getPoint() {
        return point;
    }

    public void setPoint(GaoDePoint point) {
        this.point = point;
    }

    @Override
    public String toString() {
        return "MyPoint{" +
                "id=" + id +
                ", point=" + point +
                '}';
    }
}
