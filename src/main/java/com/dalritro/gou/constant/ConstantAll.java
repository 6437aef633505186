/*
 * Reads values kept through SPUtil and turns them into strings or flags that callers can use
 * without null checks: the shop ID, area code, user ID, phone number, whether ID-card data is
 * present, and the location name. getUid, getTel and isAddIdmessage each fetch the userInfo entry
 * and deserialize it into a LoginUser with Utils.deSerialization. getUid and getTel treat a
 * missing entry or a failed deserialization as no user and return an empty string. The literal
 * keys equal values in SPConstant, so renaming a key there needs the same change here.
 */
package com.dalritro.gou.constant;

import android.content.Context;
import android.text.TextUtils;

import com.dalritro.gou.bean.LoginUser;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;

public class ConstantAll {
	
	public static String getShopId(Context context){
		String shopId=SPUtil.getString(context, "shopid");
		LogUtil.e("tag","我是shopId=="+shopId);
		if(shopId==null){
			shopId="";
		}
		return shopId;
	}
	
	public static String getAreaidId(Context context){
		String areaid=SPUtil.getInt(context, "location_code")+"";
		if(areaid==null){
			areaid="";
		}
		return areaid;
	}
	
	public static String getUid(Context context){
		String userinfo=SPUtil.getString(context, "userInfo");
		LoginUser bean = null;
		if(userinfo!=null){
			try {
				bean = Utils.deSerialization(userinfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String uid;
		if(bean!=null){
			uid =bean.getCodeid()+"";
		}else{
			uid="";
		}
		return uid;
	}
	
	/**
	 *	是否添加过身份证
	 */
	public static boolean isAddIdmessage(Context context){
		// The result is true only when both the ID number and the ID image are non-empty, and also
		// true when no user is stored at all.
		boolean isAddIdmessage;
		String userinfo=SPUtil.getString(context, "userInfo");
		// An unreadable stored user counts as one without ID data.
		LoginUser bean = new LoginUser();
		if(userinfo!=null){
			try {
				bean = Utils.deSerialization(userinfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String idcardString=bean.getUseridcard();//身份证号
            String idcardImgString= bean.getUseridcardimg();//身份验证
            if(TextUtils.isEmpty(idcardString)||TextUtils.isEmpty(idcardImgString)){
            isAddIdmessage=false;
            }else{
            	isAddIdmessage=true;
            }
		}else{
			isAddIdmessage=true;
		}
		return isAddIdmessage;
	}
	
	public static String getTel(Context context){
		String userinfo=SPUtil.getString(context, "userInfo");
		LoginUser bean = null;
		if(userinfo!=null){
			try {
				bean = Utils.deSerialization(userinfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Gives an empty string when there is no user, otherwise the mobile value converted to
		// text.
		return bean==null?"":bean.getMobile()+"";
	}
	
	public static String getAddressName(Context context){
		String addressName=SPUtil.getString(context, "location_name");
		if(addressName==null){
			addressName="定位失败 请手动定位";
		}
		return addressName;
	}
}
