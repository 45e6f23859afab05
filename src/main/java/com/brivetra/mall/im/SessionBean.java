/*
 * Holds one chat session and is stored as a row of table tb_session through the annotations on its
 * fields. Fields marked Property are persisted columns, id is the key, and fields marked Transient
 * are not stored. A session's pmid identifies its conversation: positive values are ordinary
 * sessions and the negative constants mark special ones. The list screen keeps those after the
 * ordinary ones and treats two beans with the same pmid as the same session.
 */
package com.brivetra.mall.im;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name="tb_session")
public class SessionBean implements Serializable ,Cloneable{
    /**
     * Negative pmid marking the comment session; the list code places this session apart from the
     * ordinary ones.
     */
    @Transient
    public static final int PMID_COMMENT=-11;
    /**
     * Negative pmid marking the follow session; like the other negative pmids, sorting places it
     * after all positive ones.
     */
    @Transient
    public static final int PMID_FOLLOW = -10;
    @Transient
    private static final long serialVersionUID = -5817463970761993721L;
    /**
     * Storage key of the row; it plays no part in equals.
     */
    @Id
    private int id;
    @Property
    private int pmid;
    @Property
    private int msgid;
    @Property
    private String content;
    @Property
    private int fuid;
    @Property
    private int gender;
    @Property
    private String nickname;
    @Property
    private String face;
    /**
     * Time value that DatelineComparator sorts on, newest first.
     */
    @Property
    private long dateline;
    @Property
    private int funreadnum;
    @Property
    private int currentUID;
    /**
     * Transient, so it is lost when the row is saved and reloaded; unreadCount is the persisted
     * counter.
     */
    @Transient
    private int unreadnum;
    @Property
    private int unreadCount;
    @Property
    private int showStatus;
    /**
     * Equality depends only on pmid, so list code that removes equal beans drops every entry of
     * the same conversation, whatever its id or content.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof SessionBean) {
            SessionBean rv = (SessionBean)o;
            return pmid == rv.pmid;
        } else {
            return false;
        }
    }
    public int getUnreadnum() {
        return unreadnum;
    }
    public void setUnreadnum(int unreadnum) {
        this.unreadnum = unreadnum;
    }
    public int getShowStatus() {
        return showStatus;
    }
    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }
    public int getPmid() {
        return pmid;
    }
    public void setPmid(int pmid) {
        this.pmid = pmid;
    }
    public int getUnreadCount() {
        return unreadCount;
    }
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
    public int getGender() {
        return gender;
    }
    public void setGender(int gender) {
        this.gender = gender;
    }
    public int getFuid() {
        return fuid;
    }
    public void setFuid(int fuid) {
        this.fuid = fuid;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getFace() {
        return face;
    }
    public void setFace(String face) {
        this.face = face;
    }
    public long getDateline() {
        return dateline;
    }
    public void setDateline(long datetime) {
        this.dateline = datetime;
    }
    public int getMsgid() {
        return msgid;
    }
    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }
    public int getFunreadnum() {
        return funreadnum;
    }
    public void setFunreadnum(int funreadnum) {
        this.funreadnum = funreadnum;
    }
    public int getCurrentUID() {
        return currentUID;
    }
    public void setCurrentUID(int currentUID) {
        this.currentUID = currentUID;
    }
    @Override
    public String toString() {
        return "SessionBean [id=" + id + ", pmid=" + pmid + ", msgid=" + msgid
            + ", content=" + content + ", fuid=" + fuid + ", gender="
            + gender + ", nickname=" + nickname + ", face=" + face
            + ", dateline=" + dateline + ", funreadnum=" + funreadnum
            + ", unreadCount=" + unreadCount + "]";
    }
}
