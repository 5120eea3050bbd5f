/*
 * Turns one VideoStreamParam, plus a caller-supplied id, channel id and index, into a flat holder
 * of public ints and Integer lists. All the work happens in the constructor. Scalar settings are
 * copied as they are, and arrays are copied element by element into ArrayLists. Frame-rate and
 * I-frame choices are generated as 1..max ranges, and two fixed smart-stream option lists are
 * built. Every field stays public and mutable after construction, so all holders of one instance
 * see each other's changes. toString reports the scalar settings and the main/sub option lists but
 * not the per-stream resolution tables.
 */
package com.dalverix.mvms.local.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Decription:用于StreamTypeAdapter适配功能
 */
public final class StreamAdapterParam {
    /**
     * Identity of this entry: these three values come straight from the constructor arguments, not
     * from VideoStreamParam.
     */
    public int id;
    public int chanId;
    public int index;
    /**
     * The constructor never assigns streamType, so it stays 0 until a caller sets it.
     */
    public int streamType;

    /**
     * Device and model flags, each copied unchanged from the VideoStreamParam field of the same
     * name; nothing in this class reads or interprets them.
     */
    public int normal_4MP_5MP;
    public int high_frame_5MP;
    public int model_81_NoH;
    public int model_8165;
    public int model_5365;
    public int lencorrect;
    public int is43_73Version;
    public int is12MPFisheye;
    public int fishcorrectmodel;
    public int fishdisplaymodel;
    public int fishchannelid;
    public int flicker;

    /**
     * Both are set to 1 by the constructor regardless of the source settings.
     */
    public int mainSelectItem;
    public int subSelectItem;

    /**
     * The capability values and the cur* current settings below are copied as is and are not
     * checked against the option lists that follow.
     */
    public int supportStreamType;
    public int supportSmartStream;

    public int curMainCodecType;
    public int curMainResolution;
    public int curMainFrameRate;
    public int curMainBitRate;
    public int curMainIFrame;
    public int curMainSmartStream;
    public int curMainSmartStreamLevel;
    public int curSubCodecType;
    public int curSubResolution;
    public int curSubFrameRate;
    public int curSubBitRate;
    public int curSubIFrame;
    public int curSubSmartStream;
    public int curSubSmartStreamLevel;

    /**
     * Each instance gets its own empty lists, which the constructor fills once; since they are
     * public and mutable, a caller's edits are seen by every other holder of this object.
     */
    public List<Integer> mainVideoCodec = new ArrayList<>();
    public List<Integer> mainFrameRate = new ArrayList<>();
    public List<Integer> mainBitRate = new ArrayList<>();
    public List<Integer> mainIFrame = new ArrayList<>();
    public List<Integer> mainResolution = new ArrayList<>();
    public List<Integer> mainMjpegResolution = new ArrayList<>();
    public List<Integer> subVideoCodec = new ArrayList<>();
    public List<Integer> subFrameRate = new ArrayList<>();
    public List<Integer> subBitRate = new ArrayList<>();
    public List<Integer> subIFrame = new ArrayList<>();
    public List<Integer> subResolution = new ArrayList<>();
    public List<Integer> smartStreamOff = new ArrayList<>();
    public List<Integer> smartStreamOn = new ArrayList<>();

    /**
     * Per-stream tables for streams 0, 1 and 2, each split into h264, h265 and mjpeg. For every
     * group the *_availabe_size value says how many entries were copied, and the width, height and
     * frame_rate lists share that length. So position k in the three lists comes from position k
     * of the matching source arrays.
     */
    public int is_new_video_conf;
    public int stream_count;
    public int stream_0_h264_availabe_size;
    public List<Integer> stream_0_h264_resolution_width = new ArrayList<>();
    public List<Integer> stream_0_h264_resolution_height = new ArrayList<>();
    public List<Integer> stream_0_h264_resolution_frame_rate = new ArrayList<>();

    public int stream_0_h265_availabe_size;
    public List<Integer> stream_0_h265_resolution_width = new ArrayList<>();
    public List<Integer> stream_0_h265_resolution_height = new ArrayList<>();
    public List<Integer> stream_0_h265_resolution_frame_rate = new ArrayList<>();

    public int stream_0_mjpeg_availabe_size;
    public List<Integer> stream_0_mjpeg_resolution_width = new ArrayList<>();
    public List<Integer> stream_0_mjpeg_resolution_height = new ArrayList<>();
    public List<Integer> stream_0_mjpeg_resolution_frame_rate = new ArrayList<>();

