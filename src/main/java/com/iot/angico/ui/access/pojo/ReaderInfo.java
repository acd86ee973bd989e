/*
 * Holds one reader's settings as a plain mutable record of string and int fields that Android can
 * pass between components in a Parcel. The writeToParcel method writes the sixteen fields in a
 * fixed order, and the Parcel constructor reads them back in exactly that order. CREATOR hands an
 * incoming parcel to that constructor. The no-arg constructor plus the setters are the other way
 * to fill an instance.
 */
package com.iot.angico.ui.access.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ReaderInfo implements android.os.Parcelable {

    /**
     * With the no-arg constructor, every String field stays null and every int field stays 0 until
     * its setter is called.
     */
    private String reader_sn;
    private int verified;
    private int open_type;
    private String end_date;
    private String reader_mac;
    private int dev_type;
    private String cardno;
    private String ekey;
    private int valid_type;
    private int use_count;
    private String comm_key;
    private int encryption;
    private int privilege;
    private String open_pwd;
    private int open_distance;
    private String start_date;

    public String getReader_sn() {
        return reader_sn;
    }

    public void setReader_sn(String reader_sn) {
        this.reader_sn = reader_sn;
    }

    public int getVerified() {
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getReader_mac() {
        return reader_mac;
    }

    public void setReader_mac(String reader_mac) {
        this.reader_mac = reader_mac;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getEkey() {
        return ekey;
    }

    public void setEkey(String ekey) {
        this.ekey = ekey;
    }

    public int getValid_type() {
        return valid_type;
    }

    public void setValid_type(int valid_type) {
        this.valid_type = valid_type;
    }

    public int getUse_count() {
        return use_count;
    }

    public void setUse_count(int use_count) {
        this.use_count = use_count;
    }

    public String getComm_key() {
        return comm_key;
    }

    public void setComm_key(String comm_key) {
        this.comm_key = comm_key;
    }

    public int getEncryption() {
        return encryption;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public String getOpen_pwd() {
        return open_pwd;
    }

    public void setOpen_pwd(String open_pwd) {
        this.open_pwd = open_pwd;
    }

    public int getOpen_distance() {
        return open_distance;
    }

    public void setOpen_distance(int open_distance) {
        this.open_distance = open_distance;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    /**
     * Returning 0 declares that none of the fields is a file descriptor needing special handling
     * by Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format, so it must stay identical to the read order in
     * ReaderInfo(Parcel). Adding or moving a field means changing both methods in the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a reader built without setters still parcels and reads back
        // null for these strings.
        dest.writeString(this.reader_sn);
        dest.writeInt(this.verified);
        dest.writeInt(this.open_type);
        dest.writeString(this.end_date);
        dest.writeString(this.reader_mac);
        dest.writeInt(this.dev_type);
        dest.writeString(this.cardno);
        dest.writeString(this.ekey);
        dest.writeInt(this.valid_type);
        dest.writeInt(this.use_count);
        dest.writeString(this.comm_key);
        dest.writeInt(this.encryption);
        dest.writeInt(this.privilege);
        dest.writeString(this.open_pwd);
        dest.writeInt(this.open_distance);
        dest.writeString(this.start_date);
    }

    /**
     * Used when the caller fills the record through setters rather than from a parcel.
     */
    public ReaderInfo() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, one value per field in the same sequence. A
     * mismatch would shift every later value, for example reading reader_mac's bytes as dev_type.
     */
    protected ReaderInfo(Parcel in) {
        this.reader_sn = in.readString();
        this.verified = in.readInt();
        this.open_type = in.readInt();
        this.end_date = in.readString();
        this.reader_mac = in.readString();
        this.dev_type = in.readInt();
        this.cardno = in.readString();
        this.ekey = in.readString();
        this.valid_type = in.readInt();
        this.use_count = in.readInt();
        this.comm_key = in.readString();
        this.encryption = in.readInt();
        this.privilege = in.readInt();
        this.open_pwd = in.readString();
        this.open_distance = in.readInt();
        this.start_date = in.readString();
    }

    /**
     * Android finds this field by its exact name CREATOR when unparcelling, so it must stay public
     * static final.
     */
    public static final Creator<ReaderInfo> CREATOR = new Creator<ReaderInfo>() {
        @Override
        public ReaderInfo createFromParcel(Parcel source) {
            return new ReaderInfo(source);
        }

        @Override
        public ReaderInfo[] newArray(int size) {
            // Returns an array of the given size filled with nulls, used when a whole array of
            // ReaderInfo is read from a parcel.
            return new ReaderInfo[size];
        }
    };
}
