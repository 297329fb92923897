/*
 * Holds one column tag or search keyword and implements Parcelable so it can be put in an Android
 * Parcel. Flags are strings, so a test for "1" is done by string comparison.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subscribed column tag (FinalDb; _id is filled on save): a column's id and name, or a search
 * keyword (isKeyWord "1"); is_dy "1" when subscribed.
 */
public class TagBean implements Parcelable {
	private int _id;
	private String id;
	private String name;
	private String is_dy;
	private String keyword;
	private String isKeyWord;

	/**
	 * The no-argument constructor lets CREATOR build an empty bean and then fill its fields
	 * directly.
	 */
	public TagBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIs_dy(String is_dy) {
		this.is_dy = is_dy;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setIsKeyWord(String isKeyWord) {
		this.isKeyWord = isKeyWord;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the bean holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel carries no field names, so this write order (_id, id, name, is_dy, keyword,
		// isKeyWord) must stay identical to the read order in createFromParcel. Null strings
		// survive the round trip.
		dest.writeInt(_id);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(is_dy);
		dest.writeString(keyword);
		dest.writeString(isKeyWord);
	}

	public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
		@Override
		public TagBean createFromParcel(Parcel in) {
			TagBean bean = new TagBean();
			// Reads in exactly the order writeToParcel wrote; reordering either side puts values
			// into the wrong fields.
			bean._id = in.readInt();
			bean.id = in.readString();
			bean.name = in.readString();
			bean.is_dy = in.readString();
			bean.keyword = in.readString();
			bean.isKeyWord = in.readString();
			return bean;
		}

		@Override
		public TagBean[] newArray(int size) {
			// Returns an array of nulls of the requested size, as Parcelable.Creator requires.
			return new TagBean[size];
		}
	};
}
