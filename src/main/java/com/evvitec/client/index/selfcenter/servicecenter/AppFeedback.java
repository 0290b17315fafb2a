/*
 * Holds one feedback entry as strings: when it was made, its tags, text and image addresses, and
 * the reply time and text. No serialVersionUID is declared, so Java derives one from the fields.
 */
package com.evvitec.client.index.selfcenter.servicecenter;

import java.io.Serializable;

/**
 * A feedback or complaint with its reply. Serializable, because it travels in an Intent extra.
 */
public class AppFeedback implements Serializable {

    private String createTime;
    private String tag; //标签，以逗号分隔
    private String content;
    private String imageUrls; //图片地址，以逗号分隔
    /**
     * Either reply field can be null when it is absent from the data, so check it before display.
     */
    private String replyTime;
    private String replyContent;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Split on "," to get single addresses: "a,b" yields two, "" yields one empty entry and null
     * throws, so test with OtherUtils.checkIsNull first; the same holds for tag.
     */
    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    @Override
    public String toString() {
        return "AppFeedback{" +
                "createTime='" + createTime + '\'' +
                ", tag='" + tag + '\'' +
                ", content='" + content + '\'' +
                ", imageUrls='" + imageUrls + '\'' +
                ", replyTime='" + replyTime + '\'' +
                ", replyContent='" + replyContent + '\'' +
                '}';
    }
}
