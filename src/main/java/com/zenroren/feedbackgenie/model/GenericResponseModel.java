/*
 * Serializable reply envelope whose result is plain text, alongside the shared status code,
 * counts, version, error message and timestamp. Callers read result only when errorMessage is
 * absent, because the two describe success and failure of the same reply.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;

/**
 * Response envelope whose result is a single text, e.g. a message or an uploaded file's URL.
 */
public class GenericResponseModel implements Serializable {
    /**
     * The int status code reads 0 when it is unset.
     */
    private int statusCode;

    /**
     * totalCount and resultCount are text, while collectionSize and totalSize are int.
     */
    private String totalCount;

    private String version;

    private String errorMessage;

    private int collectionSize;

    private int totalSize;

    private String resultCount;

    private String timestamp;

    /**
     * Unlike the other envelopes, the result has no default and stays null until it is set.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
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
        // The result text is printed as is, or as null when it is unset.
        return "ClassPojo [result = " + result + ", resultCount = " + resultCount + ", totalSize = " + totalSize + ", collectionSize = " + collectionSize + ", errorMessage = " + errorMessage + ", totalCount = " + totalCount + ", version = " + version + ", statusCode = " + statusCode + ", timestamp = " + timestamp + "]";
    }
}
