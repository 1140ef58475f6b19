/*
 * Serializable holder of one log text, with a getter, a setter and a toString that wraps it.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;

public class LogDetails implements Serializable {
    private String log;

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    @Override
    public String toString() {
        return "ClassPojo [log = " + log + "]";
    }
}
