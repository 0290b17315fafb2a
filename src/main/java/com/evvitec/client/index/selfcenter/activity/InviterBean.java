/*
 * Holds one invite entry that fastjson parses from the server's list array, with keys matched
 * through its setters. The list adapter displays only slavePhone.
 */
package com.evvitec.client.index.selfcenter.activity;

public class InviterBean {
    private String reductionAmount;
    private String slavePhone;
    /**
     * Status is a boxed Integer, so it is null when the entry has no status key.
     */
    private Integer status;

    public String getReductionAmount() {
        return reductionAmount;
    }

    public void setReductionAmount(String reductionAmount) {
        this.reductionAmount = reductionAmount;
    }

    public String getSlavePhone() {
        return slavePhone;
    }

    public void setSlavePhone(String slavePhone) {
        this.slavePhone = slavePhone;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Used for readable logging of an entry's three fields.
     */
    @Override
    public String toString() {
        return "InviterBean{" +
                "reductionAmount='" + reductionAmount + '\'' +
                ", slavePhone='" + slavePhone + '\'' +
                ", status=" + status +
                '}';
    }
}
