/*
 * Keeps the washer's profile in memory and mirrors each value to the private "ownconfigure"
 * SharedPreferences file. Every setter writes its field and commits at once. getAccess copies the
 * stored values back into the fields. init must run before any setter, getAccess or clearUserInfo,
 * and the constructor calls it.
 */
package com.obbero.washer.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obbero.utils.LogUtil;

public class UserInfoBean {
	private String userInfoId = "1";
	private String deviceId = "";
	private SharedPreferences sp;
	/**
	 * Created once in init and reused by every setter.
	 */
	private SharedPreferences.Editor editor;

	private   String    washUserId;// 洗客的ID 洗客Id",
	private   String    username;// 洗客姓名",
	private   String    iphone;// 洗客的手机号",
	private   String    image;//":"洗客头像",
	private   String    site;// 洗客的地址",
	private   String    assoc_token;// :"32位的字符串数据，用以判断洗客唯一验证的身份，失效后要重新登陆",

	public UserInfoBean(Context context){
		init(context);
	}

	public String getWashUserId() {
		return washUserId;
	}

	/**
	 * Commits right away, so the value survives an app restart; commit writes synchronously on the
	 * calling thread.
	 */
	public void setWashUserId(String washUserId) {
		this.washUserId = washUserId;
		this.editor.putString("washUserId",washUserId);
		editor.commit();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
		this.editor.putString("username",username);
		editor.commit();
	}

	public String getIphone() {
		return iphone;
	}

	public void setIphone(String iphone) {
		this.iphone = iphone;
		this.editor.putString("iphone",iphone);
		editor.commit();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
		this.editor.putString("image",image);
		editor.commit();
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
		this.editor.putString("site",site);
		editor.commit();
	}

	public String getAssoc_token() {
		return assoc_token;
	}

	public void setAssoc_token(String assoc_token) {
		this.assoc_token = assoc_token;
		this.editor.putString("assoc_token",assoc_token);
		editor.commit();
	}

	public void clearUserInfo(Context context) {
		// Clears every key in the file through a fresh editor; fields already loaded in this
		// object keep their values until getAccess runs again.
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	public void init(Context context){
		sp = context.getSharedPreferences("ownconfigure",
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 获取偏好设置
	 */
	public void getAccess(){

		// Before the first call the fields are null, and afterwards a missing key reads as "".
		// That is why LoginActivity tests for both.
		washUserId = sp.getString("washUserId","");
		username = sp.getString("username","");
		iphone = sp.getString("iphone","");
		image = sp.getString("image","");
		site = sp.getString("site","");
		assoc_token = sp.getString("assoc_token","");

	}

	/**
	 * 保存偏好设置
	 */
	public void setAccess(Bundle savedInstanceState) {
		LogUtil.e("走心");

		// savedInstanceState must not be null. Only the searchList key is copied, and the
		// getAccess call below then reloads the profile fields from the file.
		if (savedInstanceState.containsKey("searchList")) {
			editor.putString("searchList", savedInstanceState.getString("searchList"));
		}
		editor.commit();

		getAccess();

	}
}
