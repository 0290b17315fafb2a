/*
 * Holds the logged-in user's profile as strings: nickname, phone, email, avatar address and
 * adCode, each with a getter and setter, plus a quoting toString.
 */
package com.evvitec.client.index.selfcenter.setting;

/**
 * The logged-in user.
 */
public class AppClient {

    private String nickName;
    /**
     * Any string is stored here; check an edited number with OtherUtils.isPhoneLegal before
     * sending it.
     */
    private String phone;
    private String email;
    private String headPortrait; //头像地址
    /**
     * Stored as a String, so its content passes through untouched.
     */
    private String adCode;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the address, not an image; loading the image is left to the caller.
     */
    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    @Override
    public String toString() {
        return "AppClient{" +
                "nickName='" + nickName + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", headPortrait='" + headPortrait + '\'' +
                ", adCode='" + adCode + '\'' +
                '}';
    }
}
