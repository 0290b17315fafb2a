/*
 * Pairs a clause name with its content, both strings, with getters, setters and a toString.
 */
package com.evvitec.client.index.selfcenter.setting;

/**
 * A titled rich-text clause.
 */
public class RichTextListRes {

    private String name;
    private String content; //富文本

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the markup as stored; rendering it is left to the caller.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "RichTextListRes{" +
                "name='" + name + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
