/*
 * Describes a saved snapshot or recording file and derives display data from its path. The
 * constructor strips the extension from the file name according to fileType (0 for .jpg, otherwise
 * .avi), then looks inside the last path segment of dir for a timestamp part and fills timeId and
 * fileTime from it. Equality and hashing use only fileDir, so two entries for the same path count
 * as one in sets and maps. Instances travel through Parcel with their fields in a fixed order.
 */
package com.dalverix.mvms.local.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Pattern;

public class LoadImage implements Parcelable {

    public static final Creator<LoadImage> CREATOR = new Creator<LoadImage>() {
        @Override
        public LoadImage createFromParcel(Parcel in) {
            return new LoadImage(in);
        }

        @Override
        public LoadImage[] newArray(int size) {
            return new LoadImage[size];
        }
    };
    private String timeId;
    private String fileTime;
    private int fileType = 0;
    private String fileDir;
    private String fileName;

    public LoadImage(String dir, int fileType, String fileName) {
        if (fileType == 0) {
            // replace removes every occurrence of the extension text, not only a trailing one.
            fileName = fileName.replace(".jpg", "");
        } else {
            fileName = fileName.replace(".avi", "");
        }
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileDir = dir;
        //匹配开头为8位数字-1至6位数字的字符串
        String[] nameParts = null;
        // Takes the text between the last '/' and the last '.', then splits it on '_' into name
        // parts.
        if (dir.lastIndexOf("/") > 0 && dir.lastIndexOf(".") > 0) {
            nameParts = dir.substring(dir.lastIndexOf("/") + 1, dir.lastIndexOf(".")).split("_");
        }
        int index = -1;
        for (int i = 0; i < nameParts.length; i++) {
            // Pattern.matches must match the whole part: eight digits, a dash, then one to six
            // digits; the first such part wins.
            boolean isTimePart = Pattern.matches("^\\d{8}-\\d{1,6}", nameParts[i]);
            if (isTimePart) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            // timeId is the first eight digits, so files sharing those digits share a timeId.
            timeId = nameParts[index].substring(0, 8);
            // Only a part with six digits after the dash (8 + 1 + 6 = 15 characters) yields a full
            // time: a part shaped YYYYMMDD-HHMMSS becomes YYYY-MM-DD HH:MM:SS, while a shorter one
            // leaves fileTime null.
            if (nameParts[index].length() >= 15) {
                fileTime = nameParts[index].substring(0, 4) + "-" + nameParts[index].substring(4, 6) + "-" + nameParts[index].substring(6, 8) + " " + nameParts[index].substring(9, 11) + ":" + nameParts[index].substring(11, 13) + ":" + nameParts[index].substring(13, 15);
            }
        }
    }

    /**
     * Reads in the same order writeToParcel writes: timeId, fileTime, fileType, fileDir, fileName.
     */
    protected LoadImage(Parcel in) {
        timeId = in.readString();
        fileTime = in.readString();
        fileType = in.readInt();
        fileDir = in.readString();
        fileName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        LoadImage param = (LoadImage) obj;
        return (getFileDir().equals(param.getFileDir()));
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileTime() {
        return fileTime;
    }

    public int getFileType() {
        return fileType;
    }

    public String getTimeId() {
        return timeId;
    }

    @Override
    public int hashCode() {
        return getFileDir().hashCode();
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    @Override
    public String toString() {
        return "LoadImage{" +
                "timeId='" + timeId + '\'' +
                ", fileTime='" + fileTime + '\'' +
                ", fileType=" + fileType +
                ", fileDir='" + fileDir + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeId);
        dest.writeString(fileTime);
        dest.writeInt(fileType);
        dest.writeString(fileDir);
        dest.writeString(fileName);
    }
}
