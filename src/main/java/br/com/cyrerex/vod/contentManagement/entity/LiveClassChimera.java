/*
 * Extends ModuleChimera with live-streaming data: a stream URL, start and end transmission dates
 * as strings, watch state, progress and an alarm id. Equality and hashing combine the parent's
 * result with streamingUrl, transmissionDate and transmissionEndDate only. Watch state, progress
 * and alarmId are left out, so updating them does not change how an instance behaves in a set or
 * as a map key. transmissionDate is the string that the start-date comparators parse.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;

public class LiveClassChimera extends ModuleChimera implements Serializable, WeekPlanAssignment {

    protected String streamingUrl;

    protected String transmissionDate;

    /**
     * Boxed, like the progress fields and alarmId, so it can be null, and unboxing it unchecked
     * throws NullPointerException.
     */
    protected Boolean isWatchedStreaming;

    protected Double progressStreaming;

    protected Integer progressPercentageStreaming;

    protected String transmissionEndDate;

    protected Integer alarmId;

    public Boolean getWatchedStreaming() {
        return isWatchedStreaming;
    }

    public void setWatchedStreaming(Boolean watchedStreaming) {
        isWatchedStreaming = watchedStreaming;
    }

    public Double getProgressStreaming() {
        return progressStreaming;
    }

    public void setProgressStreaming(Double progressStreaming) {
        this.progressStreaming = progressStreaming;
    }

    public Integer getProgressPercentageStreaming() {
        return progressPercentageStreaming;
    }

    public void setProgressPercentageStreaming(Integer progressPercentageStreaming) {
        this.progressPercentageStreaming = progressPercentageStreaming;
    }

    public String getTransmissionEndDate() {
        return transmissionEndDate;
    }

    public void setTransmissionEndDate(String transmissionEndDate) {
        this.transmissionEndDate = transmissionEndDate;
    }

    public Integer getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Integer alarmId) {
        this.alarmId = alarmId;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }

    public String getTransmissionDate() {
        return transmissionDate;
    }

    public void setTransmissionDate(String transmissionDate) {
        this.transmissionDate = transmissionDate;
    }

    /**
     * Two objects are equal when super.equals agrees and the three URL and date strings match; two
     * nulls count as equal, and one null against a value counts as unequal. Because the check uses
     * instanceof, a LiveClassBoost can equal a plain LiveClassChimera holding the same values, as
     * far as super.equals allows. The nested end-date branch is a null-safe equals written out in
     * full.
     */
    @Override
    public boolean equals(Object o) {

        boolean result = false;

        if (this == o) {
            result = true;
        } else if (o instanceof LiveClassChimera) {

            if (super.equals(o)) {

                LiveClassChimera that = (LiveClassChimera) o;

                if (getStreamingUrl() != null ? getStreamingUrl().equals(that.getStreamingUrl()) : that.getStreamingUrl() == null) {
                    if (getTransmissionDate() != null ? getTransmissionDate().equals(that.getTransmissionDate()) : that.getTransmissionDate() == null) {
                        if (getTransmissionEndDate() != null) {
                            result = getTransmissionEndDate().equals(that.getTransmissionEndDate());
                        } else {
                            if (that.getTransmissionEndDate() != null) {
                                result = false;
                            } else {
                                result = true;
                            }
                        }
                    }
                }

            }

        }

        return result;

    }

    /**
     * Mixes the same three fields into super.hashCode with the usual multiplier of 31, so objects
     * that are equal under equals hash alike; a null field contributes 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getStreamingUrl() != null ? getStreamingUrl().hashCode() : 0);
        result = 31 * result + (getTransmissionDate() != null ? getTransmissionDate().hashCode() : 0);
        result = 31 * result + (getTransmissionEndDate() != null ? getTransmissionEndDate().hashCode() : 0);
        return result;
    }
}
