/*
 * Holds one line's data as a plain mutable record: owning company, title, start and end area and
 * city codes and names, start and end coordinates, price text, two distance values and a search
 * priority. Every field is a boxed type, so each can be null, and nothing here fills defaults or
 * checks values; the setters store whatever they are given. Implementing Serializable lets Java
 * serialization write it, which works because every field type is itself serializable.
 */
package com.evvitec.client.zhuanxian.order.bean;

import java.io.Serializable;

public class AppLine implements Serializable {

    private Long id;
    private Long companyId;
    private String title;
    private String startAdCode;
    private String endAdCode;
    private String startCityCode; //出发地城市编码
    private String endCityCode; //目的地城市编码
    private String startCityName; //出发地城市名称
    private String endCityName; //目的地城市名称
    /**
     * The two points are kept as four separate boxed doubles, so a point can be half set, and no
     * range check is made on longitude or latitude.
     */
    private Double startPointLon;
    private Double startPointLat;
    private Double endPointLon;
    private Double endPointLat;
    /**
     * Price is kept as text, not a number, so this record never parses it; a caller doing
     * arithmetic must parse it and handle text that is not a number.
     */
    private String price;
    /**
     * Both distances are plain Integers with no unit and no link to price or addPrice enforced
     * here; each is set and read on its own.
     */
    private Integer baseDistance;
    private Integer addDistance;
    private String addPrice;
    /**
     * Stays null unless set; this class does not order or compare lines by it.
     */
    private Integer prioritySite; //搜索优先权

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartAdCode() {
        return startAdCode;
    }

    public void setStartAdCode(String startAdCode) {
        this.startAdCode = startAdCode;
    }

    public String getEndAdCode() {
        return endAdCode;
    }

    public void setEndAdCode(String endAdCode) {
        this.endAdCode = endAdCode;
    }

    public String getStartCityCode() {
        return startCityCode;
    }

    public void setStartCityCode(String startCityCode) {
        this.startCityCode = startCityCode;
    }

    public String getEndCityCode() {
        return endCityCode;
    }

    public void setEndCityCode(String endCityCode) {
        this.endCityCode = endCityCode;
    }

    public String getStartCityName() {
        return startCityName;
    }

    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }

    public String getEndCityName() {
        return endCityName;
    }

    public void setEndCityName(String endCityName) {
        this.endCityName = endCityName;
    }

    public Double getStartPointLon() {
        return startPointLon;
    }

    public void setStartPointLon(Double startPointLon) {
        this.startPointLon = startPointLon;
    }

    public Double getStartPointLat() {
        return startPointLat;
    }

    public void setStartPointLat(Double startPointLat) {
        this.startPointLat = startPointLat;
    }

    public Double getEndPointLon() {
        return endPointLon;
    }

    public void setEndPointLon(Double endPointLon) {
        this.endPointLon = endPointLon;
    }

    public Double getEndPointLat() {
        return endPointLat;
    }

    public void setEndPointLat(Double endPointLat) {
        this.endPointLat = endPointLat;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getBaseDistance() {
        return baseDistance;
    }

    public void setBaseDistance(Integer baseDistance) {
        this.baseDistance = baseDistance;
    }

    public Integer getAddDistance() {
        return addDistance;
    }

    public void setAddDistance(Integer addDistance) {
        this.addDistance = addDistance;
    }

    public String getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(String addPrice) {
        this.addPrice = addPrice;
    }

    public Integer getPrioritySite() {
        return prioritySite;
    }

    public void setPrioritySite(Integer prioritySite) {
        this.prioritySite = prioritySite;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not; concatenation turns a
        // null into the text null, so a null title prints as 'null', which reads the same as the
        // literal word.
        return "AppLine{" +
                "id=" + id +
                ", companyId=" + companyId +
                ", title='" + title + '\'' +
                ", startAdCode='" + startAdCode + '\'' +
                ", endAdCode='" + endAdCode + '\'' +
                ", startCityCode='" + startCityCode + '\'' +
                ", endCityCode='" + endCityCode + '\'' +
                ", startCityName='" + startCityName + '\'' +
                ", endCityName='" + endCityName + '\'' +
                ", startPointLon=" + startPointLon +
                ", startPointLat=" + startPointLat +
                ", endPointLon=" + endPointLon +
                ", endPointLat=" + endPointLat +
                ", price='" + price + '\'' +
                ", baseDistance=" + baseDistance +
                ", addDistance=" + addDistance +
                ", addPrice='" + addPrice + '\'' +
                ", prioritySite=" + prioritySite +
                '}';
    }
}
