/*
 * Holds an id, an image address and a type code, each with a getter and setter, plus a toString.
 */
package com.evvitec.client.index.ad;

/**
 * A system activity shown in the home dialog.
 */
public class SysActivity {

    private Long id;
    private String image;
    /**
     * Boxed, so test with equals, as in Integer.valueOf(1).equals(type), which returns false
     * rather than throwing when type is null.
     */
    private Integer type; //1为新用户奖励

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SysActivity{" +
                "id=" + id +
                ", image='" + image + '\'' +
                ", type=" + type +
                '}';
    }
}