    public int stream_1_h264_availabe_size;
    public List<Integer> stream_1_h264_resolution_width = new ArrayList<>();
    public List<Integer> stream_1_h264_resolution_height = new ArrayList<>();
    public List<Integer> stream_1_h264_resolution_frame_rate = new ArrayList<>();

    public int stream_1_h265_availabe_size;
    public List<Integer> stream_1_h265_resolution_width = new ArrayList<>();
    public List<Integer> stream_1_h265_resolution_height = new ArrayList<>();
    public List<Integer> stream_1_h265_resolution_frame_rate = new ArrayList<>();

    public int stream_1_mjpeg_availabe_size;
    public List<Integer> stream_1_mjpeg_resolution_width = new ArrayList<>();
    public List<Integer> stream_1_mjpeg_resolution_height = new ArrayList<>();
    public List<Integer> stream_1_mjpeg_resolution_frame_rate = new ArrayList<>();

    public int stream_2_h264_availabe_size;
    public List<Integer> stream_2_h264_resolution_width = new ArrayList<>();
    public List<Integer> stream_2_h264_resolution_height = new ArrayList<>();
    public List<Integer> stream_2_h264_resolution_frame_rate = new ArrayList<>();

    public int stream_2_h265_availabe_size;
    public List<Integer> stream_2_h265_resolution_width = new ArrayList<>();
    public List<Integer> stream_2_h265_resolution_height = new ArrayList<>();
    public List<Integer> stream_2_h265_resolution_frame_rate = new ArrayList<>();

    public int stream_2_mjpeg_availabe_size;
    public List<Integer> stream_2_mjpeg_resolution_width = new ArrayList<>();
    public List<Integer> stream_2_mjpeg_resolution_height = new ArrayList<>();
    public List<Integer> stream_2_mjpeg_resolution_frame_rate = new ArrayList<>();

    /**
     * Same width/height/frame_rate layout as the per-stream tables, sized by
     * main_to_else_availabe_size.
     */
    public int main_to_else_availabe_size;
    public List<Integer> main_to_else_resolution_width = new ArrayList<>();
    public List<Integer> main_to_else_resolution_height = new ArrayList<>();
    public List<Integer> main_to_else_resolution_frame_rate = new ArrayList<>();

