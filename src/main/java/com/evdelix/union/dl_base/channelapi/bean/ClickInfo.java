/*
 * Mutable pair of a click time and an event tag, both strings; the constructor sets both and each
 * setter replaces one.
 */
package com.evdelix.union.dl_base.channelapi.bean;

public class ClickInfo {
    
    private String clickTime;
    private String eventTag;
    
    public ClickInfo(String time, String tag) {
        clickTime = time;
        eventTag = tag;
    }
    
    public String getClickTime() {
        return clickTime;
    }
    
    public String getEventTag() {
        return eventTag;
    }
    
    public void setClickTime(String time) {
        clickTime = time;
    }
    
    public void setEventTag(String tag) {
        eventTag = tag;
    }
}
