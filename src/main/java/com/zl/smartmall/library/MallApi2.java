/*
 * Wraps the mall's HTTP endpoints behind one process-wide object that init creates and getInstance
 * returns. Each request method first checks connectivity with Tools.isNetworkAvailable; with no
 * network it calls the callback's onNoNetwork and sends nothing. Otherwise it builds RequestParams
 * or a hand-made query string, takes the address from UrlConfig and hands request and callback to
 * the shared ApiHttpClient. The two product-list loaders also have an offline branch: they submit
 * BrandCacheTask or ProductCacheTask, which read local storage and post a CacheResult with code 5
 * or 6 to MallHandler. MallHandler then calls onBrandedProductsLoaded on the Looper this object
 * was created on.
 */
package com.zl.smartmall.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.im.ImManager;
import com.zl.smartmall.library.po.SubmitOrderInfo;
import com.zl.smartmall.library.response.ApplyExchangeHistoryResponseHandler;
import com.zl.smartmall.library.response.AssortFirstLevelHandler;
import com.zl.smartmall.library.response.BaseResponseHandler;
import com.zl.smartmall.library.response.BrandedDiscountProductsResponseHandler;
import com.zl.smartmall.library.response.BrandedProductsResponseHandler;
import com.zl.smartmall.library.response.CancelOrderResponseHandler;
import com.zl.smartmall.library.response.CouponClaimHandler;
import com.zl.smartmall.library.response.CouponListHandler;
import com.zl.smartmall.library.response.CouponResponseHandler;
import com.zl.smartmall.library.response.EvaluationContentUploadHandler;
import com.zl.smartmall.library.response.EvaluationImageUploadHandler;
import com.zl.smartmall.library.response.FavoriteProductHandler;
import com.zl.smartmall.library.response.HomepageHandler;
import com.zl.smartmall.library.response.HomepageMenuHandler;
import com.zl.smartmall.library.response.InvoiceTypeHandler;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.response.OrderConfirmationHandler;
import com.zl.smartmall.library.response.OrderDetailHandler;
import com.zl.smartmall.library.response.OrderListHandler;
import com.zl.smartmall.library.response.OrderSubmitHandler;
import com.zl.smartmall.library.response.PayDeliveryHandler;
import com.zl.smartmall.library.response.ProductCollectionListHandler;
import com.zl.smartmall.library.response.ProductDetailHandler;
import com.zl.smartmall.library.response.ProductEvaluationHandler;
import com.zl.smartmall.library.response.ProductTrackHandler;
import com.zl.smartmall.library.response.ReturnApplyHandler;
import com.zl.smartmall.library.response.ReturnImageUploadHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 商城API简单封装，方便调用
 */
public class MallApi2 {
    private static final String TAG = MallApi2.class.getSimpleName();

    /**
     * Stays null until init runs, so getInstance returns null before the first init call.
     */
    private static MallApi2 instance;
    /**
     * Serialises creation in init; the outer null check lets later calls skip the lock once the
     * instance exists.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Read directly by BrandCacheTask and ProductCacheTask to build their DAOs, and passed to the
     * network checks and most UrlConfig lookups here.
     */
    Context context;
    /**
     * Receives the cache tasks' messages; MallHandler dispatches them by the what codes 5 and 6.
     */
    Handler handler;

    /**
     * Runs the init of each of the library's other singletons with the same context first; the
     * favourite and tracking methods later call AccountManager.getInstance, which depends on that
     * init.
     */
    private MallApi2(Context context) {
        AccountManager.init(context);
        ImManager.init(context);
        SnQueryApi.init(context);
        CartApi.init(context);
        MallApi.init(context);
        ServiceManager.init(context);
        PreferenceHelper.init(context);

        this.context = context;
        // Binds to the Looper of the thread that calls init, so cached results are delivered on
        // that thread; init therefore has to run on a thread that has a Looper, such as the main
        // thread.
        handler = new MallHandler(Looper.myLooper());
    }

