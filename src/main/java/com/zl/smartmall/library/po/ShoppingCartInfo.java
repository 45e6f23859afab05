package com.zl.smartmall.library.po;

import android.content.Context;
import android.text.TextUtils;

import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cart item. Local cart rows are stored through ShoppingCartDao and matched by shopId plus
 * productId; gifts and promotions are stored as giftJson and promotionJson and rebuilt by
 * decord().
 */
@Table(name = "tb_ShoppingCartInfo")
public class ShoppingCartInfo {

	@Id
	private int id;// 数据库id
	@Property
	private int shopId;// 店铺id
	@Property
	private int productId;// 商品id
	@Property
	private int actId;// 活动id
	@Property
	private int buyNum;// 购买数量
	@Property
	private int addNum;// 追加数量
	@Property
	private String productTitle;// 商品标题
	@Property
	private String pic;// 商品图片
	@Property
	private double salePrice;// 销售价格
	@Property
	private double tagPrice;// 吊牌价格
	@Property
	private String productType;// 商品类型 normal/timesale
	@Property
	private long startTime;// 限时抢购开始时间(秒, 本机时钟)
	@Property
	private long endTime;// 限时抢购结束时间(秒, 本机时钟)
	@Property
	private int oversea;// 1 海外商品
	@Property
	private int payReceiver;// 收款方id
	@Property
	private String payReceiverName;// 收款方名称
	@Property
	private int isonline;// 0 已下架
	@Property
	private int issoldout;// 1 已售罄
	@Property
	private int islimit;// 1 限购
	@Property
	private int limitation;// 限购件数
	@Property
	private int reserveNum;// 库存
	@Property
	private int isSelected;// 服务器购物车选中状态 1选中
	@Property
	private boolean seleted;// 本地购物车选中状态
	@Property
	private String giftJson;// 赠品json
	@Property
	private String promotionJson;// 促销json
	@Property
	private int width;
	@Property
	private int height;
	@Property
	private int num;
	@Property
	private String shopName;
	@Property
	private String keyWords;

