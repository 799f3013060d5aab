/*
 * Holds one login notice parsed from JSON by NoticeManager, which reads these fields to order,
 * show and limit notices.
 */
package com.brilavan.game.debug.notice;

public class NoticeInfo {
    /**
     * 1 makes the notice button exit the app, 2 moves on to the next notice.
     */
    private int actionType;
    private String content;
    /**
     * Sort key: NoticeManager shows notices from the highest index to the lowest.
     */
    private int index;
    private String noticeId;
    /**
     * Read only when popType is 1003, as the number of times the notice may appear.
     */
    private int popTimes;
    /**
     * 1001 shows once, 1002 once per day, 1003 up to popTimes; NoticeManager shows nothing for any
     * other value.
     */
    private int popType;
    private String title;

    public int getActionType() {
        return this.actionType;
    }

    public String getContent() {
        return this.content;
    }

    public int getIndex() {
        return this.index;
    }

    public String getNoticeId() {
        return this.noticeId;
    }

    public int getPopTimes() {
        return this.popTimes;
    }

    public int getPopType() {
        return this.popType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setPopTimes(int popTimes) {
        this.popTimes = popTimes;
    }

    public void setPopType(int popType) {
        this.popType = popType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
