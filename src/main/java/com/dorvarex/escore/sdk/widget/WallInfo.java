/*
 * Carries one ad between activities as a Parcelable and can be shallow-copied with clone.
 * writeToParcel and CREATOR must handle the same fields in the same order and with the same types.
 * A field added to one needs the same place in the other, or every later field is read from the
 * wrong position.
 */
package com.dorvarex.escore.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad as the server lists it, with its download state: 0 none, 1 downloading, 2 downloaded,
 * 3 installed.
 */
public class WallInfo implements Parcelable, Cloneable {
	/**
	 * Boxed, so it can be null; writeValue and readValue carry that null, which writeInt could
	 * not.
	 */
	public Integer id;
	public int ownerId;
	public int resourceSize;
	public String title;
	public String resourceUrl;
	public String fileName;
	public String packageName;
	public String catagory;
	public int isDownload;
	public int page_type;
	public int interval;
	public String adimage_url;
	public int adimage_width;
	public int adimage_height;
	public String ad_url;
	public int ad_type;
	public int state;
	public int bannerTag;
	public GeneralInfo generalInfo;

	public static final Parcelable.Creator<WallInfo> CREATOR = new Parcelable.Creator<WallInfo>() {
		public WallInfo createFromParcel(Parcel in) {
			WallInfo info = new WallInfo();
			info.id = (Integer) in.readValue(null);
			info.ownerId = in.readInt();
			info.resourceSize = in.readInt();
			info.title = in.readString();
			info.resourceUrl = in.readString();
			info.fileName = in.readString();
			info.packageName = in.readString();
			info.catagory = in.readString();
			info.isDownload = in.readInt();
			info.page_type = in.readInt();
			info.interval = in.readInt();
			info.adimage_url = in.readString();
			info.adimage_width = in.readInt();
			info.adimage_height = in.readInt();
			info.ad_url = in.readString();
			info.ad_type = in.readInt();
			info.state = in.readInt();
			info.bannerTag = in.readInt();
			// The int written before generalInfo's strings says whether they follow: 1 rebuilds a
			// GeneralInfo from seven strings, and 0 leaves it null, matching a null on the writing
			// side.
			if (in.readInt() == 1) {
				info.generalInfo = new GeneralInfo();
				info.generalInfo.wall_icon_Url = in.readString();
				info.generalInfo.wall_left_first = in.readString();
				info.generalInfo.wall_left_second = in.readString();
				info.generalInfo.wall_left_third = in.readString();
				info.generalInfo.wall_right = in.readString();
				info.generalInfo.wall_desc = in.readString();
				info.generalInfo.scoreUnit = in.readString();
			}
			return info;
		}

		public WallInfo[] newArray(int size) {
			return new WallInfo[size];
		}
	};

	public void writeToParcel(Parcel out, int flags) {
		out.writeValue(id);
		out.writeInt(ownerId);
		out.writeInt(resourceSize);
		out.writeString(title);
		out.writeString(resourceUrl);
		out.writeString(fileName);
		out.writeString(packageName);
		out.writeString(catagory);
		out.writeInt(isDownload);
		out.writeInt(page_type);
		out.writeInt(interval);
		out.writeString(adimage_url);
		out.writeInt(adimage_width);
		out.writeInt(adimage_height);
		out.writeString(ad_url);
		out.writeInt(ad_type);
		out.writeInt(state);
		out.writeInt(bannerTag);
		out.writeInt(generalInfo == null ? 0 : 1);
		if (generalInfo != null) {
			out.writeString(generalInfo.wall_icon_Url);
			out.writeString(generalInfo.wall_left_first);
			out.writeString(generalInfo.wall_left_second);
			out.writeString(generalInfo.wall_left_third);
			out.writeString(generalInfo.wall_right);
			out.writeString(generalInfo.wall_desc);
			out.writeString(generalInfo.scoreUnit);
		}
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Shallow copy: the clone shares the same GeneralInfo, so editing its texts through the copy
	 * changes the original too.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable while the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
