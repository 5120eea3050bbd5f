/*
 * Holds video-encoding settings and capability lists as public fields for one stream
 * configuration. An instance is either built empty, which leaves every int at 0 and every array
 * null, or filled from a StreamAdapterParam. That second constructor copies only the 28 scalar
 * settings: model flags, fisheye settings, support flags and the current main and sub stream
 * values. The arrays, is_new_video_conf, stream_count and the per-stream counts are left for other
 * code to assign directly. toString reports the scalar settings and the main and sub capability
 * arrays but not the per-stream resolution tables.
 */
package com.dalverix.mvms.local.bean;

import java.util.Arrays;

/**
 * Final and with no methods beyond toString, so callers read and write the public fields directly,
 * and nothing checks ranges or keeps related fields consistent.
 */
public final class VideoStreamParam {

    /**
     * Model and lens flags copied as they are from StreamAdapterParam; this class never interprets
     * their values.
     */
    public int flicker;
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

    /**
     * Current main-stream (curMain*) and sub-stream (curSub*) settings, kept as int codes exactly
     * as received.
     */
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
    public int supportStreamType;
    public int supportSmartStream;

    /**
     * Main-stream capability lists; neither constructor sets these arrays, so they stay null until
     * assigned.
     */
    public int[] mainVideoCodec;
    public int mainMaxFrameRate;
    public int[] mainBitRate;
    public int mainMaxIFrame;
    public int[] mainResolution;
    public int[] mainMjpegResolution;

    /**
     * Sub-stream capability lists, likewise never set by either constructor.
     */
    public int[] subVideoCodec;
    public int subMaxFrameRate;
    public int[] subBitRate;
    public int subMaxIFrame;
    public int[] subResolution;
    public int is_new_video_conf;
    /**
     * Neither is_new_video_conf nor stream_count is read or written anywhere in this class,
     * including toString.
     */
    public int stream_count;

    /**
     * For each of stream indices 0 to 2 and each of h264, mjpeg and h265, a count field sits
     * beside width, height and frame-rate arrays; nothing here ties the count to the array
     * lengths, so code reading an array must check both the count and the array.
     */
    public int stream_0_h264_availabe_size;
    public int[] stream_0_h264_resolution_width;
    public int[] stream_0_h264_resolution_height;
    public int[] stream_0_h264_resolution_frame_rate;
    public int stream_1_h264_availabe_size;
    public int[] stream_1_h264_resolution_width;
    public int[] stream_1_h264_resolution_height;
    public int[] stream_1_h264_resolution_frame_rate;
    public int stream_2_h264_availabe_size;
    public int[] stream_2_h264_resolution_width;
    public int[] stream_2_h264_resolution_height;
    public int[] stream_2_h264_resolution_frame_rate;

    public int stream_0_mjpeg_availabe_size;
    public int[] stream_0_mjpeg_resolution_width;
    public int[] stream_0_mjpeg_resolution_height;
    public int[] stream_0_mjpeg_resolution_frame_rate;
    public int stream_1_mjpeg_availabe_size;
    public int[] stream_1_mjpeg_resolution_width;
    public int[] stream_1_mjpeg_resolution_height;
    public int[] stream_1_mjpeg_resolution_frame_rate;
    public int stream_2_mjpeg_availabe_size;
    public int[] stream_2_mjpeg_resolution_width;
    public int[] stream_2_mjpeg_resolution_height;
    public int[] stream_2_mjpeg_resolution_frame_rate;

    public int stream_0_h265_availabe_size;
    public int[] stream_0_h265_resolution_width;
    public int[] stream_0_h265_resolution_height;
    public int[] stream_0_h265_resolution_frame_rate;
    public int stream_1_h265_availabe_size;
    public int[] stream_1_h265_resolution_width;
    public int[] stream_1_h265_resolution_height;
    public int[] stream_1_h265_resolution_frame_rate;
    public int stream_2_h265_availabe_size;
    public int[] stream_2_h265_resolution_width;
    public int[] stream_2_h265_resolution_height;
    public int[] stream_2_h265_resolution_frame_rate;

