/*
 * Mutable row object for the report table: ReportDao fills it from a cursor through setters and
 * the reporter reads it back through getters. id has a setter but no getter, so it cannot be read
 * back through this class.
 */
package com.fendatro.reporter.pojo;

/**
 * One row of the "report" table (see ReportDao). click_time is kept as the text read from the
 * cursor.
 */
public class Report {
    private String id;
    private String user_id;
    private String click_id;
    /**
     * Kept as text, so a caller that needs a number must parse it and handle bad input itself.
     */
    private String click_time;
    /**
     * Read through getIs_right_now, not an is-prefixed getter.
     */
    private boolean is_right_now;
    /**
     * Stored as one string; its format is decided by whoever writes the row.
     */
    private String additional_parameters;

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getClick_id() {
        return click_id;
    }

    public void setClick_id(String click_id) {
        this.click_id = click_id;
    }

    public String getClick_time() {
        return click_time;
    }

    public void setClick_time(String click_time) {
        this.click_time = click_time;
    }

    public boolean getIs_right_now() {
        return is_right_now;
    }

    public void setIs_right_now(boolean is_right_now) {
        this.is_right_now = is_right_now;
    }

    public String getAdditional_parameters() {
        return additional_parameters;
    }

    public void setAdditional_parameters(String additional_parameters) {
        this.additional_parameters = additional_parameters;
    }
}
