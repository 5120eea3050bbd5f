package com.dalverix.mvms.local.table;

/**
 * One channel slot of a favorite, stored in FAVORITE_PLAY_INFO by FavoritePlayInfoDao: the
 * channel chanId of device devId shown in pane index of favorite favId.
 */
public class FavoritePlayInfo {

    /**
     * Null until the row is inserted; the DAO then writes the generated row id back here.
     */
    private Long id;
    private long favId;
    private int devId;
    private int chanId;
    private int index;

    public FavoritePlayInfo(long favId, int devId, int chanId, int index) {
        this(null, favId, devId, chanId, index);
    }

    /**
     * Argument order follows the column order, which FavoritePlayInfoDao.readEntity relies on.
     */
    public FavoritePlayInfo(Long id, long favId, int devId, int chanId, int index) {
        this.id = id;
        this.favId = favId;
        this.devId = devId;
        this.chanId = chanId;
        this.index = index;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFavId() {
        return favId;
    }

    public void setFavId(long favId) {
        this.favId = favId;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public int getChanId() {
        return chanId;
    }

    public void setChanId(int chanId) {
        this.chanId = chanId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
