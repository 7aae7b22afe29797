/*
 * Plain bean mirroring a users/<id> record, with one field, getter and setter per stored key. It
 * declares no constructor, so Java supplies the no-argument one that Firebase's data mapping
 * needs.
 */
package caltatro.dice.model;

/**
 * A player as stored under users/<id>: id, name, picUrl, pushId and isOnline.
 */
public class User {
    private String id;
    private String name;
    private String picUrl;
    private String pushId;
    private boolean isOnline;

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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * Firebase derives the property name from the getter by dropping get, so this pair maps to the
     * key isOnline.
     */
    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
