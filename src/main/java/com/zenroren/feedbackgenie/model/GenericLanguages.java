/*
 * Serializable envelope whose result is a list of FeedbackLanguageModel items, paired with status,
 * error message, version, timestamp and count fields in the same layout as the other Generic*
 * wrappers. No method computes anything; each pair of accessors reads or replaces one field.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GenericLanguages implements Serializable {
    private int statusCode;

    private String totalCount;

    private String version;

    private String errorMessage;

    /**
     * This field and totalSize are ints and read 0 if never set, unlike totalCount and
     * resultCount, which are Strings.
     */
    private int collectionSize;

    private int totalSize;

    private String resultCount;

    /**
     * Stored as a raw String, with no parsing or format check here.
     */
    private String timestamp;

    /**
     * Initialized to an empty ArrayList, so code that loops over getResult() runs zero times
     * instead of failing when no languages were set. Passing null to setResult removes that
     * guarantee.
     */
    private List<FeedbackLanguageModel> result = new ArrayList<>();

    public List<FeedbackLanguageModel> getResult() {
        return result;
    }

    public void setResult(List<FeedbackLanguageModel> result) {
        this.result = result;
    }

    public String getResultCount() {
        return resultCount;
    }

    public void setResultCount(String resultCount) {
        this.resultCount = resultCount;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getCollectionSize() {
        return collectionSize;
    }

    public void setCollectionSize(int collectionSize) {
        this.collectionSize = collectionSize;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "ClassPojo [result = " + result + ", resultCount = " + resultCount + ", totalSize = " + totalSize + ", collectionSize = " + collectionSize + ", errorMessage = " + errorMessage + ", totalCount = " + totalCount + ", version = " + version + ", statusCode = " + statusCode + ", timestamp = " + timestamp + "]";
    }
}
