/*
 * Holds one entry of the personal collection list: who created it, its attention type, when it was
 * collected, an avatar URL and a nested content object with the type-specific fields. Both classes
 * are plain Serializable holders with getters and setters and no checks, so any field may be null.
 * CollectRecycleAdapter reads creativePersonName, collectTime and image for every row and switches
 * on attentionType to choose which fields of attentionContent it shows.
 */
package com.elvonex.android.elehui.self.bean;

import java.io.Serializable;

/**
 * 类的概要描述 ：个人收藏列表 Bean
 */
public class SelfCollectBean implements Serializable{
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable while the fields
     * stay compatible; an incompatible field change needs a new value.
     */
    private static final long serialVersionUID = 1L;
    /** 个人头像（小）*/
    private String personImageSmall;
    /** 个人头像（中）*/
    private String personImageCenter;
    
	public String getPersonImageCenter() {
		return personImageCenter;
	}
	public void setPersonImageCenter(String personImageCenter) {
		this.personImageCenter = personImageCenter;
	}
	public String getPersonImageSmall() {
		return personImageSmall;
	}
	public void setPersonImageSmall(String personImageSmall) {
		this.personImageSmall = personImageSmall;
	}
	/** 添加行程id */
	private String scheduleId;
	/** 创建人姓名 */
    private String creativePersonName;
    /** 关注类型 */
    private String attentionType;
    /** 当前登录人id  */
    private String attentionId;
    /** 收藏时间 */
    private String collectTime;
    /** 头像 */
    private String image;
    /** 各类关注内容  */
    private SelfCollectAttentionContentBean attentionContent;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getCreativePersonName() {
        return creativePersonName;
    }

    public void setCreativePersonName(String creativePersonName) {
        this.creativePersonName = creativePersonName;
    }

    /**
     * The adapter recognises schedule, dining, accommodation, vehicle, show, vote and other,
     * compared exactly; any other value leaves the row's detail sections as they were.
     */
    public String getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(String attentionType) {
        this.attentionType = attentionType;
    }

    public String getAttentionId() {
        return attentionId;
    }

    public void setAttentionId(String attentionId) {
        this.attentionId = attentionId;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    /**
     * The adapter calls isEmpty on this value, so it must be non-null for any item it displays; an
     * empty string selects the text avatar built from creativePersonName.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * May be null; the adapter then skips the type switch and binds only the name, time and
     * avatar.
     */
    public SelfCollectAttentionContentBean getAttentionContent() {
        return attentionContent;
    }

    public void setAttentionContent(SelfCollectAttentionContentBean attentionContent) {
        this.attentionContent = attentionContent;
    }

    /*
        * 关注内容
	*/
    public class SelfCollectAttentionContentBean implements Serializable{
        /**
         * Declared as a non-static inner class, so each instance holds a reference to an enclosing
         * SelfCollectBean, and Java serialization of it writes that outer object as well.
         */
        private static final long serialVersionUID = 1L;
        /** 添加会议头像 */
        private String scheduleImage;
        /** 活动类型 shcedule"  "vote" "show" "other" */
        private String activityType;
        /** 主题 */
        private String subject;
        /** 餐饮 stage之类的 */
        private String diningType;
        /**住宿开始时间*/
        private String accommodationStartTime;
        /**住宿结束时间*/
        private String accommodationEndTime;
        /** 地点 多个的*/
        private String place;
        /** 方向 交通 */
        private String vehicleDirection;
        /** 交通目的地 */
        private String vehicleDestination;
        /** 描述  改 动 多人 的*/
        private String describes;
        /**动态内容*/
        private String dynamicContent;
        /*动态图片*/
        private String dynamicImage;

		@Override
		public String toString() {
			// Prints all twelve content fields by name, with unset ones appearing as null.
			return "SelfCollectAttentionContentBean [scheduleImage="
					+ scheduleImage + ", activityType=" + activityType
					+ ", subject=" + subject + ", diningType=" + diningType
					+ ", accommodationStartTime=" + accommodationStartTime
					+ ", accommodationEndTime=" + accommodationEndTime
					+ ", place=" + place + ", vehicleDirection="
					+ vehicleDirection + ", vehicleDestination="
					+ vehicleDestination + ", describes=" + describes
					+ ", dynamicContent=" + dynamicContent + ", dynamicImage="
					+ dynamicImage + "]";
		}

		public String getScheduleImage() {
            return scheduleImage;
        }

        public void setScheduleImage(String scheduleImage) {
            this.scheduleImage = scheduleImage;
        }

        /**
         * activityType is separate from the outer attentionType; the adapter branches only on
         * attentionType.
         */
        public String getActivityType() {
            return activityType;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        /**
         * Subject is the first line shown for schedule, show, vote and other rows.
         */
        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDiningType() {
            return diningType;
        }

        public void setDiningType(String diningType) {
            this.diningType = diningType;
        }

        /**
         * Start and end times are kept as received strings and shown after the check-in and
         * check-out labels without parsing.
         */
        public String getAccommodationStartTime() {
            return accommodationStartTime;
        }

        public void setAccommodationStartTime(String accommodationStartTime) {
            this.accommodationStartTime = accommodationStartTime;
        }

        public String getAccommodationEndTime() {
            return accommodationEndTime;
        }

        public void setAccommodationEndTime(String accommodationEndTime) {
            this.accommodationEndTime = accommodationEndTime;
        }

        /**
         * Place is shown for dining, accommodation and vehicle rows, in a different line of each
         * section.
         */
        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        /**
         * In vehicle rows the direction comes first, then the place, then the destination.
         */
        public String getVehicleDirection() {
            return vehicleDirection;
        }

        public void setVehicleDirection(String vehicleDirection) {
            this.vehicleDirection = vehicleDirection;
        }

        public String getVehicleDestination() {
            return vehicleDestination;
        }

        public void setVehicleDestination(String vehicleDestination) {
            this.vehicleDestination = vehicleDestination;
        }

        /**
         * Describes is the second line for schedule, show, vote and other rows.
         */
        public String getDescribes() {
            return describes;
        }

        public void setDescribes(String describes) {
            this.describes = describes;
        }

		public String getDynamicContent() {
			return dynamicContent;
		}

		public void setDynamicContent(String dynamicContent) {
			this.dynamicContent = dynamicContent;
		}

		public String getDynamicImage() {
			return dynamicImage;
		}

		public void setDynamicImage(String dynamicImage) {
			this.dynamicImage = dynamicImage;
		}
        
    }

}
