/*
 * Keeps a per-user shopping cart in the local SQLite database "baolegou.db" through xUtils
 * DbUtils, one LocalCartInfo row per product, seller, attribute group and flag combination. Every
 * statement except deleteCartZeroNumItem is limited to the uid that getUid reads afresh from saved
 * preferences on each call, with "0" for a user who is not logged in; UpdateCartAfterLogin later
 * moves those "0" rows to the real uid. Adds merge into a matching row by raising its count, while
 * the update methods overwrite count outright. One instance and one DbUtils handle are shared
 * through getInstance. Database errors are logged or printed and swallowed, so readers get 0, "",
 * "0" or null instead of an exception.
 */
package com.dalritro.gou.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dalritro.gou.bean.LoginUser;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.util.List;

public class CartDao {
	/**
	 * Static, so it is shared; set by the constructor, which getInstance runs only once.
	 */
	private static DbUtils dbUtils;
	public static CartDao dao = null;
	private Context context;
	/**
	 * codeid, loginuser and userinfo are scratch state rewritten by each getUid call.
	 */
	private String codeid;
	LoginUser loginuser;
	String userinfo;

	private CartDao(Context context) {
		super();
		dbUtils = DbUtils.create(context, "baolegou.db");
		this.context = context;
	}

	/**
	 * The first caller's Context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static CartDao getInstance(Context context) {
		if (dao == null) {
			dao = new CartDao(context);
		}
		return dao;
	}

	public void removeDb() {// 删除当前用户的购物车数据
		try {
			// Same effect as deleteCartAll: only the current uid's rows go.
			dbUtils.execNonQuery(new SqlInfo("delete from Cart where uid=?", getUid()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges with a row matching uid, pid, ppid, attributegroup, attributegroupName and isdg;
	 * nowbuy is not compared, and new rows get nowbuy 0.
	 */
	public void addToCart(String pid, String count, String ppid,
			String attributegroup, String attributegroupName, int isdg) {
		LocalCartInfo cartInfo = new LocalCartInfo();
		cartInfo.setCount(count);
		cartInfo.setPid(pid);
		cartInfo.setPpid(ppid);
		cartInfo.setUid(getUid());
		cartInfo.setIsdg(isdg);
		cartInfo.setAttributegroup(attributegroup);
		cartInfo.setAttributegroupName(attributegroupName);

		// An empty or null pid adds nothing.
		if (!TextUtils.isEmpty(pid)) {
			try {
				// Without the table there is nothing to merge with, so the row is saved straight
				// away.
				if (dbUtils.tableIsExist(LocalCartInfo.class)) {
					// isdg is an int and goes into the SQL text; the string fields are bound
					// parameters.
					Cursor cursor = dbUtils
							.execQuery(new SqlInfo("select _id from cart where uid=?"
									+ " and pid=? and ppid=? and attributegroup=?"
									+ " and attributegroupName=? and isdg=" + isdg,
									getUid(), pid, String.valueOf(ppid),
									String.valueOf(attributegroup),
									String.valueOf(attributegroupName)));

					if (cursor.moveToNext()) {
						// Adds rather than replaces: a stored count of 3 plus count "2" leaves 5,
						// since SQLite converts the bound text to a number.
						dbUtils.execNonQuery(new SqlInfo("update cart set count=count+?"
								+ " where uid=? and pid=? and ppid=?"
								+ " and attributegroup=? and attributegroupName=?"
								+ " and isdg=" + isdg,
								count, getUid(), pid, String.valueOf(ppid),
								String.valueOf(attributegroup),
								String.valueOf(attributegroupName)));
					} else {
						dbUtils.save(cartInfo);
					}
					cursor.close();
				} else {
					dbUtils.save(cartInfo);
				}
			} catch (DbException e) {
				Log.e(getClass().getName(), e.getMessage());
			}
		}
	}
	
	/**
	 * Like addToCart, but nowbuy is stored on new rows and is part of the match, so an
	 * immediate-buy row and a normal row for the same item stay separate.
	 */
	public void addNowBuyToCart(String pid, String count, String ppid,
			String attributegroup, String attributegroupName, int isdg,int nowbuy) {
		LocalCartInfo cartInfo = new LocalCartInfo();
		cartInfo.setCount(count);
		cartInfo.setPid(pid);
		cartInfo.setPpid(ppid);
		cartInfo.setUid(getUid());
		cartInfo.setIsdg(isdg);
		cartInfo.setAttributegroup(attributegroup);
		cartInfo.setAttributegroupName(attributegroupName);
		cartInfo.setNowbuy(nowbuy);

		if (!TextUtils.isEmpty(pid)) {
			try {
				if (dbUtils.tableIsExist(LocalCartInfo.class)) {
					Cursor cursor = dbUtils
							.execQuery(new SqlInfo("select _id from cart where uid=?"
									+ " and pid=? and ppid=? and attributegroup=?"
									+ " and attributegroupName=? and isdg=" + isdg + " and nowbuy="
									+ nowbuy,
									getUid(), pid, String.valueOf(ppid),
									String.valueOf(attributegroup),
									String.valueOf(attributegroupName)));

					if (cursor.moveToNext()) {
						dbUtils.execNonQuery(new SqlInfo("update cart set count=count+?"
								+ " where uid=? and pid=? and ppid=?"
								+ " and attributegroup=? and attributegroupName=?"
								+ " and isdg=" + isdg + " and nowbuy="+ nowbuy,
								count, getUid(), pid, String.valueOf(ppid),
								String.valueOf(attributegroup),
								String.valueOf(attributegroupName)));
					} else {
						dbUtils.save(cartInfo);
					}
					cursor.close();
				} else {
					dbUtils.save(cartInfo);
				}
			} catch (DbException e) {
				Log.e(getClass().getName(), e.getMessage());
			}
		}
	}

