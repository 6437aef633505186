/*
 * Tests CartDao under Robolectric. Before each test, setUp clears the static CartDao.dao field,
 * stores a logged-in user with codeid 7 in shared preferences and only then calls
 * CartDao.getInstance. The tests check four things: rows for the same product merge, buy-now rows
 * stay separate from ordinary rows, counts are summed per kind and in total, and every query sees
 * only the rows of the user who is logged in.
 */
package com.dalritro.gou.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalritro.gou.bean.LoginUser;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class CartDaoTest {
	private Context context;
	private CartDao cart;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		CartDao.dao = null;
		login(7);
		cart = CartDao.getInstance(context);
	}

	/**
	 * Stores a serialized LoginUser with only its codeid set under the "userInfo" key. Calling it
	 * again in the middle of a test switches the user without any call on cart.
	 */
	private void login(int codeid) throws Exception {
		LoginUser user = new LoginUser();
		user.setCodeid(codeid);
		SPUtil.put(context, "userInfo", Utils.serialize(user));
	}

	@Test
	public void sameProductMergesAndBuyNowRowsStayApart() {
		cart.addToCart("11", "2", "0", "5", "红色", 1);
		cart.addToCart("11", "3", "0", "5", "红色", 1);
		cart.addToCart("11", "1", "0", "6", "蓝色", 1);
		cart.addNowBuyToCart("11", "4", "0", "5", "红色", 1, 1);
		// The two adds with flag 0 give 2 + 3 = 5, while the buy-now row of 4 is kept apart under
		// flag 1.
		assertEquals("5", cart.getNowBuyDgNum("11", 1, "5", 0));
		assertEquals("4", cart.getNowBuyDgNum("11", 1, "5", 1));
		assertEquals("1", cart.getDgNum("11", 1, "6"));
		cart.deleteUserNowBuyCartItem();
		assertEquals("0", cart.getNowBuyDgNum("11", 1, "5", 1));
		// Once the buy-now row is deleted, 5 + 1 = 6 remain.
		assertEquals(6, cart.getCartAllNums());
	}

	@Test
	public void countsAreSummedPerKindAndInAll() {
		cart.addToCart("1", "2", "0", "0", "", 0);
		cart.addToCart("2", "3", "0", "0", "", 0);
		cart.addToCart("3", "4", "0", "9", "大", 1);
		// Kind 0 holds 2 + 3 = 5, kind 1 holds 4, and the total is 9.
		assertEquals(5, cart.getCartNum(0));
		assertEquals(4, cart.getCartNum(1));
		assertEquals(9, cart.getCartAllNums());
	}

	@Test
	public void updateSetsTheCountAndZeroRowsGo() {
		cart.addToCart("1", "2", "0", "0", "", 0);
		cart.addToCart("1", "3", "0", "0", "", 0);
		// The two adds merge to 5, and the update replaces that count with 1 instead of adding to
		// it.
		cart.updateCartItem("1", "1", 0);
		assertEquals("1", cart.getCartProductNum("1", 0));
		cart.updateCartItem("1", "0", 0);
		cart.deleteCartZeroNumItem();
		// Once the count is 0 and zero rows are deleted, nothing is left, and getAllProductInfo
		// gives null rather than an empty result.
		assertNull(cart.getAllProductInfo());
	}

	@Test
	public void rowsFollowTheLoggedInUser() throws Exception {
		cart.addToCart("1", "2", "0", "0", "", 0);
		login(8);
		// User 8 sees none of user 7's rows, so each query gives "0", 0 or null.
		assertEquals(0, cart.getCartAllNums());
		assertEquals("0", cart.getCartProductNum("1", 0));
		assertEquals("0", cart.getDgNum("1", 0, "0"));
		assertEquals("0", cart.getNowBuyDgNum("1", 0, "0", 0));
		assertNull(cart.getProductInfo(0));
		cart.addToCart("1", "5", "0", "0", "", 0);
		cart.removeDb();
		login(7);
		// User 7's count is still 2 after removeDb was called under user 8, so user 8's row of 5
		// is not counted.
		assertEquals(2, cart.getCartAllNums());
	}
}