	@Transient
	private List gifts = new ArrayList();// ShoppingCartGift
	@Transient
	private List promotions = new ArrayList();// PromotionInfo
	@Transient
	private boolean showTop;// 促销组第一项, 显示促销条
	@Transient
	private boolean showBottom;// 促销组最后一项, 显示小计
	@Transient
	private boolean tab;// 属于促销组
	@Transient
	private double subTotal;// 促销组小计

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getActId() {
		return actId;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public int getAddNum() {
		return addNum;
	}

	public void setAddNum(int addNum) {
		this.addNum = addNum;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public double getTagPrice() {
		return tagPrice;
	}

	public void setTagPrice(double tagPrice) {
		this.tagPrice = tagPrice;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getOversea() {
		return oversea;
	}

	public void setOversea(int oversea) {
		this.oversea = oversea;
	}

	public int getPayReceiver() {
		return payReceiver;
	}

	public void setPayReceiver(int payReceiver) {
		this.payReceiver = payReceiver;
	}

	public String getPayReceiverName() {
		return payReceiverName;
	}

	public void setPayReceiverName(String payReceiverName) {
		this.payReceiverName = payReceiverName;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public int getIssoldout() {
		return issoldout;
	}

	public void setIssoldout(int issoldout) {
		this.issoldout = issoldout;
	}

	public int getIslimit() {
		return islimit;
	}

	public void setIslimit(int islimit) {
		this.islimit = islimit;
	}

	public int getLimitation() {
		return limitation;
	}

	public void setLimitation(int limitation) {
		this.limitation = limitation;
	}

	public int getReserveNum() {
		return reserveNum;
	}

	public void setReserveNum(int reserveNum) {
		this.reserveNum = reserveNum;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSeleted() {
		return seleted;
	}

	public void setSeleted(boolean seleted) {
		this.seleted = seleted;
	}

	public String getGiftJson() {
		return giftJson;
	}

	public void setGiftJson(String giftJson) {
		this.giftJson = giftJson;
	}

	public String getPromotionJson() {
		return promotionJson;
	}

	public void setPromotionJson(String promotionJson) {
		this.promotionJson = promotionJson;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public List getGifts() {
		return gifts;
	}

	public void setGifts(List gifts) {
		this.gifts = gifts;
	}

	public List getPromotions() {
		return promotions;
	}

	public void setPromotions(List promotions) {
		this.promotions = promotions;
	}

	public boolean isShowTop() {
		return showTop;
	}

	public void setShowTop(boolean showTop) {
		this.showTop = showTop;
	}

	public boolean isShowBottom() {
		return showBottom;
	}

	public void setShowBottom(boolean showBottom) {
		this.showBottom = showBottom;
	}

	public boolean isTab() {
		return tab;
	}

	public void setTab(boolean tab) {
		this.tab = tab;
	}

	public double getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(double subTotal) {
		this.subTotal = subTotal;
	}

	/**
	 * Rebuilds gifts from giftJson ({"list":[...]}) and promotions from promotionJson ([...]).
	 * A null or empty text, or text that does not parse, gives an empty list; never throws.
	 */
	public void decord() {
		gifts = new ArrayList();
		promotions = new ArrayList();
		if (!TextUtils.isEmpty(giftJson)) {
			try {
				gifts = ShoppingCartGift.parse(new JSONObject(giftJson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(promotionJson)) {
			try {
				promotions = PromotionInfo.parse(new JSONArray(promotionJson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses the server cart, one item per element in array order. Required keys: shop_id,
	 * product_id, act_id, buy_num, product_title, pic, sale_price, product_type, is_online,
	 * is_soldout, is_limited, limitation, num (stock) and selected. Optional: tag_price,
	 * starttime, endtime (server seconds), oversea, PayReceiver, PayReceiver_name, gift (object
	 * with "list") and promotion (array). Sale times are moved onto the device clock with the
	 * server time offset, as the product detail screen does, so they compare with
	 * System.currentTimeMillis() / 1000. The local selection flag (seleted) starts false.
	 */
	public static List<ShoppingCartInfo> parse(Context context, JSONArray array) throws JSONException {
		List<ShoppingCartInfo> list = new ArrayList<ShoppingCartInfo>();
		if (array == null || array.length() == 0) {
			return list;
		}
		// Offset in seconds between the server clock (plus 8 hours) and the device clock.
		long offSet = (UrlConfig.getServiceTime(context) + 8 * 60 * 60 * 1000 - System.currentTimeMillis()) / 1000;
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			ShoppingCartInfo info = new ShoppingCartInfo();
			info.shopId = object.getInt("shop_id");
			info.productId = object.getInt("product_id");
			info.actId = object.getInt("act_id");
			info.buyNum = object.getInt("buy_num");
			info.productTitle = object.getString("product_title");
			info.pic = object.getString("pic");
			info.salePrice = object.getDouble("sale_price");
			info.tagPrice = object.optDouble("tag_price", 0);
			info.productType = object.getString("product_type");
			info.startTime = object.optLong("starttime", 0) - offSet;
			info.endTime = object.optLong("endtime", 0) - offSet;
			info.oversea = object.optInt("oversea", 0);
			info.payReceiver = object.optInt("PayReceiver", 0);
			info.payReceiverName = object.optString("PayReceiver_name");
			info.isonline = object.getInt("is_online");
			info.issoldout = object.getInt("is_soldout");
			info.islimit = object.getInt("is_limited");
			info.limitation = object.getInt("limitation");
			info.reserveNum = object.getInt("num");
			info.isSelected = object.getInt("selected");
			JSONObject gift = object.optJSONObject("gift");
			info.giftJson = gift != null ? gift.toString() : "{}";
			JSONArray promotion = object.optJSONArray("promotion");
			info.promotionJson = promotion != null ? promotion.toString() : "[]";
			info.decord();
			list.add(info);
		}
		return list;
	}

	/**
	 * Id of the item's first promotion, or 0 when it has none.
	 */
	private static int promotionId(ShoppingCartInfo info) {
		if (info.promotions == null || info.promotions.size() == 0) {
			return 0;
		}
		return ((PromotionInfo) info.promotions.get(0)).getId();
	}

	/**
	 * Sorts in place so items sharing a first promotion stand together, ordered by promotion id;
	 * items without a promotion come last. The sort is stable, so equal items keep their order.
	 */
	public static void sort(List list) {
		Collections.sort((List<ShoppingCartInfo>) list, new Comparator<ShoppingCartInfo>() {
			@Override
			public int compare(ShoppingCartInfo lhs, ShoppingCartInfo rhs) {
				int left = promotionId(lhs);
				int right = promotionId(rhs);
				if (left == right) {
					return 0;
				}
				if (left == 0) {
					return 1;
				}
				if (right == 0) {
					return -1;
				}
				return left < right ? -1 : 1;
			}
		});
	}

	/**
	 * Clears the group display state (showTop, showBottom, tab, subTotal) of every item.
	 */
	public static void reset(List list) {
		for (int i = 0; i < list.size(); i++) {
			ShoppingCartInfo info = (ShoppingCartInfo) list.get(i);
			info.showTop = false;
			info.showBottom = false;
			info.tab = false;
			info.subTotal = 0;
		}
	}

	/**
	 * Marks promotion groups on a sorted list: each run of neighbouring items with the same first
	 * promotion is tabbed, its first item shows the promotion (showTop) and its last shows the
	 * subtotal (showBottom), the sum of buyNum * salePrice over the run. Items without a
	 * promotion are left as reset made them.
	 */
	public static void countActivitys(List list) {
		int start = 0;
		while (start < list.size()) {
			int promoId = promotionId((ShoppingCartInfo) list.get(start));
			int end = start;
			while (end + 1 < list.size() && promotionId((ShoppingCartInfo) list.get(end + 1)) == promoId) {
				end++;
			}
			if (promoId != 0) {
				double total = 0;
				for (int i = start; i <= end; i++) {
					ShoppingCartInfo info = (ShoppingCartInfo) list.get(i);
					info.tab = true;
					total += info.buyNum * info.salePrice;
				}
				((ShoppingCartInfo) list.get(start)).showTop = true;
				ShoppingCartInfo last = (ShoppingCartInfo) list.get(end);
				last.showBottom = true;
				last.subTotal = total;
			}
			start = end + 1;
		}
	}
}
