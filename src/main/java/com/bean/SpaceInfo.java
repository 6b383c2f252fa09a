/*
 * Holds a room's id, name and type and makes it Parcelable, so it can travel in an Intent or
 * Bundle. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order.
 */
package com.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 空间(房间)信息: one room of the account, passed between the room screens.
 */
public class SpaceInfo implements Parcelable {
	private int		m_s32SpaceId;
	private String	m_strName;
	private int		m_s32Type;

	public SpaceInfo() {
	}

	/**
	 * Reads id, name, type in the order writeToParcel wrote them; changing the order on one side
	 * only would shift every later field.
	 */
	private SpaceInfo(Parcel in) {
		m_s32SpaceId = in.readInt();
		m_strName = in.readString();
		m_s32Type = in.readInt();
	}

	public int getSpaceId() {
		return m_s32SpaceId;
	}

	public void setSpaceId(int s32SpaceId) {
		m_s32SpaceId = s32SpaceId;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String strName) {
		m_strName = strName;
	}

	public void setType(int s32Type) {
		m_s32Type = s32Type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_s32SpaceId);
		dest.writeString(m_strName);
		dest.writeInt(m_s32Type);
	}

	/**
	 * Android rebuilds instances from a parcel through this field.
	 */
	public static final Creator<SpaceInfo>	CREATOR	= new Creator<SpaceInfo>() {
		@Override
		public SpaceInfo createFromParcel(Parcel in) {
			return new SpaceInfo(in);
		}

		@Override
		public SpaceInfo[] newArray(int s32Size) {
			return new SpaceInfo[s32Size];
		}
	};
}
