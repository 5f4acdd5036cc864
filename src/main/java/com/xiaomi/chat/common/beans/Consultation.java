/*
 * Data holder for one consultation record: room and invite tokens, consultant, start and end times
 * and an evaluation. It has a no-argument constructor and a getter and setter for each field.
 */
package com.xiaomi.chat.common.beans;

public class Consultation {
    private String roomToken;
    private String inviteToken;
    private String consultant;
    /**
     * No unit is set for these times, and nothing checks that endTime is after startTime.
     */
    private long startTime;
    private long endTime;
    private int evaluation;

    public Consultation() {
    }

    /**
     * inviteToken comes before consultant; both are Strings, so swapping them still compiles.
     */
    public Consultation(String roomToken, String inviteToken,String consultant, long startTime, long endTime, int evaluation) {
        this.roomToken = roomToken;
        this.inviteToken = inviteToken;
        this.consultant = consultant;
        this.startTime = startTime;
        this.endTime = endTime;
        this.evaluation = evaluation;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public String getConsultant() {
        return consultant;
    }

    public void setConsultant(String consultant) {
        this.consultant = consultant;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getInviteToken() {
        return inviteToken;
    }

    public void setInviteToken(String inviteToken) {
        this.inviteToken = inviteToken;
    }

    public int getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }
}
