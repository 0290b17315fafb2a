/*
 * Holds one message's creation time, title, subtitle and link, all as strings, with a getter and
 * setter each and a toString that quotes every value.
 */
package com.evvitec.client.index;

/**
 * A message of the message list; url opens in WebActivity.
 */
public class MessageBean {

    /**
     * Kept as the text received; nothing here parses or orders it, so sorting by time needs a
     * parse first.
     */
    private String createTime;
    private String title;
    private String subTitle;
    private String url;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "createTime='" + createTime + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
