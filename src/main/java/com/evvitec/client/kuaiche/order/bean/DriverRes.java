/*
 * Holds a driver's record: id, loginId, nickname, head portrait, plus nested car and real-time
 * location objects. There is no constructor, so every field starts as null until a setter fills
 * it. toString prints the nested objects through their own toString.
 */
package com.evvitec.client.kuaiche.order.bean;

public class DriverRes {

    /**
     * The field is spelled Id, while its accessors are getId/setId and toString labels it "Id=".
     */
    private Long Id;

    private Long loginId;

    private String nickName;

    private String headPortrait;

    private CarRes car;

    private DriverRealLocation location;

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        // No this prefix is needed here, because the lowercase parameter id does not shadow the
        // field Id.
        Id = id;
    }

    public Long getLoginId() {
        return loginId;
    }

    public void setLoginId(Long loginId) {
        this.loginId = loginId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public CarRes getCar() {
        return car;
    }

    public void setCar(CarRes car) {
        this.car = car;
    }

    public DriverRealLocation getLocation() {
        return location;
    }

    public void setLocation(DriverRealLocation location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "DriverRes{" +
                "Id=" + Id +
                ", loginId=" + loginId +
                ", nickName='" + nickName + '\'' +
                ", headPortrait='" + headPortrait + '\'' +
                ", car=" + car +
                ", location=" + location +
                '}';
    }
}