    /**
     * Copies everything from videoStreamParam in one pass. videoStreamParam and each array read
     * here must be non-null, because their length or elements are accessed directly and a null
     * would throw NullPointerException.
     */
    public StreamAdapterParam(VideoStreamParam videoStreamParam, int id, int chanId, int index) {
        this.id = id;
        this.chanId = chanId;
        this.index = index;

        flicker = videoStreamParam.flicker;
        normal_4MP_5MP = videoStreamParam.normal_4MP_5MP;
        high_frame_5MP = videoStreamParam.high_frame_5MP;
        model_81_NoH = videoStreamParam.model_81_NoH;
        model_8165 = videoStreamParam.model_8165;
        model_5365 = videoStreamParam.model_5365;
        lencorrect = videoStreamParam.lencorrect;
        is43_73Version = videoStreamParam.is43_73Version;
        is12MPFisheye = videoStreamParam.is12MPFisheye;
        fishcorrectmodel = videoStreamParam.fishcorrectmodel;
        fishdisplaymodel = videoStreamParam.fishdisplaymodel;
        fishchannelid = videoStreamParam.fishchannelid;

        // Both selections are fixed at 1 rather than taken from videoStreamParam.
        mainSelectItem = 1;
        subSelectItem = 1;
        supportStreamType = videoStreamParam.supportStreamType;
        supportSmartStream = videoStreamParam.supportSmartStream;
        curMainCodecType = videoStreamParam.curMainCodecType;
        curMainResolution = videoStreamParam.curMainResolution;
        curMainFrameRate = videoStreamParam.curMainFrameRate;
        curMainBitRate = videoStreamParam.curMainBitRate;
        curMainIFrame = videoStreamParam.curMainIFrame;
        curMainSmartStream = videoStreamParam.curMainSmartStream;
        curMainSmartStreamLevel = videoStreamParam.curMainSmartStreamLevel;
        curSubCodecType = videoStreamParam.curSubCodecType;
        curSubResolution = videoStreamParam.curSubResolution;
        curSubFrameRate = videoStreamParam.curSubFrameRate;
        curSubBitRate = videoStreamParam.curSubBitRate;
        curSubIFrame = videoStreamParam.curSubIFrame;
        curSubSmartStream = videoStreamParam.curSubSmartStream;
        curSubSmartStreamLevel = videoStreamParam.curSubSmartStreamLevel;

        // Frame-rate and I-frame choices are generated, not copied: the list holds 1 up to the
        // maximum inclusive. For example, mainMaxFrameRate 25 gives [1, 2, ..., 25], and a maximum
        // of 0 or below leaves the list empty.
        for (int i = 1; i <= videoStreamParam.mainMaxFrameRate; i++) {
            mainFrameRate.add(i);
        }
        for (int i = 1; i <= videoStreamParam.mainMaxIFrame; i++) {
            mainIFrame.add(i);
        }
        // Codec, bit-rate and resolution lists are element-by-element copies whose length comes
        // from the source array itself, so an empty array yields an empty list and no bounds error
        // is possible.
        for (int i = 0; i < videoStreamParam.mainVideoCodec.length; i++) {
            mainVideoCodec.add(videoStreamParam.mainVideoCodec[i]);
        }
        for (int i = 0; i < videoStreamParam.mainBitRate.length; i++) {
            mainBitRate.add(videoStreamParam.mainBitRate[i]);
        }
        for (int i = 0; i < videoStreamParam.mainResolution.length; i++) {
            mainResolution.add(videoStreamParam.mainResolution[i]);
        }
        for (int i = 0; i < videoStreamParam.mainMjpegResolution.length; i++) {
            mainMjpegResolution.add(videoStreamParam.mainMjpegResolution[i]);
        }

        // The sub stream gets the same generated 1..max ranges as the main stream, from
        // subMaxFrameRate and subMaxIFrame; the sub side has no MJPEG resolution list.
        for (int i = 1; i <= videoStreamParam.subMaxFrameRate; i++) {
            subFrameRate.add(i);
        }
        for (int i = 1; i <= videoStreamParam.subMaxIFrame; i++) {
            subIFrame.add(i);
        }
        for (int i = 0; i < videoStreamParam.subVideoCodec.length; i++) {
            subVideoCodec.add(videoStreamParam.subVideoCodec[i]);
        }
        for (int i = 0; i < videoStreamParam.subBitRate.length; i++) {
            subBitRate.add(videoStreamParam.subBitRate[i]);
        }
        for (int i = 0; i < videoStreamParam.subResolution.length; i++) {
            subResolution.add(videoStreamParam.subResolution[i]);
        }

        // Fixed list independent of the source: i runs over 0 and 1, so smartStreamOff becomes
        // [1000, 1001].
        for (int i = 0; i < 2; i++) {
            int turn = (i + 1000);
            smartStreamOff.add(turn);
        }
        // Only index 0 is offset by 1000 and the other ten entries are the raw index, so
        // smartStreamOn becomes [1000, 1, 2, ..., 10] with 11 entries.
        for (int i = 0; i < 11; i++) {
            int turn = ( i + 1000);
            if (i == 0) smartStreamOn.add(turn);
            else smartStreamOn.add(i);
        }

        // From here the per-stream tables are copied in the order stream 0, 1, 2 and then
        // main_to_else, each stream as h264, h265, mjpeg.
        is_new_video_conf = videoStreamParam.is_new_video_conf;
        stream_count = videoStreamParam.stream_count;
        // The loop bound is the copied size field, not the source array length. A size larger than
        // an array's length throws ArrayIndexOutOfBoundsException, a smaller one drops the
        // trailing entries, and 0 or a negative size leaves all three lists empty. For example,
        // size 3 copies indices 0, 1 and 2 of width, height and frame_rate.
        stream_0_h264_availabe_size = videoStreamParam.stream_0_h264_availabe_size;
        for (int i = 0; i < stream_0_h264_availabe_size; i++) {
            stream_0_h264_resolution_width.add(videoStreamParam.stream_0_h264_resolution_width[i]);
        }
        for (int i = 0; i < stream_0_h264_availabe_size; i++) {
            stream_0_h264_resolution_height.add(videoStreamParam.stream_0_h264_resolution_height[i]);
        }
        for (int i = 0; i < stream_0_h264_availabe_size; i++) {
            stream_0_h264_resolution_frame_rate.add(videoStreamParam.stream_0_h264_resolution_frame_rate[i]);
        }

        // Same size-bounded copy as above, applied to the stream 0 h265 table.
        stream_0_h265_availabe_size = videoStreamParam.stream_0_h265_availabe_size;
        for (int i = 0; i < stream_0_h265_availabe_size; i++) {
            stream_0_h265_resolution_width.add(videoStreamParam.stream_0_h265_resolution_width[i]);
        }
        for (int i = 0; i < stream_0_h265_availabe_size; i++) {
            stream_0_h265_resolution_height.add(videoStreamParam.stream_0_h265_resolution_height[i]);
        }
        for (int i = 0; i < stream_0_h265_availabe_size; i++) {
            stream_0_h265_resolution_frame_rate.add(videoStreamParam.stream_0_h265_resolution_frame_rate[i]);
        }

        stream_0_mjpeg_availabe_size = videoStreamParam.stream_0_mjpeg_availabe_size;
        for (int i = 0; i < stream_0_mjpeg_availabe_size; i++) {
            stream_0_mjpeg_resolution_width.add(videoStreamParam.stream_0_mjpeg_resolution_width[i]);
        }
        for (int i = 0; i < stream_0_mjpeg_availabe_size; i++) {
            stream_0_mjpeg_resolution_height.add(videoStreamParam.stream_0_mjpeg_resolution_height[i]);
        }
        for (int i = 0; i < stream_0_mjpeg_availabe_size; i++) {
            stream_0_mjpeg_resolution_frame_rate.add(videoStreamParam.stream_0_mjpeg_resolution_frame_rate[i]);
        }

        // Streams 1 and 2 repeat the stream 0 pattern with their own size fields. Each table's
        // bound is independent, so one codec can have entries while another stays empty.
        stream_1_h264_availabe_size = videoStreamParam.stream_1_h264_availabe_size;
        for (int i = 0; i < stream_1_h264_availabe_size; i++) {
            stream_1_h264_resolution_width.add(videoStreamParam.stream_1_h264_resolution_width[i]);
        }
        for (int i = 0; i < stream_1_h264_availabe_size; i++) {
            stream_1_h264_resolution_height.add(videoStreamParam.stream_1_h264_resolution_height[i]);
        }
        for (int i = 0; i < stream_1_h264_availabe_size; i++) {
            stream_1_h264_resolution_frame_rate.add(videoStreamParam.stream_1_h264_resolution_frame_rate[i]);
        }

        stream_1_h265_availabe_size = videoStreamParam.stream_1_h265_availabe_size;
        for (int i = 0; i < stream_1_h265_availabe_size; i++) {
            stream_1_h265_resolution_width.add(videoStreamParam.stream_1_h265_resolution_width[i]);
        }
        for (int i = 0; i < stream_1_h265_availabe_size; i++) {
            stream_1_h265_resolution_height.add(videoStreamParam.stream_1_h265_resolution_height[i]);
        }
        for (int i = 0; i < stream_1_h265_availabe_size; i++) {
            stream_1_h265_resolution_frame_rate.add(videoStreamParam.stream_1_h265_resolution_frame_rate[i]);
        }

        stream_1_mjpeg_availabe_size = videoStreamParam.stream_1_mjpeg_availabe_size;
        for (int i = 0; i < stream_1_mjpeg_availabe_size; i++) {
            stream_1_mjpeg_resolution_width.add(videoStreamParam.stream_1_mjpeg_resolution_width[i]);
        }
        for (int i = 0; i < stream_1_mjpeg_availabe_size; i++) {
            stream_1_mjpeg_resolution_height.add(videoStreamParam.stream_1_mjpeg_resolution_height[i]);
        }
        for (int i = 0; i < stream_1_mjpeg_availabe_size; i++) {
            stream_1_mjpeg_resolution_frame_rate.add(videoStreamParam.stream_1_mjpeg_resolution_frame_rate[i]);
        }

        stream_2_h264_availabe_size = videoStreamParam.stream_2_h264_availabe_size;
        for (int i = 0; i < stream_2_h264_availabe_size; i++) {
            stream_2_h264_resolution_width.add(videoStreamParam.stream_2_h264_resolution_width[i]);
        }
        for (int i = 0; i < stream_2_h264_availabe_size; i++) {
            stream_2_h264_resolution_height.add(videoStreamParam.stream_2_h264_resolution_height[i]);
        }
        for (int i = 0; i < stream_2_h264_availabe_size; i++) {
            stream_2_h264_resolution_frame_rate.add(videoStreamParam.stream_2_h264_resolution_frame_rate[i]);
        }

        stream_2_h265_availabe_size = videoStreamParam.stream_2_h265_availabe_size;
        for (int i = 0; i < stream_2_h265_availabe_size; i++) {
            stream_2_h265_resolution_width.add(videoStreamParam.stream_2_h265_resolution_width[i]);
        }
        for (int i = 0; i < stream_2_h265_availabe_size; i++) {
            stream_2_h265_resolution_height.add(videoStreamParam.stream_2_h265_resolution_height[i]);
        }
        for (int i = 0; i < stream_2_h265_availabe_size; i++) {
            stream_2_h265_resolution_frame_rate.add(videoStreamParam.stream_2_h265_resolution_frame_rate[i]);
        }

        stream_2_mjpeg_availabe_size = videoStreamParam.stream_2_mjpeg_availabe_size;
        for (int i = 0; i < stream_2_mjpeg_availabe_size; i++) {
            stream_2_mjpeg_resolution_width.add(videoStreamParam.stream_2_mjpeg_resolution_width[i]);
        }
        for (int i = 0; i < stream_2_mjpeg_availabe_size; i++) {
            stream_2_mjpeg_resolution_height.add(videoStreamParam.stream_2_mjpeg_resolution_height[i]);
        }
        for (int i = 0; i < stream_2_mjpeg_availabe_size; i++) {
            stream_2_mjpeg_resolution_frame_rate.add(videoStreamParam.stream_2_mjpeg_resolution_frame_rate[i]);
        }

        // main_to_else follows the same pattern, bounded by its own size field.
        main_to_else_availabe_size = videoStreamParam.main_to_else_availabe_size;
        for (int i = 0; i < main_to_else_availabe_size; i++) {
            main_to_else_resolution_width.add(videoStreamParam.main_to_else_resolution_width[i]);
        }
        for (int i = 0; i < main_to_else_availabe_size; i++) {
            main_to_else_resolution_height.add(videoStreamParam.main_to_else_resolution_height[i]);
        }
        for (int i = 0; i < main_to_else_availabe_size; i++) {
            main_to_else_resolution_frame_rate.add(videoStreamParam.main_to_else_resolution_frame_rate[i]);
        }
    }

