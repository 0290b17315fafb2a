/*
 * Holds one price rule as returned by the server's price-rule list, with plain getters and setters
 * and a toString that prints every field. PriceRulesDetailActivity fills a list of these through
 * fastjson's parseArray, which matches JSON keys to these property names, so a key the server
 * omits leaves its field null. Money values are kept as strings while distances and minute counts
 * are numeric wrappers, and nothing here checks or converts them.
 */
package com.evvitec.client.index.selfcenter.setting;

public class PriceRulesBean {
    /**
     * Wrapper types rather than primitives let a missing key stay null instead of defaulting to
     * zero, so callers must null-check before unboxing.
     */
    private Long id;
    private Long companyId;
    private Long serviceId;
    private String name;
    private String content;
    /**
     * Start and end times are kept as the raw strings from the JSON; no parsing or ordering
     * between them is checked here.
     */
    private String startTime;
    private String endTime;
    /**
     * Amounts are strings, so any arithmetic needs explicit parsing; a value such as "12.50" is
     * kept exactly as received, with no double rounding.
     */
    private String baseAmount;
    private Double baseMileage;
    private Integer baseMinute;
    private Integer baseWaitMinute;
    /**
     * The three exceed amounts pair with the base mileage, base minute and base wait thresholds
     * only by name; the bean does not link them.
     */
    private String exceedMileageAmount;
    private String exceedMinuteAmount;
    private String exceedWaitAmount;
    /**
     * maxMileage and exceedMaxMileageAmount form a further tier by name; nothing here requires
     * maxMileage to exceed baseMileage.
     */
    private Double maxMileage;
    private String exceedMaxMileageAmount;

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

    public Long getServiceId() {
        return serviceId;
    }

    public void setServiceId(Long serviceId) {
        this.serviceId = serviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getBaseAmount() {
        return baseAmount;
    }

    public void setBaseAmount(String baseAmount) {
        this.baseAmount = baseAmount;
    }

    public Double getBaseMileage() {
        return baseMileage;
    }

    public void setBaseMileage(Double baseMileage) {
        this.baseMileage = baseMileage;
    }

    public Integer getBaseMinute() {
        return baseMinute;
    }

    public void setBaseMinute(Integer baseMinute) {
        this.baseMinute = baseMinute;
    }

    public Integer getBaseWaitMinute() {
        return baseWaitMinute;
    }

    public void setBaseWaitMinute(Integer baseWaitMinute) {
        this.baseWaitMinute = baseWaitMinute;
    }

    public String getExceedMileageAmount() {
        return exceedMileageAmount;
    }

    public void setExceedMileageAmount(String exceedMileageAmount) {
        this.exceedMileageAmount = exceedMileageAmount;
    }

    public String getExceedMinuteAmount() {
        return exceedMinuteAmount;
    }

    public void setExceedMinuteAmount(String exceedMinuteAmount) {
        this.exceedMinuteAmount = exceedMinuteAmount;
    }

    public String getExceedWaitAmount() {
        return exceedWaitAmount;
    }

    public void setExceedWaitAmount(String exceedWaitAmount) {
        this.exceedWaitAmount = exceedWaitAmount;
    }

    public Double getMaxMileage() {
        return maxMileage;
    }

    public void setMaxMileage(Double maxMileage) {
        this.maxMileage = maxMileage;
    }

    public String getExceedMaxMileageAmount() {
        return exceedMaxMileageAmount;
    }

    public void setExceedMaxMileageAmount(String exceedMaxMileageAmount) {
        this.exceedMaxMileageAmount = exceedMaxMileageAmount;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so a null string prints
        // as 'null' while a null number prints as null.
        return "PriceRulesBean{" +
                "id=" + id +
                ", companyId=" + companyId +
                ", serviceId=" + serviceId +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", baseAmount='" + baseAmount + '\'' +
                ", baseMileage=" + baseMileage +
                ", baseMinute=" + baseMinute +
                ", baseWaitMinute=" + baseWaitMinute +
                ", exceedMileageAmount='" + exceedMileageAmount + '\'' +
                ", exceedMinuteAmount='" + exceedMinuteAmount + '\'' +
                ", exceedWaitAmount='" + exceedWaitAmount + '\'' +
                ", maxMileage=" + maxMileage +
                ", exceedMaxMileageAmount='" + exceedMaxMileageAmount + '\'' +
                '}';
    }
}
