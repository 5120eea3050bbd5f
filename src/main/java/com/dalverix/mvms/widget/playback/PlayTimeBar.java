/*
 * A horizontal playback time ruler view: it stores one record list per index, with that list's
 * start and end bounds, and draws tick labels, coloured record bars and a centre indicator around
 * currentMillis. The three SparseArrays share the same keys, and currentIndex picks which entry is
 * drawn and used to clamp drags. One-finger drags shift currentMillis and post jump start and end
 * events on EventBus. Pinches step zoomLevel through setMultipleValue, which rescales ticks and
 * pixels-per-second, then post the final level. All drawing geometry comes from onSizeChanged.
 */
package com.dalverix.mvms.widget.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.PlaybackFileData;
import com.dalverix.mvms.local.bean.PlaybackFileInfo;
import com.dalverix.mvms.local.event.PlaybackEvent;
import com.dalverix.mvms.utils.DateUtils;
import com.dalverix.mvms.utils.ScreenUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PlayTimeBar extends View {
    private int viewWidth, viewHeight, barHeight;
    private Paint recordPaint, indicatorPaint, timePaint, tickPaint;
    private float centerX, lastTouchX;
    /**
     * Key into the three arrays below that selects whose records are drawn and whose bounds clamp
     * a drag.
     */
    private int currentIndex = 0;
    /**
     * Horizontal scale: 250/3600 at zoom level 0, so one hour spans 250 px.
     */
    private float pixelsPerSecond;
    private long currentMillis;
    private int textHeight;
    private int tickWidth, tickHeight;
    /**
     * zoomLevel runs 0–4 when changed by pinch; stepMinutes is the tick spacing; stepMillis is
     * pixels per hour, despite its name.
     */
    private int zoomLevel, stepMinutes, stepMillis;
    /**
     * Parallel arrays keyed by the same index: the record list, its earliest start, and its latest
     * end (millis + offset), both in epoch milliseconds.
     */
    SparseArray<PlaybackFileInfo> fileInfos = new SparseArray<PlaybackFileInfo>();
    SparseArray<Long> startTimes = new SparseArray<Long>();
    SparseArray<Long> endTimes = new SparseArray<Long>();
    private ScaleGestureDetector scaleDetector = null;
    private float lastScaleFactor = 0;
    private final static int COLOR_BLUE = 0xff0000ff;
    private final static int COLOR_RED = 0xffff0000;
    private final static int COLOR_CYAN = 0xff03a9f4;
    private final static int COLOR_GREEN = Color.parseColor("#009688");
    private final static int COLOR_AMBER = Color.parseColor("#ffc107");

    public PlayTimeBar(Context context) {
        this(context, null);
    }

    public PlayTimeBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(COLOR_CYAN);

        recordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setTextSize(ScreenUtils.sp2px(getContext(), 8f));

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(Color.WHITE);
        timePaint.setTextSize(ScreenUtils.sp2px(getContext(), 10f));
        Paint.FontMetrics fm = timePaint.getFontMetrics();
        // Used as the baseline of the current-time text and as the top offset of the indicator
        // line.
        textHeight = (int) (fm.descent - fm.ascent);

        this.setClickable(true);
        // Until data is loaded the ruler centres on the wall clock.
        currentMillis = System.currentTimeMillis();
        stepMinutes = 60;
        scaleDetector = new ScaleGestureDetector(getContext(),new ZoomScaleListener());
        // Matches zoom level 0; onSizeChanged derives pixelsPerSecond from this value.
        stepMillis = 250;
    }

    public long getCurTime() {
        // Integer division truncates to whole seconds.
        return currentMillis / 1000;
    }

    /**
     * When destIdx is empty, the source entry moves there and the source key is deleted. Otherwise
     * the two entries are exchanged in all three arrays.
     */
    public void swapFileInfo(int sourceIdx, int destIdx) {
        Long destStartTime = startTimes.get(destIdx);
        if (destStartTime == null) {
            fileInfos.put(destIdx, fileInfos.get(sourceIdx));
            startTimes.put(destIdx, startTimes.get(sourceIdx));
            endTimes.put(destIdx, endTimes.get(sourceIdx));
            fileInfos.delete(sourceIdx);
            startTimes.delete(sourceIdx);
            endTimes.delete(sourceIdx);
        } else {
            Long destEndTime = endTimes.get(destIdx);
            PlaybackFileInfo destFileInfo = fileInfos.get(destIdx);
            fileInfos.put(destIdx, fileInfos.get(sourceIdx));
            startTimes.put(destIdx, startTimes.get(sourceIdx));
            endTimes.put(destIdx, endTimes.get(sourceIdx));
            fileInfos.put(sourceIdx, destFileInfo);
            startTimes.put(sourceIdx, destStartTime);
            endTimes.put(sourceIdx, destEndTime);
        }

    }

    public boolean isLiveChannel(int curIndex) {
        // Compares the stored playbackType with a fixed marker value.
        return fileInfos.get(curIndex).playbackType == 65534;
    }

    /**
     * Both ends are inclusive: a record at millis 1000 with offset 500 matches times 1000 through
     * 1500.
     */
    public boolean hasRecordAt(int index, long time) {
        for (PlaybackFileData fi : fileInfos.get(index).list) {
            if (time >= fi.millis && time <= fi.millis + fi.offset)
                return true;
        }
        return false;
    }

    public long getEndTime(int subIdx) {
        // Returns 0 only when nothing is loaded at all; the stored millis are converted to
        // seconds.
        if (endTimes.size() == 0) return 0;
        return endTimes.get(subIdx) / 1000;
    }

    public long getStartTime(int subIdx) {
        if (startTimes.size() == 0) return 0;
        return startTimes.get(subIdx) / 1000;
    }

    public long getNextRecordTime(int curIndex, long curTime) {
        PlaybackFileInfo playbackFileInfo = fileInfos.get(curIndex);
        if (playbackFileInfo.list.size() == 0)
            return 0;
        // With a single record there is no next start, so the end of that record is returned
        // instead.
        if (playbackFileInfo.list.size() == 1) {
            PlaybackFileData pfd = playbackFileInfo.list.get(0);
            return pfd.millis + pfd.offset;
        }

        // Scans consecutive pairs in list order. For starts 1000 and 5000, curTime 3000 returns
        // 5000. A curTime exactly equal to a start matches no pair and yields 0.
        for (int i = 0; i < playbackFileInfo.list.size() - 1; ++i) {
            PlaybackFileData pfd1 = playbackFileInfo.list.get(i);
            PlaybackFileData pfd2 = playbackFileInfo.list.get(i + 1);
            if (curTime > pfd1.millis &&  curTime < pfd2.millis)
                return   pfd2.millis;
        }
        return 0;
    }


    public void setChannelPlayback(int curIdx, LiveViewInfo liveViewInfo, PlaybackFileInfo fileInfo) {
        int curSize = fileInfo.list.size();
        // Start is the first entry's millis; end is the largest millis + offset across all
        // entries.
        long startTime = fileInfo.list.get(0).millis;
        long endTime = 0;
        for (PlaybackFileData fileData : fileInfo.list) {
            if ((fileData.millis + fileData.offset) > endTime)
                endTime = (fileData.millis + fileData.offset);
        }
        fileInfos.put(curIdx, fileInfo);
        startTimes.put(curIdx, startTime);
        endTimes.put(curIdx, endTime);
        // Moves the ruler to the new channel's start and pushes that time into its live-view
        // state.
        currentMillis = startTime;
        liveViewInfo.setPlaybackTime(currentMillis);
    }

    public void setPlaybackInfos(List<LiveViewInfo> liveViewInfo, List<PlaybackFileInfo> playbackInfo) {
        // Lists are paired by position up to the shorter length; an index whose record list is
        // empty gets no entry at all.
        int size = Math.min(liveViewInfo.size(), playbackInfo.size());
        if (size == 0) return;
        for (int i = 0; i < size; i++) {
            if (playbackInfo.get(i).list.size() == 0)
                continue;
            long startTime = playbackInfo.get(i).list.get(0).millis;
            long endTime = 0;
            for (PlaybackFileData fileData : playbackInfo.get(i).list) {
                if ((fileData.millis + fileData.offset) > endTime)
                    endTime = (fileData.millis + fileData.offset);
            }
            fileInfos.put(i, playbackInfo.get(i));
            startTimes.put(i, startTime);
            endTimes.put(i, endTime);
            liveViewInfo.get(i).setPlaybackTime(startTime);
        }
        if (startTimes.size() > 0)
            this.currentMillis = startTimes.get(0, currentMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMillis);
        currentIndex = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int yStart = viewHeight * 4 / 7;

        String timeString = DateUtils.formatDateTime(currentMillis);

        //Calculate ruler positions based on current time
        //calculate current timestamp accuracy to step minutes
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMillis);
        // Example at zoom level 0 and time 10:25:30: minuteOffset is 25 and secondOffset is 1530.
        int minuteOffset = calendar.get(Calendar.MINUTE) % stepMinutes;
        float secondOffset = ((float) ((minuteOffset * 60) + calendar.get(Calendar.SECOND))) * 1.0f;
        // x is where the last step boundary at or before currentMillis falls. In the example, 1530
        // s × 0.0694 ≈ 106 px, so x ≈ centerX − 106 − tickWidth/2.
        float x = (centerX - ((int) (secondOffset * pixelsPerSecond))) - tickWidth / 2;
        float y = yStart - tickHeight - tickWidth * 2;
        //distance between two scales
        int startOffset = (int) (stepMinutes * 60 * pixelsPerSecond);
        // The calendar is rewound to the boundary, then 8 more steps. The loop adds one step
        // before each tick, so tick 0 is labelled 7 steps before the boundary (3:00 in the
        // example) and tick 7 falls on x labelled 10:00.
        calendar.add(Calendar.MINUTE, -minuteOffset);
        calendar.add(Calendar.MINUTE, -stepMinutes * 8);
        int startX = (int) x - startOffset * 7;
        for (int i = 0; i < 16; i++) {
            calendar.add(Calendar.MINUTE, stepMinutes);
            // Seconds are dropped from the label and the hour is not zero-padded.
            String tickString = calendar.get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MINUTE));
            canvas.drawRect(startX + (i * startOffset), yStart - tickHeight, startX + (i * startOffset) + tickWidth, yStart, tickPaint);
            // Labels are centred horizontally on each tick and sit above it, tickWidth × 2 higher.
            canvas.drawText(tickString, startX + (i * startOffset) - (tickPaint.measureText(tickString) / 2), y, tickPaint);
        }

        //draw Current Time
        canvas.drawText(timeString, (viewWidth - timePaint.measureText(timeString)) / 2, textHeight, timePaint);

        // Draw colored bars
        drawPlaybackBars(canvas);

        //// Draw the center line
        canvas.drawLine(centerX, textHeight + tickWidth * 2, centerX, viewHeight, indicatorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        barHeight = h / 4;
        // Integer division, so centerX is a whole pixel.
        centerX = w / 2;
        // Recomputed from the retained stepMillis, so the zoom level survives a resize.
        pixelsPerSecond = stepMillis/3600.0f;    //3600 seconds in one hour
        // Example h = 200 gives tickWidth 5, tickHeight 20 and barHeight 50.
        tickWidth = h/40;
        tickHeight = h / 10;
    }

    private boolean multiTouch = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An up or cancel ends a gesture, so multiTouch is cleared first. The same event then runs
        // through the single-pointer branch below.
        if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP || MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_CANCEL)
            multiTouch = false;

        if(event.getPointerCount() == 1) {
            // After a pinch, single-pointer events are ignored until the gesture ends.
            if(multiTouch)
                return false;
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN: {
                    // touch started
                    EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_JUMP_START, currentIndex));
                    lastTouchX = event.getX();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float currentX = event.getX();
                    // Moving the finger left gives a positive delta and advances time.
                    float deltaX = lastTouchX - currentX;
                    // Example at level 0: a 10 px move is 10 / 0.0694 × 1000 ≈ 144000 ms, about
                    // 144 s.
                    int deltaMillis = (int)(deltaX / pixelsPerSecond * 1000f);
                    currentMillis += deltaMillis;
                    //Limit the upper and lower limits
                    Long startTime = startTimes.get(currentIndex);
                    Long endTime = endTimes.get(currentIndex);
                    // Clamping happens only when the current index has bounds; with no data,
                    // dragging is unbounded.
                    if (startTime != null && endTime != null) {
                        if (currentMillis < startTime)
                            currentMillis = startTime;
                        if (currentMillis > endTime)
                            currentMillis = endTime;
                    }

                    // The delta is incremental, so the reference point moves with each event.
                    lastTouchX = currentX;
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // report the selected time
                    EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_JUMP_END, currentIndex, currentMillis));
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_JUMP_END, currentIndex, currentMillis));
                    break;
                default:
                    break;
            }
        } else {
            multiTouch = true;
            // Every multi-pointer event goes to the scale detector, and no time change is made for
            // it.
            scaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void clearPlaybackInfo() {
        fileInfos.clear();
        startTimes.clear();
        endTimes.clear();
        currentIndex = 0;
        postInvalidate();
    }

    public void removeChannel(int wndIndex) {
        fileInfos.remove(wndIndex);
        startTimes.remove(wndIndex);
        endTimes.remove(wndIndex);
        // Redraws only when the last channel is removed.
        if(startTimes.size() == 0)
            invalidate();
    }

    public void advanceOneSecond() {
        // The time is not clamped against the channel's end time.
        currentMillis += 1000;
        invalidate();
    }

    public void setCurIndex(int p) {
        this.currentIndex = p;
        invalidate();
    }

    public void setCurTime(long millis, boolean showRecords) {
        this.showRecords = showRecords;
        // A non-positive value falls back to the wall clock.
        if(millis > 0) {
            this.currentMillis = millis;
        } else {
            this.currentMillis = System.currentTimeMillis();
        }
        invalidate();
    }

    private boolean showRecords = true; //whether the record bars are drawn
    private void drawPlaybackBars(Canvas canvas) {
        int xStart = 0;
        int yStart = viewHeight * 4 / 7;

        recordPaint.setColor(Color.GRAY);

        // The grey background is always drawn full width, even when records are hidden.
        canvas.drawRect(xStart, yStart, xStart + viewWidth, yStart + barHeight, recordPaint);
        if(!showRecords) return;
        //Draw the corresponding superimposed file
        PlaybackFileInfo pfi = fileInfos.get(currentIndex);
        if (pfi != null && pfi.list.size() > 0) {
            //Plan recording first then alarm recording, alarm recording cover the plan one
            for (PlaybackFileData fd : pfi.list) {
                int type = fd.type;
                if((type & 1) > 0) {
                    // Dividing a long by 1000 snaps the offset to whole seconds before scaling.
                    // Example: current 10:00:00 and a record from 09:30:00 with offset 600000 give
                    // a start at centerX − 1800 × 0.0694 ≈ centerX − 125 and an end at centerX −
                    // 83.
                    float barStartX = centerX - ((currentMillis - fd.millis) / 1000) * pixelsPerSecond;
                    float barEndX = centerX - ((currentMillis - fd.millis - fd.offset) / 1000) * pixelsPerSecond;
                    recordPaint.setColor(COLOR_BLUE);
                    canvas.drawRect(barStartX, yStart, barEndX, yStart + barHeight, recordPaint);
                }
            }
            for (PlaybackFileData fd : pfi.list) {
                int type = fd.type;
                if((type & 0xfffe) > 0) {
                    float barStartX = centerX - ((currentMillis - fd.millis) / 1000) * pixelsPerSecond;
                    float barEndX = centerX - ((currentMillis - fd.millis - fd.offset) / 1000) * pixelsPerSecond;
                    recordPaint.setColor(COLOR_RED);
                    canvas.drawRect(barStartX, yStart, barEndX, yStart + barHeight, recordPaint);
                }
            }
        }
    }

    public void setMultipleValue(int p) {
        // Resulting tick gaps are 250 px at levels 0–2, about 333 px at level 3 and about 266 px
        // at level 4. A value outside 0–4 keeps the old stepMinutes but resets the scale to level
        // 0.
        int multiple = 1;
        zoomLevel = p;
        switch(p){
            case 0:
                stepMinutes = 60;
                multiple = 1;
                break;
            case 1:
                stepMinutes = 30;
                multiple = 2;
                break;
            case 2:
                stepMinutes = 15;
                multiple = 4;
                break;
            case 3:
                stepMinutes = 10;
                multiple = 8;
                break;
            case 4:
                stepMinutes = 4;
                multiple = 16;
                break;
        }
        stepMillis = 250 * multiple;
        pixelsPerSecond = stepMillis /3600.0f;    //3600 seconds in one hour
        invalidate();
    }

    public class ZoomScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor  = detector.getScaleFactor();
            if(scaleFactor > 1){  //Magnify
                // A level rises only when the factor exceeds the last accepted value by more than
                // 0.3, and falls only when it drops below it by more than 0.15. lastScaleFactor
                // moves only when the level changes.
                if(scaleFactor - lastScaleFactor >0.3 && zoomLevel < 4) {
                    zoomLevel++;
                    setMultipleValue(zoomLevel);
                    lastScaleFactor = scaleFactor;
                }
            }else if(lastScaleFactor - scaleFactor > 0.15 && zoomLevel > 0){ //Zoom out
                zoomLevel--;
                setMultipleValue(zoomLevel);
                lastScaleFactor = scaleFactor;
            }
            // Returning false keeps the detector measuring from its last accepted span, so the
            // factor accumulates across the pinch.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Records the baseline factor against which the thresholds in onScale are measured.
            lastScaleFactor = detector.getScaleFactor();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // report the new zoom level
            EventBus.getDefault().post(new PlaybackEvent(PlaybackEvent.EVENT_SET_MULTIPLE_VALUE, zoomLevel));
        }
    }
}
