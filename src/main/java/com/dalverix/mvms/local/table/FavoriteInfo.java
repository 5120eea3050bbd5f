package com.dalverix.mvms.local.table;

/**
 * A saved live-view layout ("favorite"), stored in FAVORITE_INFO by FavoriteInfoDao. Its channel
 * slots are FavoritePlayInfo rows that carry its id.
 */
public class FavoriteInfo {

    /**
     * Null until the row is inserted; the DAO then writes the generated row id back here.
     */
    private Long id;
    private String name;
    /**
     * Number of panes of the layout: 1, 3, 4, 5, 9 or 16.
     */
    private int viewMode;
    /**
     * Whether this favorite is playing now; kept in memory only, not stored.
     */
    private boolean playing;

    public FavoriteInfo(Long id, String name, int viewMode) {
        this.id = id;
        this.name = name;
        this.viewMode = viewMode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
