/*
 * Hosts the home, market, cart and personal fragments in one container and switches between them
 * by showing one and hiding the other three. onCreate adds all four with home visible. onResume
 * refreshes the cart badge and selects a tab from the "tomarket" preference, which other screens
 * set. The cart and personal tabs need the login flag under key "0" to equal 1, or LoginActivity
 * opens instead. Each tab change first clears the search and detail preferences; the market tab
 * then sets two of them to "import".
 */
package com.dalritro.gou.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.fragment.CartFragment;
import com.dalritro.gou.fragment.HomeFragment;
import com.dalritro.gou.fragment.MarketFragment;
import com.dalritro.gou.fragment.PersonalFragment;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
	
	@ViewInject(R.id.main_rg)
	RadioGroup radioGroup;
	
	@ViewInject(R.id.tv_cart_red)
	TextView tv_cart_red;
	
	private HomeFragment homeFragment = new HomeFragment();
	private MarketFragment marketFragment = new MarketFragment();
	private CartFragment cartFragment = new CartFragment();
	private PersonalFragment personalFragment = new PersonalFragment();
	private FragmentManager fragmentManager = null;
	private FragmentTransaction transaction = null;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private SparseArray<FragmentTransaction> transactionCache = new SparseArray<FragmentTransaction>();
	
	
	@Override
	protected void onResume() {	
		CartDao cartDao=CartDao.getInstance(this);
		// The badge shows the total from CartDao when it is above 0 and is hidden at 0, so it is
		// up to date each time this screen comes back.
		int cartAllNums = cartDao.getCartAllNums();
		if(cartAllNums>0){
			tv_cart_red.setVisibility(View.VISIBLE);
			tv_cart_red.setText(cartAllNums+"");
		}else{
			tv_cart_red.setVisibility(View.GONE);
		}
		// The listener is attached before the setChecked calls below, so selecting a tab here runs
		// onTabChecked and switches the fragment.
		radioGroup.setOnCheckedChangeListener(onTabChecked);
		String  tomarket = SPUtil.getString(getApplication(), "tomarket");
		if (tomarket != null) {
			// "1", "2" and "3" select market, cart and personal, then reset the value to "0". "0"
			// selects home without writing. "-1" keeps the current tab. A missing value (null)
			// selects home.
			if ("2".equals(tomarket)) {//跳转购物车
				((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
				SPUtil.put(getApplication(), "tomarket", "0");
			}else if("3".equals(tomarket)){//跳转个人中心
				((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
				SPUtil.put(getApplication(), "tomarket", "0");
			}else if("1".equals(tomarket)){//跳转分类
				((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
				SPUtil.put(getApplication(), "tomarket", "0");
			}else if("0".equals(tomarket)){//跳转首页
				((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
			}else if("-1".equals(tomarket)){
				
			}
		}else{
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		}
		super.onResume();
	}
	/**
	 * Empty and without a call to super, so the activity puts nothing into the saved-state bundle.
	 * The fragments are added again by initAllView in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		LogUtil.e("aa","onCreate");
		// The list is filled only on a fresh start; later code uses the four fields directly.
		if (savedInstanceState == null) {
			fragments.add(homeFragment);
			fragments.add(marketFragment);
			fragments.add(cartFragment);
			fragments.add(personalFragment);
		}
			
		fragmentManager = getSupportFragmentManager();
		transaction = this.fragmentManager.beginTransaction();
		initAllView();
	}

	private RadioGroup.OnCheckedChangeListener onTabChecked = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The index is the button's position in the group, 0 to 3, matching the order home,
			// market, cart, personal.
			int index = group.indexOfChild(group.findViewById(checkedId));
			int isLogin = SPUtil.getInt(MainActivity.this, "0");
			// A new transaction is needed for each change because a committed transaction cannot
			// be committed again.
			transaction = fragmentManager.beginTransaction();
			SPUtil.put(MainActivity.this,"search_import", "");
			SPUtil.put(MainActivity.this,"whereindetial", "");
			SPUtil.put(MainActivity.this,"isOftenBuy", false);
			SPUtil.put(MainActivity.this,"isSpecial", false);
			switch (index) {
			case 0:
				transaction.show(homeFragment).hide(marketFragment)
						.hide(cartFragment).hide(personalFragment);
				
				transaction.commit();
				break;
			case 1:
				SPUtil.put(MainActivity.this,"search_import", "import");
				SPUtil.put(MainActivity.this,"whereindetial", "import");
				transaction.show(marketFragment).hide(cartFragment)
						.hide(personalFragment).hide(homeFragment);
				
				transaction.commit();
				break;
			case 2:
				if (isLogin == 1) {
					transaction.show(cartFragment).hide(marketFragment)
							.hide(personalFragment).hide(homeFragment);
					transaction.commit();
				} else {
					// No transaction is committed on this path, so the previously shown fragment
					// stays visible behind the login screen.
					Utils.startActivity(MainActivity.this, LoginActivity.class);
				}
				break;
			case 3:
				if (isLogin == 1) {
					transaction.show(personalFragment).hide(cartFragment)
							.hide(marketFragment).hide(homeFragment);
					transaction.commit();
				} else {
					Utils.startActivity(MainActivity.this, LoginActivity.class);
				}
				break;
			default:
				transaction.show(homeFragment).hide(marketFragment)
						.hide(cartFragment).hide(personalFragment);
				
				transaction.commit();
				break;
			}
		}
	};

	/**
	 * 添加全部页面，只显示首页
	 */
	public void initAllView() {
		// Adds all four fragments to the same container in one transaction and leaves only home
		// visible. commitAllowingStateLoss lets the commit go ahead even if state has already been
		// saved.
		fragmentManager = getSupportFragmentManager();
		transaction = this.fragmentManager.beginTransaction();


				transaction.add(R.id.main_fragment_container, homeFragment);
				transaction.add(R.id.main_fragment_container, marketFragment);
				transaction.add(R.id.main_fragment_container, cartFragment);
				transaction.add(R.id.main_fragment_container, personalFragment);
				transaction.show(homeFragment).hide(marketFragment)
						.hide(cartFragment).hide(personalFragment);
		transaction.commitAllowingStateLoss();
	}

	
}
