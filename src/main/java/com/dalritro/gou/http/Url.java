/*
 * Holds request address constants. The AppId and AppSecret query pairs are joined into the login
 * and manual location addresses. Those addresses end with an open parameter, so callers append the
 * phone number or the parent code.
 */
package com.dalritro.gou.http;

public interface Url {

	//--------------------------------- 用户登录 -------------------------------------------
	String AppId = "AppId=YOUR_APP_ID";
	String AppSecret = "AppSecret=YOUR_APP_SECRET";
    String Login_url_send =  "http://api.shop.example/user/SendMessage?"+AppId+"&"+AppSecret+"&telphone=";
    String Login_url_login ="http://api.shop.example/user/login?"+AppId+"&"+AppSecret+"&telphone=";
	
    
	//---------------------------------- 省市区 --------------------------------------------
    String location_url = "http://api.shop.example/location/getautolocation?";//自动定位区域
	 String ApiMethod = "GetAutoLocation";
	
	 String Manaul_url = "http://api.shop.example/location/getlocationlist?"+AppId+"&"+AppSecret+"&ParentCode=";//手动定位
	 
}
