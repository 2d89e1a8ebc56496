/*
 * Holds one friend entry that can be passed between components as a Parcelable. writeToParcel and
 * CREATOR must read and write the same six fields in the same order, or the values shift into the
 * wrong fields.
 */
package net.velletix.nice.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendInfo implements Parcelable {
	private String id;
	private String headPic;
	private String name;
	private String desc;
	private String tag;
	/**
	 * A boolean selection flag kept separately from the string tag; each is set independently.
	 */
	private boolean check;

	public FriendInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/** "1" 已选, "0" 未选 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(headPic);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(tag);
		// Stored as 1 or 0.
		dest.writeInt(check ? 1 : 0);
	}

	/**
	 * Parcelable requires this static field named CREATOR to rebuild instances.
	 */
	public static final Parcelable.Creator<FriendInfo> CREATOR = new Parcelable.Creator<FriendInfo>() {
		@Override
		public FriendInfo createFromParcel(Parcel source) {
			FriendInfo info = new FriendInfo();
			info.id = source.readString();
			info.headPic = source.readString();
			info.name = source.readString();
			info.desc = source.readString();
			info.tag = source.readString();
			// Any stored value other than 1 reads back as false.
			info.check = source.readInt() == 1;
			return info;
		}

		@Override
		public FriendInfo[] newArray(int size) {
			return new FriendInfo[size];
		}
	};
}