    /**
     * Same count-plus-three-arrays layout as the per-stream groups above; it is not set by the
     * constructors and is omitted from toString.
     */
    public int main_to_else_availabe_size;
    public int[] main_to_else_resolution_width;
    public int[] main_to_else_resolution_height;
    public int[] main_to_else_resolution_frame_rate;

    /**
     * Leaves every field at its Java default, for code that fills fields one by one.
     */
    public VideoStreamParam() {
    }

    @Override
    public String toString() {
        // Arrays.toString renders a null array as "null" rather than throwing, so an instance from
        // either constructor can be printed before its arrays are assigned.
        return "VideoStreamParam{" +
                "flicker=" + flicker +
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
                ", supportStreamType=" + supportStreamType +
                ", supportSmartStream=" + supportSmartStream +
                ", mainVideoCodec=" + Arrays.toString(mainVideoCodec) +
                ", mainMaxFrameRate=" + mainMaxFrameRate +
                ", mainBitRate=" + Arrays.toString(mainBitRate) +
                ", mainMaxIFrame=" + mainMaxIFrame +
                ", mainResolution=" + Arrays.toString(mainResolution) +
                ", mainMjpegResolution=" + Arrays.toString(mainMjpegResolution) +
                ", subVideoCodec=" + Arrays.toString(subVideoCodec) +
                ", subMaxFrameRate=" + subMaxFrameRate +
                ", subBitRate=" + Arrays.toString(subBitRate) +
                ", subMaxIFrame=" + subMaxIFrame +
                ", subResolution=" + Arrays.toString(subResolution) +
                '}';
    }

    /**
     * Copies field by field with no null check, so a null adapterParam throws
     * NullPointerException; a field added to this list must exist with a matching type on
     * StreamAdapterParam, and array fields are never copied.
     */
    public VideoStreamParam(StreamAdapterParam adapterParam) {
        this.flicker                  = adapterParam.flicker;
        this.normal_4MP_5MP           = adapterParam.normal_4MP_5MP;
        this.high_frame_5MP           = adapterParam.high_frame_5MP;
        this.model_81_NoH             = adapterParam.model_81_NoH;
        this.model_8165               = adapterParam.model_8165;
        this.model_5365               = adapterParam.model_5365;
        this.lencorrect               = adapterParam.lencorrect;
        this.is43_73Version           = adapterParam.is43_73Version;
        this.is12MPFisheye            = adapterParam.is12MPFisheye;
        this.fishcorrectmodel         = adapterParam.fishcorrectmodel;
        this.fishdisplaymodel         = adapterParam.fishdisplaymodel;
        this.fishchannelid            = adapterParam.fishchannelid;
        this.supportStreamType        = adapterParam.supportStreamType;
        this.supportSmartStream       = adapterParam.supportSmartStream;
        this.curMainCodecType         = adapterParam.curMainCodecType;
        this.curMainResolution        = adapterParam.curMainResolution;
        this.curMainFrameRate         = adapterParam.curMainFrameRate;
        this.curMainBitRate           = adapterParam.curMainBitRate;
        this.curMainIFrame            = adapterParam.curMainIFrame;
        this.curMainSmartStream       = adapterParam.curMainSmartStream;
        this.curMainSmartStreamLevel  = adapterParam.curMainSmartStreamLevel;
        this.curSubCodecType          = adapterParam.curSubCodecType;
        this.curSubResolution         = adapterParam.curSubResolution;
        this.curSubFrameRate          = adapterParam.curSubFrameRate;
        this.curSubBitRate            = adapterParam.curSubBitRate;
        this.curSubIFrame             = adapterParam.curSubIFrame;
        this.curSubSmartStream        = adapterParam.curSubSmartStream;
        this.curSubSmartStreamLevel   = adapterParam.curSubSmartStreamLevel;
    }
}
