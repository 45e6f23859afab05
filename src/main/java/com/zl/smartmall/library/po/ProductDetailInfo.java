/*
 * Holds what a product page shows: prices, stock, shop, sale flags, gold and points rewards, and
 * lists of reviews, gifts, promotions, coupons, variants, buying notes, experts, pictures and
 * specifications. The static parse method builds an instance from the product detail JSON object:
 * nested arrays and objects go to the matching info classes' own parse methods, flat values come
 * from the inner "details" object, and the "product_type" string picks a ProductType. The getters
 * and setters only read or replace fields, and the list getters hand out the list the instance
 * holds, not a copy.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情信息
 * 
 */
public class ProductDetailInfo
{

	private int shopId;
	private int productId;
	private String productIcon;
	/**
	 * Filled from "tag_price"; currentCost comes from "sale_price" in the same details object.
	 */
	private double originalCost;
	private double currentCost;
	/**
	 * Read from "average_price" in details.
	 */
	private double marketCost;// 市场价
	private String productTitle;
	/**
	 * Read as an int from "PayReceiver", with payReceiverName from "PayReceiver_name".
	 */
	private int payReceiver;
	private String payReceiverName;
	private String productName;
	private String productIntros;
	/**
	 * isSoldout, isOnline and isLimited keep the raw ints of "is_soldout", "is_online" and
	 * "is_limited"; nothing here turns them into booleans.
	 */
	private int isSoldout;
	private int isOnline;
	private String shopName;
	/**
	 * Starts empty so parse can append to it: parse adds the "name" of each "promotion" entry in
	 * array order, giving one label per promotion.
	 */
	private List labels = new ArrayList();
	/**
	 * Read from the "num" key of details.
	 */
	private int inventoryNum;
	/**
	 * Parsed from "pinlun", with false passed as the second argument.
	 */
	private List<ProductEvaluationInfo> evaluations;
	/**
	 * Starts empty; parse appends one raw HashMap per "specifications" entry, with the keys "name"
	 * and "val".
	 */
	private List specifications = new ArrayList();
	private List<CustomerServiceInfo> customerServices;
	private List<ProductPromotionInfo> productPromotionInfos;
	private List<ProductGiftInfo> productGiftInfos;
	private List<ProductVarietiesInfo> productVarietiesInfos;
	private List<ProductBuyNotes> productBuyNotes;
	private List<ProductExpert> productExperts;
	/**
	 * Null until parse or the setter fills it, unlike labels and specifications, which start as
	 * empty lists.
	 */
	private List productPictures;
	private List graphicDetails;
	private String deliveryUrl;
	/**
	 * Taken from "totalPinlun" on its own; nothing here ties it to the size of evaluations.
	 */
	private int commentsCount;
	/**
	 * gold is read from "gold", awardGold from "giftgolds" and awardIntegral from "jifen"; the
	 * first two share a field comment but come from separate keys.
	 */
	private int gold;// 购买此商品可得金币
	private int awardGold;// 购买此商品可得金币
	private int awardIntegral;// 购买此商品可得积分
	private int saleNum;//销量
	private List<ProductCouponInfo> productCouponInfos;//可用优惠券
	/**
	 * parse leaves it at 0 when the gift object has no non-null "maxgift".
	 */
	private	int		maxGiftCount;//"maxgift":此商品中可领取的赠品数目（没有赠品的话可以返回0）, 
	private	int		oversea;//"oversea":1 //是否为海外商品，1：是，0：否,  
	private String	extraTitleLight;//"extra_title2":左下文字 白色
	private String	extraTitleDark;//"extra_title1":右下文字 带黑色阴影 深红色
	private double	goldToMoneyRatio;//"1gold2RMB":1个金币可等于多少人民币
	private double	goldToMoney;//"gold2money":浮点数，具体的等价金币金额
	private int 	limitation;//"limitation": 0 非限购 其他整数 限购件数
	/**
	 * timeSaleStartTime and timeSaleEndTime hold "starttime" and "endtime" as longs, with no unit
	 * conversion.
	 */
	private long 	timeSaleStartTime;
	private long 	timeSaleEndTime;
	private int isLimited;
	/**
	 * parse with a non-null object always sets GIFT, TIME_SALE or NORMAL; otherwise it stays null
	 * until setProductType is called.
	 */
	private ProductType productType;
	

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

	public double getOriginalCost() {
		return originalCost;
	}

	public void setOriginalCost(double originalCost) {
		this.originalCost = originalCost;
	}

	public double getCurrentCost() {
		return currentCost;
	}

	public void setCurrentCost(double currentCost) {
		this.currentCost = currentCost;
	}

	public double getMarketCost() {
		return marketCost;
	}

