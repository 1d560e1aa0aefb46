/*
 * Holds the strings Firebase maps from each "AdNetwork" child through getValue(Model.class) in
 * Answers and Hint, which read them back through the getters. Any property the child lacks stays
 * null.
 */
package com.qualetia.chem12eng;

public class Model {

    String GsdkID,GbannerID,GfsID;
    String FbsdkID,FbbannerID,FbfsID;
    /**
     * Kept as a string rather than a boolean; the listeners treat only the exact value "true" as
     * selecting the Google banner.
     */
    String isGAds;

    public String getGsdkID() {
        return GsdkID;
    }

    public void setGsdkID(String gsdkID) {
        GsdkID = gsdkID;
    }

    public String getGbannerID() {
        return GbannerID;
    }

    public void setGbannerID(String gbannerID) {
        GbannerID = gbannerID;
    }

    public String getGfsID() {
        return GfsID;
    }

    public void setGfsID(String gfsID) {
        GfsID = gfsID;
    }


    public String getFbsdkID() {
        return FbsdkID;
    }

    public void setFbsdkID(String fbsdkID) {
        FbsdkID = fbsdkID;
    }

    public String getFbbannerID() {
        return FbbannerID;
    }

    public void setFbbannerID(String fbbannerID) {
        FbbannerID = fbbannerID;
    }

    public String getFbfsID() {
        return FbfsID;
    }

    public void setFbfsID(String fbfsID) {
        FbfsID = fbfsID;
    }

    public String  getIsGAds() {
        return isGAds;
    }

    public void setIsGAds(String isGAds) {
        this.isGAds = isGAds;
    }

}
