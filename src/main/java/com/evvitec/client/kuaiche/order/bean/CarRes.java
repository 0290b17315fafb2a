/*
 * Holds a car's plate number, colour and model as plain strings, each with a getter and setter,
 * plus a toString.
 */
package com.evvitec.client.kuaiche.order.bean;

/**
 * The car of a driver.
 */
public class CarRes {

    private String plateNo; //车牌号
    /**
     * All three fields are display text; nothing here checks or normalises them.
     */
    private String color;
    private String modelType; //车型

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    @Override
    public String toString() {
        // Each value is quoted, so an unset field shows as 'null' inside the quotes.
        return "CarRes{" +
                "plateNo='" + plateNo + '\'' +
                ", color='" + color + '\'' +
                ", modelType='" + modelType + '\'' +
                '}';
    }
}
