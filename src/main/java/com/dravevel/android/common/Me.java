/*
 * A holder filled by one constructor call. All thirteen fields are Strings, so the argument order
 * has to match the field order exactly, because the compiler would not catch a swap.
 */
package com.dravevel.android.common;

/**
 * Profile of the logged-in member.
 */
public class Me {
	private String id, sex, address, truename, email, name, sfzh, longitude, latitude, type, photo, password, mobile;

	public Me(String id, String sex, String address, String truename, String email, String name, String sfzh,
			String longitude, String latitude, String type, String photo, String password, String mobile) {
		this.id = id;
		this.sex = sex;
		this.address = address;
		this.truename = truename;
		this.email = email;
		this.name = name;
		this.sfzh = sfzh;
		this.longitude = longitude;
		this.latitude = latitude;
		this.type = type;
		this.photo = photo;
		this.password = password;
		this.mobile = mobile;
	}
}