	/**
	 * Joins the current user's rows in LocalCartInfo.toString form with "|" between them, giving
	 * "" when there are none or the query fails; two rows give "LocalCartInfo [...]|LocalCartInfo
	 * [...]".
	 */
	public String getCartListStr() {

		List<LocalCartInfo> cartInfos = null;
		try {
			cartInfos = dbUtils.findAll(Selector.from(LocalCartInfo.class)
					.where(WhereBuilder.b("uid", "=", getUid())));
		} catch (DbException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		StringBuilder sb = new StringBuilder("");
		if (cartInfos != null && cartInfos.size() != 0) {
			for (LocalCartInfo localCartInfo : cartInfos) {
				sb.append(localCartInfo.toString()).append("|");
			}
		} else {
			return "";
		}
		// Drops the trailing "|" left by the loop; the list is non-empty here, so the length is at
		// least 1.
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Sums count over every row of the current user, whatever its isdg or nowbuy; counts 2 and 3
	 * give 5, no rows give 0.
	 */
	public int getCartAllNums() {
		int nums = 0;
		try {
			Cursor cursor = dbUtils.execQuery(new SqlInfo("select count from cart where uid=?",
					getUid()));
			while (cursor.moveToNext()) {
				nums += cursor.getInt(0);
			}
			cursor.close();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return nums;
	}

	/**
	 * Same sum as getCartAllNums, restricted to one isdg value.
	 */
	public int getCartNum(int isdg) { // isdg 所有数量
		int sum = 0;
		try {
			Cursor cursor = dbUtils
					.execQuery(new SqlInfo("select count from cart where uid=? and isdg=" + isdg, getUid()));
			while (cursor.moveToNext()) {
				sum += cursor.getInt(0);
			}
			cursor.close();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Returns only the first matching row's count of the current uid, as text, and "0" when no
	 * row matches.
	 */
	public String getCartProductNum(String pid, int isdg) { // 单品数量
		int num = 0;
		try {
			Cursor cursor = dbUtils.execQuery(new SqlInfo("select count from cart where uid=? and pid=? and isdg=" + isdg, getUid(), String.valueOf(pid)));
			if (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}
			cursor.close();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return num + "";
	}

	/**
	 * Reads only the first row matching uid, pid, isdg and attributegroup, "0" when none; nowbuy
	 * is not compared.
	 */
	public String getDgNum(String pid, int isdg, String attributegroup) {// 单个代购品某类型的数量
		int num = 0;
		try {
			Cursor cursor = dbUtils
					.execQuery(new SqlInfo("select count from cart where uid=? and pid=? and isdg=" + isdg+" and attributegroup=?",
							getUid(), String.valueOf(pid), String.valueOf(attributegroup)));
			if (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}
			cursor.close();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return num + "";
	}
	
	/**
	 * As getDgNum with nowbuy added to the match.
	 */
	public String getNowBuyDgNum(String pid, int isdg, String attributegroup,int nowbuy) {// 单个代购品某类型的数量（区分立即购买）
		int num = 0;
		try {
			Cursor cursor = dbUtils
					.execQuery(new SqlInfo("select count from cart where uid=? and pid=? and isdg=" + isdg+" and nowbuy="+nowbuy+" and attributegroup=?",
							getUid(), String.valueOf(pid), String.valueOf(attributegroup)));
			if (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}
			cursor.close();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return num + "";
	}

	/**
	 * Overwrites count on every matching row, whatever its ppid, attributegroupName or nowbuy.
	 */
	public void updateDgItem(String pid, String attributegroup, String count, int isdg) {// 更改代购品某类型的数量
		try {
			dbUtils.execNonQuery(new SqlInfo("update Cart set count=? where uid=?"
					+ " and pid=? and isdg=" + isdg+" and attributegroup=?",
					count, getUid(), pid, String.valueOf(attributegroup)));
		} catch (DbException e) {
			Log.e(getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * As updateDgItem, but only rows with the given nowbuy change.
	 */
	public void updateNowBuyDgItem(String pid, String attributegroup, String count, int isdg,int nowbuy) {// 更改代购品某类型的数量（区分立即购买）
		try {
			dbUtils.execNonQuery(new SqlInfo("update Cart set count=? where uid=?"
					+ " and pid=? and isdg=" + isdg+" and nowbuy="+nowbuy+" and attributegroup=?",
					count, getUid(), pid, String.valueOf(attributegroup)));
		} catch (DbException e) {
			Log.e(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * The first row of the current user with this pid decides: isdg 1 gives true, 0 false, other
	 * values are skipped and the search goes on; no row gives false. pid must be non-null since
	 * equals is called on it.
	 */
	public boolean isdg(String pid) { // 通过数据库中的商品id判断是否是代购品
		List<LocalCartInfo> infoList = getAllProductInfo();
		if (infoList != null) {
			for (int i = 0; i < infoList.size(); i++) {
				String dbpid = infoList.get(i).getPid();
				if (pid.equals(dbpid)) {
					int isdg = infoList.get(i).getIsdg();
					if (isdg == 0) {
						return false;
					} else if (isdg == 1) {
						return true;
					} 
				}
			}
		}
		return false;
	}

	/**
	 * Moves rows saved while nobody was logged in (uid "0") to the uid now in preferences; if that
	 * is still "0", nothing changes in effect.
	 */
	public void UpdateCartAfterLogin() {
		String uid = getUid();
		try {
			dbUtils.execNonQuery(new SqlInfo("update Cart set uid=? where uid=0", uid));
		} catch (DbException e) {
			Log.e(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Deserializes the LoginUser in the "userInfo" preference and returns its codeid as text,
	 * falling back to "0" when the preference is null, the text is empty, or deserializing throws.
	 */
	private String getUid() {
		// Reset first so a failed lookup never returns the previous call's uid.
		codeid = "0";
		userinfo = SPUtil.getString(context, "userInfo");
		try {
			if (userinfo != null) {
				loginuser = Utils.deSerialization(userinfo);
				codeid = loginuser.getCodeid() + "";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(codeid)) {
			codeid = "0";
		}
		return codeid;
	}

	/**
	 * Removes every row of the product for the current uid, across all isdg, attribute groups and
	 * nowbuy values.
	 */
	public void deleteCartItem(String pid) {
		try {
			dbUtils.execNonQuery(new SqlInfo("delete from Cart where uid=?"
					+ " and pid=?", getUid(), pid));
		} catch (DbException e) {
			Log.e(getClass().getName(), e.getMessage());
		}
	}

	public void deleteCartAll() {
		try {
			dbUtils.execNonQuery(new SqlInfo("delete from Cart where uid=?", getUid()));
		} catch (DbException e) {
			Log.e(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * No uid filter here, so zero-count rows of every user go.
	 */
	public void deleteCartZeroNumItem() {// 删除数量为0的
		try {
			dbUtils.execNonQuery("delete from Cart where count=0");
		} catch (DbException e) {
			Log.e(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Every attribute group of this pid and isdg ends up with the same count.
	 */
	public void updateCartItem(String pid, String count, int isdg) {
		try {
			dbUtils.execNonQuery(new SqlInfo("update Cart set count=?"
					+ " where uid=? and pid=?"
					+" and isdg="+isdg, count, getUid(), pid));
		} catch (DbException e) {
			Log.e(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Returns null rather than an empty list when nothing matches or the query fails. Limited to
	 * the current uid.
	 */
	public List<LocalCartInfo> getProductInfo(int isdg){
		List<LocalCartInfo> cartInfos = null;
		try {
			cartInfos = dbUtils.findAll(Selector.from(LocalCartInfo.class)
					.where(WhereBuilder.b("isdg","=",isdg).and("uid", "=", getUid())));
		} catch (DbException e) {
			Log.e(getClass().getName(), e.getMessage());
		}
		
		if (cartInfos != null && cartInfos.size() != 0) {
			
		} else {
			cartInfos = null;
		}
		return cartInfos;
	}
	
	/**
	 * Same null-for-empty rule as getProductInfo, but over every isdg.
	 */
	public List<LocalCartInfo> getAllProductInfo(){
		List<LocalCartInfo> cartInfos = null;
		try {
			cartInfos = dbUtils.findAll(Selector.from(LocalCartInfo.class)
					.where(WhereBuilder.b("uid", "=", getUid())));
			
		} catch (DbException e) {
			Log.e(getClass().getName(), e.getMessage());
		}
		
		if (cartInfos != null && cartInfos.size() != 0) {
			
		} else {
			cartInfos = null;
		}
		return cartInfos;
	}

	/**
	 * Clears the current user's rows of one isdg value, nowbuy or not.
	 */
	public void deleteUserCartItem(int isdg) {
		try {
			dbUtils.execNonQuery(new SqlInfo("delete from cart where uid=? and isdg="+isdg, getUid()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the current user's immediate-buy rows of any isdg.
	 */
	public void deleteUserNowBuyCartItem() {
		try {
			dbUtils.execNonQuery(new SqlInfo("delete from cart where uid=? and nowbuy=1", getUid()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
