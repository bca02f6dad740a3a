/*
 * A Serializable holder for one arrangement. A single instance carries fields for every kind of
 * arrangement at once, and the class does not check which of them are set. Nested rows sit in
 * arrange, vote results sit in voteResults using the same row type, and extra people sit in
 * otherPerson. Every scalar, including counts, coordinates and flags, is a string, so any numeric
 * use needs parsing plus a check for null and format.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.io.Serializable;
import java.util.List;

/**
 * 一项议程安排（餐饮/住宿/交通/节目/投票/其他），arrange 是其下的桌、房间、车辆、节目或投票选项。
 */
public class ELeHuiAgendaArrangement implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * category and typeId are strings; nothing here ties their values to the field groups below.
	 */
	private String category;
	private String typeId;
	private String subject;
	private String startTime;
	private String endTime;
	private String place;
	private String describe;
	private String chargePerson;
	private String direction;
	private String destination;
	/**
	 * Coordinates are strings, so parse them before building a map position and expect null when
	 * they are absent.
	 */
	private String latitude;
	private String longitude;
	private String otherType;
	private String collection;
	/**
	 * Kept as text next to otherPerson; no rule here links the two.
	 */
	private String personType;
	/**
	 * A null list means nothing was supplied, which is different from an empty one.
	 */
	private List<PersonVo> otherPerson;
	/**
	 * The rows under this arrangement; voteResults uses the same row type.
	 */
	private List<ELeHuiAgendaDetailsInfoArrange> arrange;
	private String purpose;
	private String voteType;
	/**
	 * The counts are strings, so they must be parsed before comparing. As text, "9" sorts after
	 * "10" because '9' is greater than '1'.
	 */
	private String optionNumber;
	private String resultOpen;
	private String anonymousVote;
	private String totalCount;
	private String hasVoteCount;
	/**
	 * String flags that are null until set, so test them with a constant on the left.
	 */
	private String hasVote;
	private String canVote;
	/**
	 * Per-option results share the row class, so their counts are strings as well.
	 */
	private List<ELeHuiAgendaDetailsInfoArrange> voteResults;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getChargePerson() {
		return chargePerson;
	}

	public void setChargePerson(String chargePerson) {
		this.chargePerson = chargePerson;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getOtherType() {
		return otherType;
	}

	public void setOtherType(String otherType) {
		this.otherType = otherType;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getPersonType() {
		return personType;
	}

	public void setPersonType(String personType) {
		this.personType = personType;
	}

	public List<PersonVo> getOtherPerson() {
		return otherPerson;
	}

	public void setOtherPerson(List<PersonVo> otherPerson) {
		this.otherPerson = otherPerson;
	}

	public List<ELeHuiAgendaDetailsInfoArrange> getArrange() {
		return arrange;
	}

	public void setArrange(List<ELeHuiAgendaDetailsInfoArrange> arrange) {
		this.arrange = arrange;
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

	public String getHasVote() {
		return hasVote;
	}

	public void setHasVote(String hasVote) {
		this.hasVote = hasVote;
	}

	public String getCanVote() {
		return canVote;
	}

	public void setCanVote(String canVote) {
		this.canVote = canVote;
	}

	public List<ELeHuiAgendaDetailsInfoArrange> getVoteResults() {
		return voteResults;
	}

	public void setVoteResults(List<ELeHuiAgendaDetailsInfoArrange> voteResults) {
		this.voteResults = voteResults;
	}
}
