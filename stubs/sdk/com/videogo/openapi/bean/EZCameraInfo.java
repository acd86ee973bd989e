package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Ezviz camera cloud SDK (a device's cloud, not rebuilt): a camera's state.
 */
public class EZCameraInfo implements Parcelable {

    private String deviceSerial;
    private String cameraName;
    private int onlineStatus = 1;

    public EZCameraInfo(String deviceSerial, String cameraName) {
        this.deviceSerial = deviceSerial;
        this.cameraName = cameraName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(cameraName);
        dest.writeInt(onlineStatus);
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel source) {
            EZCameraInfo info = new EZCameraInfo(source.readString(), source.readString());
            info.onlineStatus = source.readInt();
            return info;
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };
}
