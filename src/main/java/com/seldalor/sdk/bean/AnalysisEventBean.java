/*
 * Holds one analytics event record: an id, an event tag, a user name and a long click time,
 * exposed through getters and setters.
 */
package com.seldalor.sdk.bean;

public class AnalysisEventBean {
    private String id;
    private String event_tag;
    private String user_name;
    private long click_time;

    /**
     * The create_time accessors read and write the click_time field, and the event accessors map
     * to event_tag, so the property names differ from the field names.
     */
    public long getCreate_time() {
        return click_time;
    }

    public String getEvent() {
        return event_tag;
    }

    public String getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setCreate_time(long create_time) {
        this.click_time = create_time;
    }

    public void setEvent(String event) {
        this.event_tag = event;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        // Prints click_time under the create_time label.
        return "AnalysisEventBean{" +
                "create_time=" + click_time +
                ", event='" + event_tag + '\'' +
                ", user_name='" + user_name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
