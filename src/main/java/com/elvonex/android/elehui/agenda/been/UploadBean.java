/*
 * Holds ten string fields for one uploaded item linked to a schedule id. Fields are set either all
 * at once through the full constructor or one by one through the setters. toString prints every
 * field, and the class implements Serializable so Java serialization can write an instance whole.
 */
package com.elvonex.android.elehui.agenda.been;

import java.io.Serializable;

public class UploadBean implements Serializable {
    /**
     * Fixed serialization version. Changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String scheduleId;
    private String id;
    private String name;
    private String path;
    private String thumbnailsPath;
    private String materialsSize;
    private String type;
    private String uploadPerson;
    private String time;
    private String analysisPath;

    /**
     * Leaves every field null until the setters fill them in.
     */
    public UploadBean() {
    }

    /**
     * Parameters map one to one onto fields in declaration order, and all are strings. Swapping
     * two arguments still compiles but stores the values in the wrong fields.
     */
    public UploadBean(String mScheduleId, String mId, String mName, String mPath, String mThumbnailsPath, String mMaterialsSize
            , String mType, String mUploadPerson, String mTime, String mAnalysisPath) {
        this.scheduleId = mScheduleId;
        this.id = mId;
        this.name = mName;
        this.path = mPath;
        this.thumbnailsPath = mThumbnailsPath;
        this.materialsSize = mMaterialsSize;
        this.type = mType;
        this.uploadPerson = mUploadPerson;
        this.time = mTime;
        this.analysisPath = mAnalysisPath;
    }

    @Override
    public String toString() {
        // Prints null fields as the text null. For example, a bean with only name set to a gives
        // UploadBean [scheduleId=null, id=null, name=a, ...].
        return "UploadBean [scheduleId=" + scheduleId + ", id=" + id + ", name=" + name
                + ", path=" + path + ", thumbnailsPath=" + thumbnailsPath + ", materialsSize="
                + materialsSize + ", type=" + type + ", uploadPerson=" + uploadPerson + ", time="
                + time + ", analysisPath=" + analysisPath + "]";
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public String getMaterialsSize() {
        return materialsSize;
    }

    public void setMaterialsSize(String materialsSize) {
        this.materialsSize = materialsSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUploadPerson() {
        return uploadPerson;
    }

    public void setUploadPerson(String uploadPerson) {
        this.uploadPerson = uploadPerson;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAnalysisPath() {
        return analysisPath;
    }

    public void setAnalysisPath(String analysisPath) {
        this.analysisPath = analysisPath;
    }

    /**
     * Static accessor for the serialization constant; it always returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
