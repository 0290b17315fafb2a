/*
 * Pairs an image address with a link address, both strings, each with a getter and setter, plus a
 * quoting toString.
 */
package com.evvitec.client.index.ad;

/**
 * An advertisement.
 */
public class AppAd {

    private String image; //图片地址
    private String url; //跳转地址，"#"为不跳转

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the stored text with "#" included, so callers must test for "#" themselves.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AppAd{" +
                "image='" + image + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
