/*
 * Holds a user's profile as fourteen strings and passes it between components as a Parcelable.
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor reads them back
 * in that same order. CREATOR is what Android uses to rebuild the object. checkUpdate tests seven
 * of the profile fields, and only userName, userHead, sex and birthday have setters.
 */
package com.welrara.org.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrara.org.base.circle.util.CcStringUtil;

/**
 * 用户信息（login、getUserById 的返回）：字段名与返回的xml标签相同。
 * 登录后按字段存入以用户id命名的偏好文件（CommomUtil.setUserInfo），getUserInfoValue 按字段名读出。
 */
public class UserInfo implements Parcelable {
	private String rt;// 返回码，0 成功
	private String userId;
	private String userName;// 昵称
	private String realName;// 真实姓名
	private String userHead;// 头像地址
	private String userPhone;// 手机号
	private String sex;// 0 女，1 男
	private String birthday;// yyyy-MM-dd
	private String address;// 地址
	private String sign;// 个性签名
	private String cardCode;// 会员卡号
	private String cardImg;// 会员卡图片地址
	private String stageCent;// 积分
	private String regTime;// 注册（开卡）时间

	/**
	 * Leaves every field null, so each getter returns null until a value is set.
	 */
	public UserInfo() {
	}

	/**
	 * 资料是否完整：完善资料页（UserUpdateActivity）要求的头像、昵称、真实姓名、生日、地址、性别、签名都已填写
	 */
	public boolean checkUpdate() {
		// Stops at the first field that fails the check. userPhone, cardCode, cardImg, stageCent
		// and regTime play no part, so a user with no card can still pass.
		return CcStringUtil.checkNotEmpty(userHead) && CcStringUtil.checkNotEmpty(userName)
				&& CcStringUtil.checkNotEmpty(realName) && CcStringUtil.checkNotEmpty(birthday)
				&& CcStringUtil.checkNotEmpty(address) && CcStringUtil.checkNotEmpty(sex)
				&& CcStringUtil.checkNotEmpty(sign);
	}

	public String getRt() {
		return rt;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public String getSign() {
		return sign;
	}

	public String getCardCode() {
		return cardCode;
	}

	public String getCardImg() {
		return cardImg;
	}

	public String getStageCent() {
		return stageCent;
	}

	public String getRegTime() {
		return regTime;
	}

	@Override
	public int describeContents() {
		// All fields are strings with no file descriptors, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel's layout. It must match the reads in
		// UserInfo(Parcel) one for one, or every later field lands in the wrong slot.
		dest.writeString(rt);
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(realName);
		dest.writeString(userHead);
		dest.writeString(userPhone);
		dest.writeString(sex);
		dest.writeString(birthday);
		dest.writeString(address);
		dest.writeString(sign);
		dest.writeString(cardCode);
		dest.writeString(cardImg);
		dest.writeString(stageCent);
		dest.writeString(regTime);
	}

	protected UserInfo(Parcel in) {
		// Reads in the same order as writeToParcel. A new field needs a matching line in both
		// places, at the same position.
		rt = in.readString();
		userId = in.readString();
		userName = in.readString();
		realName = in.readString();
		userHead = in.readString();
		userPhone = in.readString();
		sex = in.readString();
		birthday = in.readString();
		address = in.readString();
		sign = in.readString();
		cardCode = in.readString();
		cardImg = in.readString();
		stageCent = in.readString();
		regTime = in.readString();
	}

	/**
	 * Android looks up this static field by name to rebuild a UserInfo from a parcel; newArray
	 * supplies typed arrays.
	 */
	public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel in) {
			return new UserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
}
