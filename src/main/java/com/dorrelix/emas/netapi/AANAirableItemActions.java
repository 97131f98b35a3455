/*
 * Carries an item action's ID and title so it can be passed between Android components as a
 * Parcelable. An instance is filled either from a GetNowPlaying item-action record or from a
 * Parcel that writeToParcel produced earlier.
 */
package com.dorrelix.emas.netapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrelix.emas.netapi.core.function.GetNowPlaying;

public class AANAirableItemActions implements Parcelable {

	String mID;
	String mTitle;

	public AANAirableItemActions(GetNowPlaying.PlayInfo.ItemActionsInfo aInfo) {
		setID(aInfo.getActionID());
		setTitle(aInfo.getActionTitle());
	}

	public String getID() {
		return mID;
	}

	public String getTitle() {
		return mTitle;
	}

	protected void setID(String aID) {
		mID = aID;
	}

	protected void setTitle(String aTitle) {
		mTitle = aTitle;
	}

	/**
	 * Android looks this field up by the name CREATOR when it rebuilds instances from a Parcel.
	 */
	public static Parcelable.Creator<AANAirableItemActions> CREATOR = new Parcelable.Creator<AANAirableItemActions>() {
		@Override
		public AANAirableItemActions createFromParcel(Parcel source) {
			return new AANAirableItemActions(source);
		}

		@Override
		public AANAirableItemActions[] newArray(int size) {
			return new AANAirableItemActions[size];
		}
	};

	/**
	 * Fields are read in the order writeToParcel writes them, ID then title; if one side changes
	 * order, the title lands in mID.
	 */
	public AANAirableItemActions(Parcel parcel) {
		mID = parcel.readString();
		mTitle = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mID);
		dest.writeString(mTitle);
	}
}
