/*
 * Builds a shared page frame for tab fragments: a title bar with an address label, a locate button
 * and a search icon, plus a container into which each subclass inflates the layout it returns from
 * getContentLayoutRes. The inflated root is cached in rootView and reused on later onCreateView
 * calls. Subclasses also get an HttpUtils instance, helpers that swap fragments in
 * main_fragment_container, and checkJson for reading a response's "state" field.
 */
package com.dalritro.gou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.activity.LocationActivity;
import com.dalritro.gou.activity.SearchProdActivity;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.HttpUtils;

public abstract class BaseFragment extends Fragment{
	protected Context context;
	
	private View rootView;
	protected LinearLayout titlell_layout;
	protected TextView titleTv_address;
	protected TextView titleTv_title;
	protected ImageView titleIv_serach;
	protected ViewGroup childContainer;
	protected HttpUtils httpUtils;
	protected ImageView iv_button_dingwei;
	protected LinearLayout ll_base_search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// A new HttpUtils is created, with cache expiry set to 1500, on every onCreateView, even
		// when the cached rootView is reused.
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1500);
		// On the first call the frame is inflated and its listeners are wired once; later calls
		// skip all of that and return the same view.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_base, container,false);
			titlell_layout = (LinearLayout) rootView.findViewById(R.id.ll_layout);
			titleTv_address = (TextView) rootView.findViewById(R.id.tv_address);
			iv_button_dingwei = (ImageView) rootView.findViewById(R.id.iv_button_dingwei);
			
			// Concatenating with "" means a null address name is shown as the text "null".
			titleTv_address.setText(ConstantAll.getAddressName(getActivity())+"");
			ll_base_search = (LinearLayout) rootView.findViewById(R.id.ll_base_search);
			titleTv_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),LocationActivity.class);
					startActivity(intent);
					// Unlike the locate button, this click also finishes the host activity, so
					// Back does not return to it.
					getActivity().finish();
				}
			});
			iv_button_dingwei.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),LocationActivity.class);
					startActivity(intent);
				}
			});
			titleTv_title = (TextView) rootView.findViewById(R.id.tv_title);
			titleIv_serach = (ImageView) rootView.findViewById(R.id.iv_title_serach);
			titleIv_serach.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.startActivity(context, SearchProdActivity.class);
				}
			});
			childContainer = (ViewGroup) rootView.findViewById(R.id.bf_child_container);
			// With attachToRoot true, the subclass layout becomes a child of bf_child_container
			// rather than being returned on its own.
			inflater.inflate(getContentLayoutRes(), childContainer, true);
		}else{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent!=null){
				// A View that still has a parent cannot be added to a new container, so the cached
				// root is detached from the old one first.
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	public abstract int getContentLayoutRes();
		public void addFragment(Fragment fragment,Bundle args){
			if(args != null){
				fragment.setArguments(args);
			}
			// Because of addToBackStack, Back restores the previous fragment; toFragment below
			// replaces without this.
			getFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment)
			.addToBackStack(null).commit();
		}
		public void toFragment(Fragment fragment,Bundle args){
			if(args != null){
				fragment.setArguments(args);
			}
			getFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
		}
		
			//检查返回json的数据是否为1
		public boolean checkJson(JSONObject obj){
			   // Only the exact string "1" passes. A missing "state" gives null and returns false;
			   // obj itself must not be null.
			   String state = obj.getString("state");
		       if("1".equals(state)){
		    	   return true;
		       }
		       return false;
		}
}
