/*
 * Holds a channel number and a data string for one picture, read through two getters and written
 * through two setters.
 */
package com.dalverix.mvms.local.table;

public class AlarmPictureInfo {
    private int chnId;
    private String data;

    public int getChnId() {
        return chnId;
    }

    public String getData() {
        return data;
    }

    public void setData(int chnId) {
        this.chnId = chnId;
    }

    public void setName(String data) {
        this.data = data;
    }

}
