package com.dalverix.mvms.local.bean;

/**
 * One result of a smart (picture) search, as Glide loads it: the picture bytes the device sent
 * and a key that names them for Glide's cache.
 */
public class MSSmartSearchItemInfoModel {
    private final String id;
    private final byte[] picture;

    public MSSmartSearchItemInfoModel(String id, byte[] picture) {
        this.id = id;
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public byte[] getPicture() {
        return picture;
    }
}