    /**
     * Builds a one-line debug string of the ids, flags, current settings and main/sub option
     * lists. flicker, the smart-stream lists, is_new_video_conf, stream_count and the resolution
     * tables are left out, so they have to be inspected separately.
     */
    @Override
    public String toString() {
        return "StreamAdapterParam{" +
                "supportStreamType=" + supportStreamType +
                ", supportSmartStream=" + supportSmartStream +
                ", mainSelectItem=" + mainSelectItem +
                ", subSelectItem=" + subSelectItem +
                ", id=" + id +
                ", chanId=" + chanId +
                ", index=" + index +
                ", streamType=" + streamType +
                ", normal_4MP_5MP=" + normal_4MP_5MP +
                ", high_frame_5MP=" + high_frame_5MP +
                ", model_81_NoH=" + model_81_NoH +
                ", model_8165=" + model_8165 +
                ", model_5365=" + model_5365 +
                ", lencorrect=" + lencorrect +
                ", is43_73Version=" + is43_73Version +
                ", is12MPFisheye=" + is12MPFisheye +
                ", fishcorrectmodel=" + fishcorrectmodel +
                ", fishdisplaymodel=" + fishdisplaymodel +
                ", fishchannelid=" + fishchannelid +
                ", curMainCodecType=" + curMainCodecType +
                ", curMainResolution=" + curMainResolution +
                ", curMainFrameRate=" + curMainFrameRate +
                ", curMainBitRate=" + curMainBitRate +
                ", curMainIFrame=" + curMainIFrame +
                ", curMainSmartStream=" + curMainSmartStream +
                ", curMainSmartStreamLevel=" + curMainSmartStreamLevel +
                ", curSubCodecType=" + curSubCodecType +
                ", curSubResolution=" + curSubResolution +
                ", curSubFrameRate=" + curSubFrameRate +
                ", curSubBitRate=" + curSubBitRate +
                ", curSubIFrame=" + curSubIFrame +
                ", curSubSmartStream=" + curSubSmartStream +
                ", curSubSmartStreamLevel=" + curSubSmartStreamLevel +
                ", mainVideoCodec=" + mainVideoCodec +
                ", mainFrameRate=" + mainFrameRate +
                ", mainBitRate=" + mainBitRate +
                ", mainIFrame=" + mainIFrame +
                ", mainResolution=" + mainResolution +
                ", mainMjpegResolution=" + mainMjpegResolution +
                ", subVideoCodec=" + subVideoCodec +
                ", subFrameRate=" + subFrameRate +
                ", subBitRate=" + subBitRate +
                ", subIFrame=" + subIFrame +
                ", subResolution=" + subResolution +
                '}';
    }
}
