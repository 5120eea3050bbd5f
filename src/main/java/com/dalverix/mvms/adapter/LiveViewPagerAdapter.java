/*
 * Backs a ViewPager whose pages are grids of live or playback video cells. A flat list of
 * LiveViewItem slots is cut into pages of pageSize slots, and each page becomes a LiveViewGroup
 * over its slice of that list. The split mode sets pageSize to 1, 4, 9 or 16. Loading data or
 * changing the mode pads the list with placeholder slots so its size stays a whole number of
 * pages, while dataCount tracks the leading slots in use. Selection calls switch between the split
 * layout and single-cell view, and refreshPages posts each layout change on the EventBus with the
 * page to show.
 */
package com.dalverix.mvms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.TranscodingInfo;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.event.PlaybackEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.widget.live.LiveViewGroup;
import com.dalverix.mvms.widget.live.LiveViewItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LiveViewPagerAdapter extends PagerAdapter {

    /**
     * Group of the page that the ViewPager last reported as primary through setPrimaryItem; it is
     * null until that first call.
     */
    public LiveViewGroup currentGroup;
    /**
     * Every slot in page order, placeholders included; each page is a consecutive slice of
     * pageSize entries of this list.
     */
    private final List<LiveViewItem> items;
    private final Context context;
    private final ViewPager viewPager;
    /**
     * splitMode starts at -1, so the first setSplitMode call with any real mode takes effect.
     * previousSplitMode is the layout toggleSingleView returns to, and it is 5 until a toggle
     * records another. dataCount is the number of slots before the trailing padding.
     */
    private int splitMode, previousSplitMode, dataCount;
    private int pageSize;
    /**
     * Set when data is loaded or replaced, and recomputed by updateHasValidItems; once it is true,
     * setInfos and setSingleInfo never set it back to false.
     */
    private boolean hasValidItems;
    /**
     * fullscreen is applied only when a page group is created. switchSuppressed makes the next
     * deselect skip the layout toggle. playback picks the event type and, like split, is passed to
     * every new item; split also marks the padding slots made by refreshPages. previewMode is
     * handed to each page group.
     */
    private boolean fullscreen, switchSuppressed, playback, split, previewMode;

    /**
     * Plain live view with no playback, split or preview, using four slots per page until a split
     * mode is set.
     */
    public LiveViewPagerAdapter(Context context, ViewPager viewPager) {
        this.splitMode = -1;
        this.previousSplitMode = 5;
        this.items = new ArrayList<>();
        this.pageSize = 4;
        this.context = context;
        this.hasValidItems = false;
        this.fullscreen = false;
        this.switchSuppressed = false;
        this.playback = false;
        this.split = false;
        this.previewMode = false;
        this.viewPager = viewPager;
    }

    /**
     * Same defaults as the plain constructor, with previewMode passed through to every page group.
     */
    public LiveViewPagerAdapter(Context context, ViewPager viewPager, boolean previewMode) {
        this.splitMode = -1;
        this.previousSplitMode = 5;
        this.items = new ArrayList<>();
        this.pageSize = 4;
        this.context = context;
        this.hasValidItems = false;
        this.fullscreen = false;
        this.switchSuppressed = false;
        this.playback = false;
        this.split = false;
        this.previewMode = false;
        this.viewPager = viewPager;
        this.previewMode = previewMode;
    }

    /**
     * Same defaults as the plain constructor, with playback and split passed into every item this
     * adapter creates.
     */
    public LiveViewPagerAdapter(Context context, ViewPager viewPager, boolean playback, boolean split) {
        this.splitMode = -1;
        this.previousSplitMode = 5;
        this.items = new ArrayList<>();
        this.pageSize = 4;
        this.context = context;
        this.hasValidItems = false;
        this.fullscreen = false;
        this.switchSuppressed = false;
        this.playback = false;
        this.split = false;
        this.previewMode = false;
        this.viewPager = viewPager;
        this.playback = playback;
        this.split = split;
    }

    // Pads the item list with empty items so the last page is full.
    private void fillPages() {
        int size = this.items.size();
        this.dataCount = size;
        // Worked example: 6 items with pageSize 4 leave 2 on the last page, so gap is 2 and the
        // list grows to 8. An empty list gets one whole page of placeholders. A size already
        // divisible by pageSize, or a pageSize of 1, needs no padding.
        int gap = size == 0 ? this.pageSize : (this.pageSize == 1 || this.dataCount % this.pageSize == 0) ? 0 : this.pageSize - this.dataCount % this.pageSize;
        for (int i = this.dataCount; i < this.dataCount + gap; i++) {
            LiveViewItem item = new LiveViewItem(this.context, new LiveViewInfo("", i, false), this.playback, this.split);
            this.items.add(item);
        }
        // Every page is rebuilt because getItemPosition returns POSITION_NONE, and then the pager
        // goes back to the first page.
        notifyDataSetChanged();
        this.viewPager.setCurrentItem(0);
    }

    public void clearItems() {
        this.items.clear();
        fillPages();
    }

    /**
     * An out-of-range index is ignored here, as in the other per-slot setters that check bounds.
     */
    public void setItemResolution(int index, int resolution) {
        if (index >= 0 && index < this.items.size()) {
            this.items.get(index).setResolution(resolution);
        }
    }

    /**
     * Collects the data of every slot holding valid data. On each one it first records whether the
     * item reports a nonzero supported stream type; the flag is set on the object that getDataInfo
     * returns before that object is listed.
     */
    public List<LiveViewInfo> getValidInfoCopies() {
        List<LiveViewInfo> list = new ArrayList<>();
        for (LiveViewItem liveViewItem : this.items) {
            if (liveViewItem.isDataValid()) {
                boolean isSupport = liveViewItem.getSupStreamType() != 0;
                LiveViewInfo dataInfo = liveViewItem.getDataInfo();
                dataInfo.setSupportSubStreamType(isSupport);
                list.add(dataInfo);
            }
        }
        return list;
    }

    public void refreshItems() {
        for (LiveViewItem liveViewItem : this.items) {
            liveViewItem.refreshStreamInfoVisibility();
        }
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setItemVideoCodec(int index, int codec) {
        if (index >= 0 && index < this.items.size()) {
            this.items.get(index).setVideoCodec(codec);
        }
    }

    public LiveViewInfo getInfoAt(int idx) {
        return this.items.get(idx).getDataInfo();
    }

    public int getItemHeight(int index) {
        return this.items.get(index).getCurHeight();
    }

    public int getSplitMode() {
        return this.splitMode;
    }

    /**
     * Returns null only for indices past the end of the list.
     */
    public LiveViewItem getItem(int index) {
        if (index >= this.items.size()) {
            return null;
        }
        return this.items.get(index);
    }

    /**
     * Returns the first slot whose data matches the device and channel, placeholders included, or
     * null; findSplitItem also requires the split id to match.
     */
    public LiveViewItem findItem(int devId, int chanId) {
        for (LiveViewItem liveViewItem : this.items) {
            if (liveViewItem.getDataInfo().getDevId() == devId && liveViewItem.getDataInfo().getChanId() == chanId) {
                return liveViewItem;
            }
        }
        return null;
    }

    public LiveViewItem findSplitItem(int devId, int chanId, int splitId) {
        for (LiveViewItem liveViewItem : this.items) {
            if (liveViewItem.getDataInfo().getDevId() == devId && liveViewItem.getDataInfo().getChanId() == chanId && liveViewItem.getDataInfo().getSplitId() == splitId) {
                return liveViewItem;
            }
        }
        return null;
    }

    /**
     * Counts every slot including padding; getDataCount gives the used part.
     */
    public int getItemCount() {
        return this.items.size();
    }

    public List<LiveViewItem> getItems() {
        return this.items;
    }

    public int getDataCount() {
        return this.dataCount;
    }

    public int getPreviousSplitMode() {
        return this.previousSplitMode;
    }

    /**
     * page must be below getCount, because every slot from pageSize*page up to pageSize*(page+1)
     * is read; for page 1 with pageSize 4 that is slots 4 to 7.
     */
    public List<LiveViewInfo> getPageInfos(int page) {
        List<LiveViewInfo> list = new ArrayList<>();
        for (int i = this.pageSize * page; i < this.pageSize * (page + 1); i++) {
            if (this.items.get(i).isDataValid()) {
                list.add(this.items.get(i).getDataInfo());
            }
        }
        return list;
    }

    public List<LiveViewInfo> getPageInfoCopies(int page) {
        List<LiveViewInfo> list = new ArrayList<>();
        for (int i = this.pageSize * page; i < this.pageSize * (page + 1); i++) {
            if (this.items.get(i).isDataValid()) {
                LiveViewInfo info = this.items.get(i).getDataInfo();
                // The copy keeps only device, channel, name and stream type, and reduces the index
                // to the position within the page: index 6 with pageSize 4 becomes 2.
                list.add(new LiveViewInfo(info.getDevId(), info.getChanId(), info.getName(), info.getIndex() % this.pageSize, info.getStreamType()));
            }
        }
        return list;
    }

    public TranscodingInfo getItemTranscodingInfo(int index) {
        if (index >= this.items.size()) {
            return null;
        }
        return this.items.get(index).getTranscodingInfo();
    }

    public ArrayList<LiveViewInfo> getValidInfos() {
        ArrayList<LiveViewInfo> list = new ArrayList<>();
        for (LiveViewItem liveViewItem : this.items) {
            if (liveViewItem.isDataValid()) {
                list.add(liveViewItem.getDataInfo());
            }
        }
        return list;
    }

    // Swaps two items; when the target slot is empty, the count of used slots is adjusted first.
    public void moveItem(int fromIdx, int toIdx) {
        // Negative indices are rejected up front; indices past the end fail later in List.get or
        // in the swap.
        if (fromIdx < 0 || toIdx < 0) {
            throw new RuntimeException("Invalid index: fromIndex = " + fromIdx + "; toIndex = " + toIdx);
        }
        // Only a move into an empty slot can change the used range; a swap between two filled
        // slots leaves dataCount alone.
        if (!this.items.get(toIdx).isDataValid()) {
            int i = this.dataCount;
            // A move past the used range extends the range to include the target: with dataCount
            // 3, moving slot 1 to slot 5 gives dataCount 6.
            if (i <= toIdx) {
                this.dataCount = toIdx + 1;
            } else if (i - 1 == fromIdx && fromIdx > toIdx) {
                this.dataCount = toIdx + 1;
                int i2 = fromIdx - 1;
                while (true) {
                    if (i2 <= toIdx) {
                        break;
                    } else if (this.items.get(i2).isDataValid()) {
                        this.dataCount = i2 + 1;
                        break;
                    } else {
                        i2--;
                    }
                }
            }
        }
        // The swap comes after the count update, so the scan above still sees the moving item at
        // fromIdx; it starts below that slot to skip it.
        Collections.swap(this.items, fromIdx, toIdx);
    }

    /**
     * Mode 3 is left unchanged. From any mode other than 1, the current mode is remembered and a
     * single-cell layout is shown, where the page number equals the slot index. From mode 1, the
     * remembered mode is restored with its page size (4 or 5 give 4, 9 gives 9, 16 gives 16,
     * anything else 1), and the page holding the slot is shown; for example, slot 6 back in a
     * four-cell layout is page 1.
     */
    public void toggleSingleView(int index) {
        int i = this.splitMode;
        if (i != 3) {
            if (i != 1) {
                this.previousSplitMode = i;
                this.splitMode = 1;
                this.pageSize = 1;
                refreshPages(index);
                return;
            }
            int i2 = this.previousSplitMode;
            this.splitMode = i2;
            int i3 = 1;
            if (i2 != 1 && i2 != 3) {
                if (i2 == 4 || i2 == 5) {
                    i3 = 4;
                } else if (i2 == 9) {
                    i3 = 9;
                } else if (i2 == 16) {
                    i3 = 16;
                }
            } else {
                i3 = 1;
            }
            this.pageSize = i3;
            refreshPages(index / i3);
        }
    }

    /**
     * Selecting a slot in mode 1 or 3 only turns on fisheye mode and sets switchSuppressed, so the
     * matching deselect clears the flag instead of leaving single view. Any other select, or a
     * deselect without the flag, toggles the layout first. In every case the result is what
     * setFishEyeMode returns.
     */
    public boolean setItemSelected(int index, boolean selected) {
        int i;
        if (selected && ((i = this.splitMode) == 1 || i == 3)) {
            this.switchSuppressed = true;
            return this.items.get(index).setFishEyeMode(selected);
        } else if (this.switchSuppressed) {
            this.switchSuppressed = false;
        } else {
            toggleSingleView(index);
        }
        return this.items.get(index).setFishEyeMode(selected);
    }

    /**
     * target is passed on in the event as the page to show. The list is resized only outside mode
     * 1, because pageSize 1 makes any size a whole number of pages.
     */
    public void refreshPages(int target) {
        int width = this.items.size();
        if (this.splitMode != 1) {
            // Padding reaches the next multiple of pageSize above dataCount, or one full page when
            // nothing is used. dataCount 5 with pageSize 9 gives 4, so the list is made 9 long;
            // dataCount 5 with pageSize 4 gives 3, so a 9-long list is cut to 8.
            int padding = this.dataCount % this.pageSize == 0 ? this.dataCount != 0 ? 0 : this.pageSize
                    : this.pageSize - (this.dataCount % this.pageSize);
            if (width < padding + this.dataCount) {
                while (width < this.dataCount + padding) {
                    LiveViewInfo info = new LiveViewInfo(width);
                    // In split mode, new slots are marked as split and take their slot number as
                    // split id, which is what findSplitItem matches on.
                    if (this.split) {
                        info.setIsSplit(1);
                        info.setSplitId(width);
                    }
                    LiveViewItem item = new LiveViewItem(this.context, info, this.playback, this.split);
                    this.items.add(item);
                    width++;
                }
            } else if (width > this.dataCount + padding) {
                // Removal runs from the end so the remaining indices stay valid while trimming.
                for (int i5 = width - 1; i5 >= padding + this.dataCount; i5--) {
                    this.items.remove(i5);
                }
            }
        }
        notifyDataSetChanged();
        // Playback screens get a PlaybackEvent and live screens a LiveItemEvent, each carrying the
        // target page.
        if (this.playback) {
            EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_CHANGE_MODE, target));
        } else {
            EventBus.getDefault().post(new LiveItemEvent(LiveItemEvent.EVENT_CHANGE_MODE, target));
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Same suppression rule as setItemSelected, but gated on PTZ touch: when setPtzTouchEnabled
     * reports false, nothing else changes and false is returned.
     */
    public boolean applyItemSelection(int index, boolean selected) {
        if (this.items.get(index).setPtzTouchEnabled(selected)) {
            if (selected) {
                int i = this.splitMode;
                if (i == 1 || i == 3) {
                    this.switchSuppressed = true;
                    return true;
                }
            }
            if (this.switchSuppressed) {
                this.switchSuppressed = false;
            } else {
                toggleSingleView(index);
            }
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        // Uses integer division; the padding done by fillPages and refreshPages keeps the list a
        // whole number of pages, so no slot is left without a page.
        return this.items.size() / this.pageSize;
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        // subList is a view of items, so the group works on the same LiveViewItem objects the
        // adapter keeps.
        List<LiveViewItem> pageItems = this.items.subList(this.pageSize * position, this.pageSize * (position + 1));
        LiveViewGroup viewGroup = new LiveViewGroup(this.context, this.splitMode, pageItems, this.playback, this.previewMode);
        viewGroup.setFullscreen(this.fullscreen);
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull View container, int position, @NonNull Object object) {
        // ViewPager calls this for the page in view; the object is the LiveViewGroup returned from
        // instantiateItem.
        this.currentGroup = (LiveViewGroup) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Takes effect only on page groups created from now on, since the flag is read only when a
     * page is instantiated.
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void toggleItemRecord(int index) {
        this.items.get(index).toggleRecord();
    }

    public boolean setItemDigitalZoomEnabled(int index, boolean enabled) {
        return this.items.get(index).setDigitalZoomEnabled(enabled);
    }

    public boolean hasAnyItemSoundOn() {
        for (LiveViewItem liveViewItem : this.items) {
            if (liveViewItem.isSoundOn()) {
                return true;
            }
        }
        return false;
    }

    public boolean isItemIdle(int index) {
        if (index >= this.items.size()) {
            return false;
        }
        return this.items.get(index).isIdleState();
    }

    /**
     * Scans every slot and reports whether any slot for this device is in the active state.
     */
    public boolean hasChannelActive(int devId) {
        boolean found = false;
        for (LiveViewItem liveViewItem : this.items) {
            if (liveViewItem.getDataInfo().getDevId() == devId && liveViewItem.isActiveState()) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Reads the device list from DeviceMagDao rather than from the slots.
     */
    public boolean isAnyNvrTalkOpen() {
        for (Device device : DeviceMagDao.getDeviceList()) {
            if (device.getIsNvrTalkOpen()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the talk flag of the first device whose id equals devId, or false when no device
     * matches.
     */
    public boolean isNvrTalkOpen(int devId) {
        for (Device device : DeviceMagDao.getDeviceList()) {
            if (device.getId().longValue() == devId) {
                return device.getIsNvrTalkOpen();
            }
        }
        return false;
    }

    public boolean isItemHighlighted(int index) {
        if (index >= this.items.size() || index < 0) {
            return false;
        }
        return this.items.get(index).isPlaying();
    }

    public boolean isItemStreaming(int index) {
        if (index >= this.items.size()) {
            return false;
        }
        return this.items.get(index).isPlayingOrPaused();
    }

    public boolean isSwitchSuppressed() {
        return this.switchSuppressed;
    }

    public boolean isItemRecording(int index) {
        if (index >= this.items.size() || index < 0) {
            return false;
        }
        return this.items.get(index).isRecording();
    }

    public boolean isItemSoundOn(int index) {
        if (index >= this.items.size() || index < 0) {
            return false;
        }
        return this.items.get(index).isSoundOn();
    }

    public boolean hasAnyItemTalking() {
        for (LiveViewItem liveViewItem : this.items) {
            if (liveViewItem.isTalking()) {
                return true;
            }
        }
        return false;
    }

    public boolean isItemTalking(int index) {
        if (index >= this.items.size() || index < 0) {
            return false;
        }
        return this.items.get(index).isTalking();
    }

    public boolean isItemTranscoding(int index) {
        if (index >= this.items.size() || index < 0) {
            return false;
        }
        return this.items.get(index).isTranscodingMode();
    }

    public boolean hasValidItems() {
        return this.hasValidItems;
    }

    public boolean isItemPlayingState(int index) {
        if (index >= this.items.size() || index < 0) {
            return false;
        }
        return this.items.get(index).isPlayingState();
    }

    /**
     * Clears each item's snapshot before dropping all slots; dataCount and pageSize keep their
     * values.
     */
    public void releaseAll() {
        for (LiveViewItem liveViewItem : this.items) {
            liveViewItem.clearSnapshot();
        }
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * page must be below getCount, since all pageSize slots of that page are read.
     */
    public void setPageForbidTouch(int page, boolean disable) {
        for (int i = this.pageSize * page; i < this.pageSize * (page + 1); i++) {
            this.items.get(i).setForbidTouch(disable);
        }
    }

    /**
     * A repeated mode is ignored. Modes 1 and 3 use 1 slot per page, 4 and 5 use 4, 9 uses 9, 16
     * uses 16, and any other value uses 1. The list is then re-padded and the first page is shown.
     */
    public void setSplitMode(int splitMode) {
        if (this.splitMode != splitMode) {
            this.splitMode = splitMode;
            int i = 16;
            if (splitMode != 1 && splitMode != 3) {
                if (splitMode == 4 || splitMode == 5) {
                    i = 4;
                } else if (splitMode == 9) {
                    i = 9;
                } else if (splitMode != 16) {
                    i = 1;
                }
            } else {
                i = 1;
            }
            this.pageSize = i;
            refreshPages(0);
        }
    }

    /**
     * Replaces all slots with maxIndex+1 slots. Each slot takes the first info whose index equals
     * it, or a placeholder otherwise, and the list is then padded to full pages. Infos at indices
     * 0 and 5 with pageSize 4 give 6 slots, padded to 8, with dataCount 6. An empty list yields
     * one placeholder and dataCount 1. hasValidItems is set without checking the infos.
     */
    public void setSplitModeWithInfos(int splitMode, List<LiveViewInfo> infos) {
        this.items.clear();
        this.hasValidItems = true;
        this.splitMode = splitMode;
        int i = 16;
        if (splitMode != 1 && splitMode != 3) {
            if (splitMode == 4 || splitMode == 5) {
                i = 4;
            } else if (splitMode == 9) {
                i = 9;
            } else if (splitMode != 16) {
                i = 1;
            }
        } else {
            i = 1;
        }
        this.pageSize = i;
        int maxIndex = 0;
        for (LiveViewInfo liveViewInfo : infos) {
            maxIndex = Math.max(maxIndex, liveViewInfo.getIndex());
        }
        // Place each info at its index; empty slots get placeholder items.
        for (int i3 = 0; i3 <= maxIndex; i3++) {
            boolean isShow = true;
            for (LiveViewInfo info : infos) {
                if (i3 == info.getIndex()) {
                    // The list holds exactly i3 slots at this point, so the insert appends.
                    this.items.add(i3, new LiveViewItem(this.context, info, this.playback, this.split));
                    isShow = false;
                    break;
                }
            }
            if (isShow) {
                LiveViewItem item = new LiveViewItem(this.context, new LiveViewInfo("", i3, false), this.playback, this.split);
                this.items.add(i3, item);
            }
        }
        fillPages();
    }

    /**
     * Each info's index is rewritten to its list position, which changes the caller's objects;
     * dataCount becomes the number of infos.
     */
    public void setInfos(List<LiveViewInfo> infos) {
        this.items.clear();
        int number = infos.size();
        for (int i = 0; i < number; i++) {
            infos.get(i).setIndex(i);
            LiveViewItem item = new LiveViewItem(this.context, infos.get(i), this.playback, this.split);
            this.items.add(item);
            if (!this.hasValidItems) {
                this.hasValidItems = infos.get(i).isValid();
            }
        }
        fillPages();
    }

    /**
     * Slots before the info's index are filled with placeholders so the info sits at its own
     * index; index 5 with pageSize 4 gives 6 slots, padded to 8.
     */
    public void setSingleInfo(LiveViewInfo info) {
        this.items.clear();
        for (int i = 0; i <= info.getIndex(); i++) {
            if (i < info.getIndex()) {
                LiveViewItem item = new LiveViewItem(this.context, new LiveViewInfo("", i, false), this.playback, this.split);
                this.items.add(item);
            } else {
                LiveViewItem item2 = new LiveViewItem(this.context, info, this.playback, this.split);
                this.items.add(item2);
            }
            if (!this.hasValidItems) {
                this.hasValidItems = info.isValid();
            }
        }
        fillPages();
    }

    /**
     * Focus is exclusive: all slots lose it before the requested slot gets the given value. An
     * out-of-range index leaves focus unchanged.
     */
    public void setItemFocus(int index, boolean focus) {
        if (index >= 0 && index < this.items.size()) {
            for (int i2 = 0; i2 < this.items.size(); i2++) {
                this.items.get(i2).setFocus(false);
            }
            this.items.get(index).setFocus(focus);
        }
    }

    public void showItemPlaying(int index) {
        this.items.get(index).showPlaying();
    }

    /**
     * The index must already exist in the list, since the slot is replaced in place; a slot past
     * the used range extends dataCount to cover it.
     */
    public void replaceItem(int index, LiveViewInfo info, int streamType) {
        this.hasValidItems = true;
        if (index >= this.dataCount) {
            this.dataCount = index + 1;
        }
        int usedCount = this.dataCount;
        info.setIndex(index);
        this.items.set(index, new LiveViewItem(this.context, info, this.playback, this.split));
        // fillPages sets dataCount to the whole padded size and returns to page 0, so the used
        // count saved above is restored afterwards.
        fillPages();
        this.dataCount = usedCount;
    }

    public void setItemBitRate(int index, int bitRate) {
        if (index >= 0 && index < this.items.size()) {
            this.items.get(index).setBitRate(bitRate);
        }
    }

    public String saveItemSnapshot(int index) {
        return this.items.get(index).saveSnapshot();
    }

    public void setItemFrameRate(int index, int frameRate) {
        if (index >= 0 && index < this.items.size()) {
            this.items.get(index).setFrameRate(frameRate);
        }
    }

    public void setItemTranscodingMode(int index, boolean on) {
        if (index >= this.items.size()) {
            return;
        }
        this.items.get(index).setTranscodingMode(on);
    }

    public void refreshItemsAspect() {
        for (LiveViewItem liveViewItem : this.items) {
            liveViewItem.refreshAspectSetting();
        }
    }

    /**
     * Becomes true as soon as one slot holds valid data, and stays false for an empty list.
     */
    public void updateHasValidItems() {
        this.hasValidItems = false;
        Iterator<LiveViewItem> it = this.items.iterator();
        while (true) {
            if (it.hasNext()) {
                if (it.next().isDataValid()) {
                    this.hasValidItems = true;
                    break;
                }
            } else {
                break;
            }
        }
    }

    public void setItemOnlineNum(int idx, int onlineNum) {
        if (idx >= 0 && idx < this.items.size()) {
            this.items.get(idx).setOnlineNum(onlineNum);
        }
    }
}
