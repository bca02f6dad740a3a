/*
 * Holds one vote: id, start and end times, subject, purpose, option and count values, flags, type
 * strings, a voteOptions string and a list of PersonVo. Every value other than the list is a
 * String, including the counts and flags. It implements Serializable, and each accessor simply
 * reads or writes its field.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.io.Serializable;
import java.util.List;

public class ELeHuiVoteBean implements Serializable {
    private String voteId;
    private String voteStartTime;
    private String voteEndTime;
    private String subject;
    private String purpose;
    /**
     * Numeric in meaning but stored as a String; parse it before doing arithmetic.
     */
    private String optionNumber;
    /**
     * resultOpen and anonymousVote are String flags, not booleans, so callers test their text.
     */
    private String resultOpen;
    private String anonymousVote;
    /**
     * Both counts are strings. For remaining votes, parse them first: totalCount 12 and
     * hasVoteCount 5 give 12 - 5 = 7.
     */
    private String totalCount;
    private String hasVoteCount;
    private String personType;
    private String voteType;
    /**
     * A single String, not a list, so any splitting into separate options happens outside this
     * bean.
     */
    private String voteOptions;
    /**
     * Null until set. The getter returns the stored list itself, so a caller's edits are shared.
     */
    private List<PersonVo> persons;

    public List<PersonVo> getPersons() {
        return persons;
    }

    public void setPersons(List<PersonVo> persons) {
        this.persons = persons;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getVoteStartTime() {
        return voteStartTime;
    }

    public void setVoteStartTime(String voteStartTime) {
        this.voteStartTime = voteStartTime;
    }

    public String getVoteEndTime() {
        return voteEndTime;
    }

    public void setVoteEndTime(String voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getVoteType() {
        return voteType;
    }

    public void setVoteType(String voteType) {
        this.voteType = voteType;
    }

    public String getOptionNumber() {
        return optionNumber;
    }

    public void setOptionNumber(String optionNumber) {
        this.optionNumber = optionNumber;
    }

    public String getResultOpen() {
        return resultOpen;
    }

    public void setResultOpen(String resultOpen) {
        this.resultOpen = resultOpen;
    }

    public String getAnonymousVote() {
        return anonymousVote;
    }

    public void setAnonymousVote(String anonymousVote) {
        this.anonymousVote = anonymousVote;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getHasVoteCount() {
        return hasVoteCount;
    }

    public void setHasVoteCount(String hasVoteCount) {
        this.hasVoteCount = hasVoteCount;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getVoteOptions() {
        return voteOptions;
    }

    public void setVoteOptions(String voteOptions) {
        this.voteOptions = voteOptions;
    }
}
