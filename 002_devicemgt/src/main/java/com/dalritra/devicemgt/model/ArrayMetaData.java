/*
 * Plain bean of one array's id, connection URLs, password, user id, postal contact fields and an
 * auto-config flag. Only the URL list starts with a value, an empty list; the strings are null and
 * the flag false until set, and no setter checks its input.
 */
package com.dalritra.devicemgt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection and contact data of one array, as kept in arraydata.xml.
 */
public class ArrayMetaData {

    private String id;
    /**
     * getUrls hands out this live list, not a copy, so a caller's changes to it change this
     * object.
     */
    private List<String> urls = new ArrayList<String>();
    private String passwd;
    private String streetAddr1;
    private String streetAddr2;
    private String city;
    private String state;
    private String zip;
    private String userId;
    private boolean saveAutoConfigEnabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getUrls() {
        return urls;
    }

    /**
     * Stores the given list itself, so a later addUrl also adds to the caller's list; after
     * setUrls(null), addUrl throws NullPointerException.
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getStreetAddr1() {
        return streetAddr1;
    }

    public void setStreetAddr1(String streetAddr1) {
        this.streetAddr1 = streetAddr1;
    }

    public String getStreetAddr2() {
        return streetAddr2;
    }

    public void setStreetAddr2(String streetAddr2) {
        this.streetAddr2 = streetAddr2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSaveAutoConfigEnabled() {
        return saveAutoConfigEnabled;
    }

    public void setSaveAutoConfigEnabled(boolean saveAutoConfigEnabled) {
        this.saveAutoConfigEnabled = saveAutoConfigEnabled;
    }

    /**
     * Appends to the end, keeping earlier URLs and any duplicates.
     */
    public void addUrl(String url) {
        urls.add(url);
    }
}
