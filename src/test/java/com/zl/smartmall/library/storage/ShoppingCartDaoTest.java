/*
 * Checks the local cart store under Robolectric: repeated adds of one shop and product must merge,
 * and delete must remove only its match.
 */
package com.zl.smartmall.library.storage;

import static org.junit.Assert.assertEquals;

import com.zl.smartmall.library.po.ShoppingCartInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartDaoTest {

	/**
	 * Builds a cart entry with only shop, product and quantity set.
	 */
	private static ShoppingCartInfo item(int shopId, int productId, int buyNum) {
		ShoppingCartInfo info = new ShoppingCartInfo();
		info.setShopId(shopId);
		info.setProductId(productId);
		info.setBuyNum(buyNum);
		return info;
	}

	@Test
	public void theLocalCartSumsTheSameItemAndDeletesOnlyTheMatchingOne() {
		ShoppingCartDao dao = new ShoppingCartDao(RuntimeEnvironment.getApplication());
		dao.addOrUpdate(item(1, 10, 2));
		dao.addOrUpdate(item(1, 10, 3));
		dao.addOrUpdate(item(2, 10, 1));
		List<ShoppingCartInfo> items = dao.findAll();
		assertEquals(2, items.size());
		// Shop 1, product 10 got 2 then 3, so one row of 5 is expected first.
		assertEquals(5, items.get(0).getBuyNum());

		// Quantity 0 here, so the expected match ignores the quantity.
		dao.delete(item(1, 10, 0));
		items = dao.findAll();
		assertEquals(1, items.size());
		assertEquals(2, items.get(0).getShopId());
	}
}
