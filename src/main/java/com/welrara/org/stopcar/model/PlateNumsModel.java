/*
 * Parcelable wrapper for one plate number so it can travel in Android bundles and intents; CREATOR
 * rebuilds it through the Parcel constructor.
 */
package com.welrara.org.stopcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlateNumsModel implements Parcelable {
	String plateNum;

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.plateNum);
	}

	public PlateNumsModel() {
	}

	protected PlateNumsModel(Parcel in) {
		// Reads back the single string that writeToParcel wrote; write and read order must stay
		// matched if fields are added.
		this.plateNum = in.readString();
	}

	public static final Parcelable.Creator<PlateNumsModel> CREATOR = new Parcelable.Creator<PlateNumsModel>() {
		@Override
		public PlateNumsModel createFromParcel(Parcel source) {
			return new PlateNumsModel(source);
		}

		@Override
		public PlateNumsModel[] newArray(int size) {
			return new PlateNumsModel[size];
		}
	};
}