    /**
     * Returns null if init has not been called yet.
     */
    public static MallApi2 getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls, even with a different context, leave
     * the existing instance and its context unchanged.
     */
    public static void init(Context context) {
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new MallApi2(context);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /** 获取品牌商品列表 */
    public void loadBrandProducts(boolean offline, int brandId, int page,
            BrandedProductsResponseHandler callback) {
        // Offline mode skips the connectivity check and ignores page: the cache task reads storage
        // and the result arrives through message 5 as onBrandedProductsLoaded instead of a network
        // response.
        if (offline) {
            ThreadPoolManager.getInstance().execute(new BrandCacheTask(this, brandId, callback));
        } else if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            RequestParams params = new RequestParams();
            // The brand id travels under act_id, the same key loadProducts uses for its activity.
            params.put("act_id", brandId);
            params.put("page", page);
            // Set on the callback only on the network path; the offline path leaves the callback's
            // brandId untouched.
            callback.brandId = brandId;
            String url = UrlConfig.getActMoreV2Url(context);
            ApiHttpClient.getInstance().get(url, params, callback);
        }
    }

    /** 获取特卖商品列表 */
    public void loadProducts(boolean offline, int brandId, int page,
            BrandedDiscountProductsResponseHandler callback) {
        // Same three-way choice as loadBrandProducts, but the offline branch uses ProductCacheTask
        // and message 6, and the network branch uses a different UrlConfig address.
        if (offline) {
            ThreadPoolManager.getInstance().execute(new ProductCacheTask(this, brandId, callback));
        } else if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            RequestParams params = new RequestParams();
            params.put("act_id", brandId);
            params.put("page", page);
            callback.brandId = brandId;
            String url = UrlConfig.getTimeMoresUrl(context);
            ApiHttpClient.getInstance().get(url, params, callback);
        }
    }

    /** 得到商品详情 */
    public void loadProductDetail(int shopId, int productId, ProductDetailHandler callback) {
        // As in every request method, no network means the callback is told at once and no
        // parameters or request are built.
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            String url = UrlConfig.getDetailsV2Url(context);
            RequestParams params = new RequestParams();
            params.put("shop_id", shopId);
            params.put("product_id", productId);
            ApiHttpClient.getInstance().get(url, params, callback);
            // Logged after the request is handed to the client; RequestParams is rendered into the
            // line, giving roughly address?shop_id=…&product_id=….
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * Sends the coupon activity id under the key "id" to the coupon code address.
     */
    public void claimCoupon(int couponActivityId, CouponClaimHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            String url = UrlConfig.getCouponCodeUrl(context);
            RequestParams params = new RequestParams();
            params.put("id", couponActivityId);
            ApiHttpClient.getInstance().get(url, params, callback);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /** 得到商品评论 */
    public void loadProductComments(int productId, int lastId, ProductEvaluationHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            RequestParams params = new RequestParams();
            params.put("lastid", lastId);
            params.put("product_id", productId);
            ApiHttpClient.getInstance().get(UrlConfig.getCommentsUrl(context), params, callback);
        }
    }

    /** 上传评论 */
    public void postComment(String orderSn, int productId, String content, String imageids, EvaluationContentUploadHandler handler) {
        if (!Tools.isNetworkAvailable(context)) {
            handler.onNoNetwork();
        } else {
            RequestParams params = new RequestParams();
            params.put("sn", orderSn);
            params.put("product_id", productId);
            params.put("contents", content);
            params.put("pics", imageids);
            // Posted rather than sent with get; imageids is passed through unchanged as pics, so
            // the caller supplies the finished string.
            ApiHttpClient.getInstance().post(UrlConfig.getAddCommentsUrl(context), params, handler);
            CrashHandler.logDebug(TAG, "url = " + UrlConfig.getAddCommentsUrl(context) + "?"
                    + params);
        }
    }

    /** 上传评论图片 */
    public void uploadImageWithId(int productId, String path, EvaluationImageUploadHandler handler) {
        if (!Tools.isNetworkAvailable(context)) {
            handler.onNoNetwork();
        } else {
            // RequestParams.put with a File throws FileNotFoundException when the file cannot be
            // opened; that happens before post, so no request is sent and the handler gets
            // onOtherError instead.
            try {
                RequestParams params = new RequestParams();
                params.put("image", new File(path));
                ApiHttpClient.getInstance().post(UrlConfig.getCommentsPicUrl(context), params,
                        handler);
                // The upload address is looked up again for this log line, separately from the
                // request.
                CrashHandler.logDebug(TAG, "url = " + UrlConfig.getCommentsPicUrl(context) + "?"
                        + params);
            } catch (FileNotFoundException e) {
                CrashHandler.printException(e);
                handler.onOtherError();
            }
        }
    }

    /** 上传退货图片 */
    public void uploadImage(String path, ReturnImageUploadHandler handler) {
        if (!Tools.isNetworkAvailable(context)) {
            handler.onNoNetwork();
        } else {
            // Same missing-file handling as uploadImageWithId, but posts to the return-picture
            // address and writes no debug log.
            try {
                RequestParams params = new RequestParams();
                params.put("image", new File(path));
                ApiHttpClient.getInstance().post(UrlConfig.getApplyReturnPicUrl(context), params,
                        handler);
            } catch (FileNotFoundException e) {
                CrashHandler.printException(e);
                handler.onOtherError();
            }
        }
    }

    /** 提交退货申请 */
    public void submitReturn(String orderSn, int type, String productIDs, String returnsReason,
            String pics, ReturnApplyHandler handler) {
        if (!Tools.isNetworkAvailable(context)) {
            handler.onNoNetwork();
        } else {
            // type is sent as returnsfor; productIDs, returnsReason and pics are passed as the
            // caller's ready-made strings.
            RequestParams params = new RequestParams();
            params.put("sn", orderSn);
            params.put("returnsfor", type);
            params.put("productIDs", productIDs);
            params.put("returnsReason", returnsReason);
            params.put("pics", pics);
            ApiHttpClient.getInstance().post(UrlConfig.getApplyReturnUrl(context), params, handler);
        }
    }

    /** 得到商品退货详情 */
    public void getOrderProduct(String orderSn, int productIds, ApplyExchangeHistoryResponseHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            // The single int productIds is sent under product_id alongside the order number sn.
            RequestParams params = new RequestParams();
            params.put("sn", orderSn);
            params.put("product_id", productIds);
            ApiHttpClient.getInstance().get(UrlConfig.getProductReturnsDetailUrl(context), params,
                    callback);
        }
    }

    /** 订单确认页检验优惠券 */
    public void checkCoupon(String orderForm, String couponCode,
            OrderConfirmationHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            // Coupon checking uses the order-confirmation address, sending the order form and
            // coupon code as get query parameters.
            String url = UrlConfig.getConfirmOrderUrl(context);
            RequestParams params = new RequestParams();
            params.put("order_form", orderForm);
            params.put("couponcode", couponCode);
            ApiHttpClient.getInstance().get(url, params, callback);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /** 得到订单详情 */
    public void loadOrderDetail(String orderSn, OrderDetailHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            String url = UrlConfig.getOrderDetailUrl(context);
            RequestParams params = new RequestParams();
            params.put("sn", orderSn);
            ApiHttpClient.getInstance().get(url, params, callback);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /** 得到订单列表 */
    public void loadOrders(int lastId, String orderStatus, OrderListHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            RequestParams params = new RequestParams();
            params.put("lastid", lastId);
            params.put("ostatus", orderStatus);
            ApiHttpClient.getInstance().get(UrlConfig.getOrderListUrl(context), params, callback);
            CrashHandler.logDebug(TAG, "url = " + UrlConfig.getOrderListUrl(context) + "?" + params);
        }
    }

    /**
     * Posts a new order built from info; the address is formed with UrlConfig.server from a fixed
     * path instead of a per-endpoint UrlConfig getter.
     */
    public void submitOrder(SubmitOrderInfo info, String coupCode, OrderSubmitHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            RequestParams params = new RequestParams();
            String url = UrlConfig.server("https://api.mall.example/mall/myorders3/createOrder");
            // Money and gold count are converted with String.valueOf, so they are sent as their
            // decimal text, e.g. a gold count of 30 becomes "30".
            params.put("money", String.valueOf(info.getMoney()));
            params.put("usedGold", String.valueOf(info.getGoldCount()));
            params.put("payType", info.getPayType());
            params.put("nation", info.getNation());
            params.put("province", info.getProvince());

            params.put("city", info.getCity());
            params.put("district", info.getDistrict());
            params.put("address", info.getAddress());
            params.put("postcode", info.getPostcode());

            params.put("phone", info.getPhone());
            params.put("receiver", info.getReceiver());
            params.put("products", new String(info.getProducts()));
            params.put("activity_gifts", info.getActivityGifts());
            params.put("express_habit", info.getDelivery());
            params.put("notes", info.getRemark());
            params.put("express_fee", info.getPostage());
            // The coupon code comes from the caller, not from info.
            params.put("couponcode", coupCode); // 优惠券

            // An invoice value of 1 also sends invoice_name from the header and invoice_type from
            // the type name; any other value sends only invoice, e.g. 0 yields invoice=0 with no
            // name or type.
            if (info.getInvoice() == 1) {

                params.put("invoice", info.getInvoice());
                params.put("invoice_name", info.getInvoiceHead());
                params.put("invoice_type", info.getInvoiceTypeName());

            } else {
                params.put("invoice", info.getInvoice());
            }

            // Posted, and logged with all order fields, after the request is handed to the client.
            ApiHttpClient.getInstance().post(url, params, callback);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /** 取消订单 */
    public void cancelOrder(String orderSn, CancelOrderResponseHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            RequestParams params = new RequestParams();
            params.put("sn", orderSn);
            ApiHttpClient.getInstance().get(UrlConfig.getCancelOrderUrl(context), params, callback);
        }
    }

    /** 获取发票信息 */
    public void loadInvoiceInfo(InvoiceTypeHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            // Endpoints that need no parameters use the get overload without RequestParams.
            ApiHttpClient.getInstance().get(UrlConfig.getInvoiceInfoUrl(context), callback);
        }
    }

    /** 获取支付与配送方式 */
    public void loadPayAndDelivery(PayDeliveryHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            ApiHttpClient.getInstance().get(UrlConfig.getPayAndExpUrl(context), callback);
        }
    }

    /** 获取静态分类页 */
    public void loadCategoryPage(AssortFirstLevelHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            ApiHttpClient.getInstance().get(UrlConfig.getStaticCategoryPage(context), callback);
        }
    }

    /** 添加收藏商品 */
    public void addFavoriteProduct(Context ctx, int productId, FavoriteProductHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            String url = UrlConfig.getAddFavoriteUrl(this.context);
            // Installs AccountManager's cookie store on the shared client before the get, so this
            // request is made with the account's cookies; the favourite loaders and
            // loadProductsByIds do the same.
            ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
            // The id is appended by hand rather than through RequestParams, e.g. productId 42
            // turns the address into address?product_id=42.
            url += "?" + "product_id" + "=" + productId;
            ApiHttpClient.getInstance().get(url, callback);
        }
    }

    /** 获取收藏商品 */
    public void loadFavorites(Context ctx, int lastId, ProductCollectionListHandler callback) {
        // The load mode is set before the network check, so the callback knows it even when it
        // only gets onNoNetwork. The three favourite loaders differ only in this mode.
        callback.setLoadMode(LoadType.FIRST);
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            String url = UrlConfig.getFavoriteProductsUrl(this.context);
            // lastid is appended the same way, e.g. lastId 0 gives address?lastid=0; the cookie
            // store is installed afterwards but still before the request.
            url += "?" + "lastid" + "=" + lastId;
            ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
            ApiHttpClient.getInstance().get(url, callback);
        }
    }

    /** 下拉刷新 */
    public void loadFavoritesOnPull(Context ctx, int lastId, ProductCollectionListHandler callback) {
        // PULL mode, otherwise identical to loadFavorites.
        callback.setLoadMode(LoadType.PULL);
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            // Same address and cookie handling as loadFavorites; only the load mode set above
            // differs.
            String url = UrlConfig.getFavoriteProductsUrl(this.context);
            url += "?" + "lastid" + "=" + lastId;
            ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
            ApiHttpClient.getInstance().get(url, callback);
        }
    }

    /** 滚动加载收藏商品 */
    public void loadFavoritesOnScroll(Context ctx, int lastId,
            ProductCollectionListHandler callback) {
        // SCROLL mode, otherwise identical to loadFavorites.
        callback.setLoadMode(LoadType.SCROLL);
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            // Same address and cookie handling as loadFavorites; only the load mode set above
            // differs.
            String url = UrlConfig.getFavoriteProductsUrl(this.context);
            url += "?" + "lastid" + "=" + lastId;
            ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
            ApiHttpClient.getInstance().get(url, callback);
        }
    }

    /** 获取静态首页 */
    public void loadHome(HomepageHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            // Fetched without parameters and logged after the request is handed off.
            String url = UrlConfig.getStaticShopPage(context);
            ApiHttpClient.getInstance().get(url, callback);
            CrashHandler.logDebug(TAG, "url = " + url);
        }
    }

    /**
     * Fetches whatever address the caller passes, with no parameters, and feeds the reply to a
     * HomepageMenuHandler.
     */
    public void loadUrl(String url, HomepageMenuHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            ApiHttpClient.getInstance().get(url, callback);
            CrashHandler.logDebug(TAG, "url = " + url);
        }
    }

    public void loadMyCoupons(LoadType loadType, int lastId, int status,
            CouponResponseHandler callback) {
        // The caller's load type is set before the network check, so the callback sees it even on
        // onNoNetwork.
        callback.setLoadMode(loadType);
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            String url = UrlConfig.getMyCouponsUrl(context);
            RequestParams params = new RequestParams();
            // The lastId cursor travels under the key id.
            params.put("id", lastId);
            // A status of -1 is sent as an empty status value; any other number is sent as is,
            // e.g. 2 gives status=2.
            if (status == -1) {
                params.put("status", "");
            } else {
                params.put("status", status);
            }
            ApiHttpClient.getInstance().get(url, params, callback);
            // Logs only the address, not the parameters.
            CrashHandler.logDebug(TAG, "url = " + url);
        }
    }

    public void verifyCode(String code, CouponListHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            String url = UrlConfig.getExchangeCodeUrl(context);
            RequestParams params = new RequestParams();
            params.put("code", code);
            // The exchange code is posted rather than sent as a query parameter; the result goes
            // to a CouponListHandler.
            ApiHttpClient.getInstance().post(url, params, callback);
            CrashHandler.logDebug(TAG, "url = " + url);
        }
    }

    public void loadProductsByIds(Context ctx, String ids, ProductTrackHandler callback) {
        // Fixed to FIRST mode and set before the network check, as in loadFavorites.
        callback.setLoadMode(LoadType.FIRST);
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
        } else {
            String url = UrlConfig.getTraceDetailUrl(this.context);
            RequestParams params = new RequestParams();
            // ids is sent unchanged as product_ids; this method neither splits nor joins it.
            params.put("product_ids", ids);
            ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
            ApiHttpClient.getInstance().post(url, params, callback);
        }
    }

    /**
     * Static nested class, so it holds no reference to a MallApi2 instance. Codes 5 and 6 carry a
     * CacheResult whose lists must hold at least five entries in the order the tasks add them,
     * because they are read by index; any other what code is ignored.
     */
    private static class MallHandler extends Handler {
        public MallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5: // 品牌商品缓存加载完成
                    CrashHandler.logDebug(TAG, "加载品牌商品列表缓存完成");
                    // Indexes 0 to 3 are the adverts for affiliations 1 to 4, and index 4 is the
                    // product list.
                    CacheResult result = (CacheResult) msg.obj;
                    List list1 = (List) result.lists.get(0);
                    List list2 = (List) result.lists.get(1);
                    List list3 = (List) result.lists.get(2);
                    List list4 = (List) result.lists.get(3);
                    List list5 = (List) result.lists.get(4);
                    ((BrandedProductsResponseHandler) result.callback).onBrandedProductsLoaded(
                            list1, list2, list3, list4, list5);
                    break;
                // Same unpacking for ProductCacheTask, but the callback is cast to
                // BrandedDiscountProductsResponseHandler; the code alone decides the cast, so each
                // task must send the code matching its callback type.
                case 6: // 特卖商品缓存加载完成
                    CrashHandler.logDebug(TAG, "加载品牌商品列表缓存完成");
                    CacheResult result2 = (CacheResult) msg.obj;
                    List list21 = (List) result2.lists.get(0);
                    List list22 = (List) result2.lists.get(1);
                    List list23 = (List) result2.lists.get(2);
                    List list24 = (List) result2.lists.get(3);
                    List list25 = (List) result2.lists.get(4);
                    ((BrandedDiscountProductsResponseHandler) result2.callback)
                            .onBrandedProductsLoaded(list21, list22, list23, list24, list25);
                    break;
            }
        }
    }

    /**
     * Carrier sent as Message.obj from a cache task to MallHandler: lists is the raw five-entry
     * list, and callback is stored as the common base type and cast back according to the message
     * code.
     */
    static class CacheResult {
        List lists;
        BaseResponseHandler callback;
    }

}