	public void setMarketCost(double marketCost) {
		this.marketCost = marketCost;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	public int getInventoryNum() {
		return inventoryNum;
	}

	public void setInventoryNum(int inventoryNum) {
		this.inventoryNum = inventoryNum;
	}

	public int getShopId()
	{
		return shopId;
	}

	public void setShopId(int shopId)
	{
		this.shopId = shopId;
	}

	public int getProductId()
	{
		return productId;
	}

	public void setProductId(int productId)
	{
		this.productId = productId;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public int getGold()
	{
		return gold;
	}

	public void setGold(int gold)
	{
		this.gold = gold;
	}
	
	public int getAwardGold()
	{
		return awardGold;
	}

	public void setAwardGold(int awardGold)
	{
		this.awardGold = awardGold;
	}


	public int getAwardIntegral() {
		return awardIntegral;
	}

	public void setAwardIntegral(int awardIntegral) {
		this.awardIntegral = awardIntegral;
	}

	public int getMaxGiftCount()
	{
		return maxGiftCount;
	}

	public void setMaxGiftCount(int maxGiftCount)
	{
		this.maxGiftCount = maxGiftCount;
	}

	public int getIsSoldout()
	{
		return isSoldout;
	}

	public void setIsSoldout(int isSoldout)
	{
		this.isSoldout = isSoldout;
	}

	public int getIsOnline()
	{
		return isOnline;
	}

	public void setIsOnline(int isOnline)
	{
		this.isOnline = isOnline;
	}

	public int getIsLimited()
	{
		return isLimited;
	}

	public void setIsLimited(int isLimited)
	{
		this.isLimited = isLimited;
	}

	public int getLimitation()
	{
		return limitation;
	}

	public void setLimitation(int limitation)
	{
		this.limitation = limitation;
	}

	public double getGoldToMoneyRatio()
	{
		return goldToMoneyRatio;
	}

	public void setGoldToMoneyRatio(double goldToMoneyRatio)
	{
		this.goldToMoneyRatio = goldToMoneyRatio;
	}

	public double getGoldToMoney()
	{
		return goldToMoney;
	}

	public void setGoldToMoney(double goldToMoney)
	{
		this.goldToMoney = goldToMoney;
	}

	public long getTimeSaleStartTime() {
		return timeSaleStartTime;
	}

	public void setTimeSaleStartTime(long timeSaleStartTime) {
		this.timeSaleStartTime = timeSaleStartTime;
	}

	public long getTimeSaleEndTime() {
		return timeSaleEndTime;
	}

	public void setTimeSaleEndTime(long timeSaleEndTime) {
		this.timeSaleEndTime = timeSaleEndTime;
	}

	public String getDeliveryUrl()
	{
		return deliveryUrl;
	}

	public void setDeliveryUrl(String deliveryUrl)
	{
		this.deliveryUrl = deliveryUrl;
	}

	public String getProductTitle()
	{
		return productTitle;
	}

	public void setProductTitle(String productTitle)
	{
		this.productTitle = productTitle;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getProductIntros()
	{
		return productIntros;
	}

	public void setProductIntros(String productIntros)
	{
		this.productIntros = productIntros;
	}

	public String getShopName()
	{
		return shopName;
	}

	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}

	public String getProductIcon() {
		return productIcon;
	}

	public void setProductIcon(String productIcon) {
		this.productIcon = productIcon;
	}
	
    public String getExtraTitleDark()
    {
        return extraTitleDark;
    }
    
    public void setExtraTitleDark(String extraTitleDark)
    {
        this.extraTitleDark = extraTitleDark;
    }
    
    public String getExtraTitleLight()
    {
        return extraTitleLight;
    }
    
    public void setExtraTitleLight(String extraTitleLight)
    {
        this.extraTitleLight = extraTitleLight;
    }

    /**
     * Returns the held list itself, so adding to it changes this object's labels.
     */
    public List getLabels()
	{
		return labels;
	}

	/**
	 * Replaces the list that parse appends to; passing null makes later getLabels calls return
	 * null.
	 */
	public void setLabels(List labels)
	{
		this.labels = labels;
	}

	public List getProductPictures()
	{
		return productPictures;
	}

	public void setProductPictures(List productPictures)
	{
		this.productPictures = productPictures;
	}

	/**
	 * When filled by parse, each element is a Map with "name" and "val"; setSpecifications can
	 * replace it with any list.
	 */
	public List getSpecifications()
	{
		return specifications;
	}

	public void setSpecifications(List specifications)
	{
		this.specifications = specifications;
	}

	public List getGraphicDetails()
	{
		return graphicDetails;
	}

	public void setGraphicDetails(List graphicDetails)
	{
		this.graphicDetails = graphicDetails;
	}
	
	public List<ProductEvaluationInfo> getEvaluations()
	{
		return evaluations;
	}

	public void setEvaluations(List<ProductEvaluationInfo> evaluations)
	{
		this.evaluations = evaluations;
	}

	public List<CustomerServiceInfo> getCustomerServices()
	{
		return customerServices;
	}

	public void setCustomerServices(List<CustomerServiceInfo> customerServices)
	{
		this.customerServices = customerServices;
	}

	public List<ProductPromotionInfo> getProductPromotionInfos()
	{
		return productPromotionInfos;
	}

	public void setProductPromotionInfos(List<ProductPromotionInfo> productPromotionInfos)
	{
		this.productPromotionInfos = productPromotionInfos;
	}

	public List<ProductGiftInfo> getProductGiftInfos()
	{
		return productGiftInfos;
	}

	public void setProductGiftInfos(List<ProductGiftInfo> productGiftInfos)
	{
		this.productGiftInfos = productGiftInfos;
	}

	public List<ProductVarietiesInfo> getProductVarietiesInfos()
	{
		return productVarietiesInfos;
	}

	public void setProductVarietiesInfos(List<ProductVarietiesInfo> productVarietiesInfos)
	{
		this.productVarietiesInfos = productVarietiesInfos;
	}

	public List<ProductBuyNotes> getProductBuyNotes()
	{
		return productBuyNotes;
	}

	public void setProductBuyNotes(List<ProductBuyNotes> productBuyNotes)
	{
		this.productBuyNotes = productBuyNotes;
	}

	public List<ProductExpert> getProductExperts()
	{
		return productExperts;
	}

	public void setProductExperts(List<ProductExpert> productExperts)
	{
		this.productExperts = productExperts;
	}

	
	public List<ProductCouponInfo> getProductCouponInfos()
	{
		return productCouponInfos;
	}

	public void setProductCouponInfos(List<ProductCouponInfo> productCouponInfos)
	{
		this.productCouponInfos = productCouponInfos;
	}
	
    public ProductType getProductType()
    {
        return productType;
    }

    public void setProductType(ProductType productType)
    {
        this.productType = productType;
    }

    /**
     * Every key is read with a throwing getter, so the JSON must carry all of them with usable
     * types; a missing "details", "gift" or nested "goldInfo" object fails the whole parse.
     */
    public static ProductDetailInfo parse(JSONObject jo) throws JSONException
	{
		// Created before the null check, so a null argument still returns an instance with default
		// fields: labels and specifications empty, the other lists and productType null, and the
		// numbers 0.
		ProductDetailInfo productDetailInfo = new ProductDetailInfo();
		// The arrays proIntro, pinlun, CustomerServices, buyNotes, promotion and patterns, and the
		// act_coupons object, are each handed to their own class's parse method, which returns the
		// list stored here.
		if (jo != null)
		{
			// 获取产品体验师信息
			productDetailInfo.productExperts = ProductExpert.parse(jo.getJSONArray("proIntro"));
			// 获取商品评价信息列表
			productDetailInfo.evaluations = ProductEvaluationInfo.parse(jo.getJSONArray("pinlun"), false);
			productDetailInfo.commentsCount = jo.getInt("totalPinlun");
			// 获取商品客服信息列表
			productDetailInfo.customerServices = CustomerServiceInfo.parse(jo.getJSONArray("CustomerServices"));
			// 物流运费模板URL
			productDetailInfo.deliveryUrl = jo.getString("deliveryURL");
			// 获取商品购买须知
			productDetailInfo.productBuyNotes = ProductBuyNotes.parse(jo.getJSONArray("buyNotes"));
			// 获取赠品内容
			if (!jo.getJSONObject("gift").isNull("list"))
			{
				// isNull is true both for a missing key and for JSON null, so only a gift object
				// with a real "list" reaches ProductGiftInfo.parse, which then also needs
				// "maxgift".
				productDetailInfo.productGiftInfos = ProductGiftInfo.parse(jo.getJSONObject("gift"));
			}
			else
			{
				// An empty list rather than null, so productGiftInfos is never null after a
				// successful parse.
				productDetailInfo.productGiftInfos = new ArrayList();
			}
			// 获取促销信息
			productDetailInfo.productPromotionInfos = ProductPromotionInfo.parse(jo.getJSONArray("promotion"));
			// 获取可选规格
			productDetailInfo.productVarietiesInfos = ProductVarietiesInfo.parse(jo.getJSONArray("patterns"));
			// 可用优惠券信息
			productDetailInfo.productCouponInfos = ProductCouponInfo.parse(jo.getJSONObject("act_coupons"));
			// 获取最大赠品数量
			if (!jo.getJSONObject("gift").isNull("maxgift")){
				// The "gift" object is fetched again for each read, and this read runs only when
				// "maxgift" is present and not null.
				productDetailInfo.maxGiftCount = jo.getJSONObject("gift").getInt("maxgift");
			}
			
			//获取标签
			JSONArray promotions=jo.getJSONArray("promotion");
			// The "promotion" array is read a second time here; each entry must be an object with
			// a "name". Example: promotions named A and B give the labels [A, B].
			for(int i=0;i<promotions.length();i++){
				productDetailInfo.labels.add(promotions.getJSONObject(i).getString("name"));
			}
				
				
			
			// details对象包含了商品的具体信息
			JSONObject details = jo.getJSONObject("details");
			// 赠送积分
			productDetailInfo.awardIntegral = details.getInt("jifen");
			// 赠送金币
			productDetailInfo.awardGold = details.getInt("giftgolds");
			// 店铺id
			productDetailInfo.shopId = details.getInt("shop_id");
			// 店铺名称
			productDetailInfo.shopName = details.getString("shop_name");
			// 商品Id
			productDetailInfo.productId = details.getInt("product_id");
			// 商品标题
			productDetailInfo.productTitle = details.getString("product_title");
			// 商品子标题
			productDetailInfo.productIntros = details.getString("product_intros");
			// 商品名称
			productDetailInfo.productName = details.getString("product_name");
			// 原价
			productDetailInfo.originalCost = details.getDouble("tag_price");
			// 现价
			productDetailInfo.currentCost = details.getDouble("sale_price");
			// 市场价
            productDetailInfo.marketCost = details.getDouble("average_price");
			// 销售量
            productDetailInfo.saleNum = details.getInt("sale_num");
            //库存量
            productDetailInfo.inventoryNum= details.getInt("num");
			// 赠送的金币数量
			productDetailInfo.gold = details.getInt("gold");
            //金币比率等数据
            productDetailInfo.goldToMoneyRatio = details.getJSONObject("goldInfo").getDouble("1gold2RMB");
            // Both gold values come from the nested "goldInfo" object, which must exist inside
            // details.
            productDetailInfo.goldToMoney = details.getJSONObject("goldInfo").getDouble("gold2money");
            // 商品图标地址
            productDetailInfo.productIcon = details.getString("pic");
            productDetailInfo.extraTitleDark = details.getString("extra_title1");
            productDetailInfo.extraTitleLight = details.getString("extra_title2");
            productDetailInfo.oversea = details.getInt("oversea");
            productDetailInfo.payReceiver = details.getInt("PayReceiver");
            productDetailInfo.payReceiverName = details.getString("PayReceiver_name");
            productDetailInfo.isSoldout = details.getInt("is_soldout");
            productDetailInfo.isOnline = details.getInt("is_online");
            // isLimited and limitation come from separate keys; nothing here checks that they
            // agree.
            productDetailInfo.isLimited = details.getInt("is_limited");
	        productDetailInfo.limitation = details.getInt("limitation");
	        
			// 商品图片
			productDetailInfo.productPictures = PictureInfo.parse(details.getJSONArray("product_picture"));
			// 图文详情
			productDetailInfo.graphicDetails = ProductDetailGraphicDetailInfo.parse(details
					.getJSONArray("extend_intros"));
			//规格
			JSONArray specifications=details.getJSONArray("specifications");
			// Each entry becomes a HashMap with the keys "name" and "val". Example:
			// [{"name":"Color","val":"Red"}] appends one map {name=Color, val=Red}.
			for(int j=0;j<specifications.length();j++){
				Map map=new HashMap();
				map.put("name", specifications.getJSONObject(j).getString("name"));
				map.put("val", specifications.getJSONObject(j).getString("val"));
				productDetailInfo.specifications.add(map);
			}
			productDetailInfo.timeSaleStartTime = details.getLong("starttime");
			productDetailInfo.timeSaleEndTime = details.getLong("endtime");
			
            // The "product_type" string is compared with each constant's getValue(), GIFT first
            // and then TIME_SALE; any other string, including an empty one, falls through to
            // NORMAL. Example: a value equal to TIME_SALE's sets TIME_SALE without reaching the
            // last branch.
            if (ProductType.GIFT.getValue().equals(details.getString("product_type")))
            {
                productDetailInfo.productType = ProductType.GIFT;
            }
            else if (ProductType.TIME_SALE.getValue().equals(details.getString("product_type")))
            {
                productDetailInfo.productType = ProductType.TIME_SALE;
            }
            else 
            {
                productDetailInfo.productType = ProductType.NORMAL;
            }
		}
		// When a getter throws, the JSONException leaves parse and the half-filled instance is
		// never returned.
		return productDetailInfo;
	}
}
