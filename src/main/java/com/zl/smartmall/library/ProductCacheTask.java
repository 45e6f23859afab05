/*
 * Loads a brand's cached adverts and discount products from local storage for
 * MallApi2.loadProducts, which submits this task to ThreadPoolManager in offline mode. It mirrors
 * BrandCacheTask except for the product DAO, the callback type and the message code, so the result
 * reaches onBrandedProductsLoaded on MallApi2's handler thread.
 */
package com.zl.smartmall.library;

import android.os.Message;

import com.zl.smartmall.library.response.BrandedDiscountProductsResponseHandler;
import com.zl.smartmall.library.storage.BrandAdvertDao;
import com.zl.smartmall.library.storage.BrandedDiscountProductsDao;

import java.util.ArrayList;
import java.util.List;

class ProductCacheTask implements Runnable {

    private final int brandId;

    private final BrandedDiscountProductsResponseHandler callback;
    final MallApi2 outer;

    ProductCacheTask(MallApi2 outer, int brandId, BrandedDiscountProductsResponseHandler callback) {
        this.outer = outer;
        this.brandId = brandId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Five entries in fixed order: adverts for affiliations 1 to 4, then the discount
        // products, matching the indexes MallHandler reads.
        List lists = new ArrayList();

        // 加载4个广告
        BrandAdvertDao advertDao = new BrandAdvertDao(outer.context);
        lists.add(advertDao.findByAffiliationAndBrand(1, brandId));
        lists.add(advertDao.findByAffiliationAndBrand(2, brandId));
        lists.add(advertDao.findByAffiliationAndBrand(3, brandId));
        lists.add(advertDao.findByAffiliationAndBrand(4, brandId));

        // 加载品牌商品
        BrandedDiscountProductsDao brandedProductsDao = new BrandedDiscountProductsDao(outer.context);
        lists.add(brandedProductsDao.findByActivityId(brandId));

        MallApi2.CacheResult result = new MallApi2.CacheResult();
        result.callback = callback;
        result.lists = lists;

        // Code 6 makes MallHandler cast the callback to BrandedDiscountProductsResponseHandler;
        // sending 5 here would cast it to the other handler type.
        Message msg = Message.obtain(outer.handler, 6, result);
        outer.handler.sendMessage(msg);

    }
}
