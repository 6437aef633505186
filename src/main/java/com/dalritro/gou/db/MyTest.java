/*
 * Android test case holding one empty database test method.
 */
package com.dalritro.gou.db;

import android.test.AndroidTestCase;

public class MyTest extends AndroidTestCase {

	public void testdb() {
	}

}
