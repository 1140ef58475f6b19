/*
 * Serializable bean tying a firm's registration id and company name to a QR id and a page URL,
 * with an automated flag.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;

/**
 * Links a firm (registrationId) to the public feedback page at url.
 */
public class QrProfileMappingModel implements Serializable {
    /**
     * Plain boolean, so it reads false when absent; its getter is named isAutomated.
     */
    private boolean automated;

    private String companyName;

    /**
     * The URL is kept as text and is not checked here.
     */
    private String url;

    /**
     * The QR id and the registration id are both text, like FirmManagementModel's id.
     */
    private String qrId;

    private String registrationId;

    public boolean isAutomated() {
        return automated;
    }

    public void setAutomated(boolean automated) {
        this.automated = automated;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQrId() {
        return qrId;
    }

    public void setQrId(String qrId) {
        this.qrId = qrId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    @Override
    public String toString() {
        return "ClassPojo [automated = " + automated + ", companyName = " + companyName + ", url = " + url + ", qrId = " + qrId + ", registrationId = " + registrationId + "]";
    }
}
