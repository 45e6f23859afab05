/*
 * Holds one selectable gift of a product and converts gift lists to and from a JSON object with a
 * "maxgift" count and a "list" array of gift objects. parse reads that object into a list of
 * instances, copying the shared maxgift into each one. encode writes such a list back, taking
 * maxgift from the first element and leaving out selected.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠品信息
 * 
 */
public class ProductGiftInfo
{
	private int maxGift;//可以选择的赠品数量
	private int productId;//产品Id
	private String title;//标题
	private int height;//高
	private int width;//宽
	private String picture;//图片
	private int selected;//是否已选择 1选中

	public int getProductId()
	{
		return productId;
	}

	public void setProductId(int productId)
	{
		this.productId = productId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getMaxGift()
	{
		return maxGift;
	}

	public void setMaxGift(int maxGift)
	{
		this.maxGift = maxGift;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getSelected()
	{
		return selected;
	}

	public void setSelected(int selected)
	{
		this.selected = selected;
	}

	public String getPicture()
	{
		return picture;
	}

	public void setPicture(String picture)
	{
		this.picture = picture;
	}
	
	/**
	 * An empty list gives an empty JSONObject with no keys at all; otherwise every element must be
	 * a ProductGiftInfo or the cast throws. Example: two gifts with maxGift 2 give
	 * {"maxgift":2,"list":[{...},{...}]}.
	 */
	public static JSONObject encode(List gifts) throws JSONException {
		JSONObject giftsinfo = new JSONObject();

		if (gifts.size() > 0) {
			JSONArray giftlist = new JSONArray();
			Iterator iter = gifts.iterator();
			while (iter.hasNext()) 
			{				
				ProductGiftInfo g = (ProductGiftInfo) iter.next();		
				JSONObject giftinfo = new JSONObject();				
				giftinfo.put("height", g.getHeight());
				giftinfo.put("product_id", g.getProductId());
				giftinfo.put("width", g.getWidth());
				giftinfo.put("pic", g.getPicture());
				giftinfo.put("title", g.getTitle());				
				giftlist.put(giftinfo);
			}
			
			giftsinfo.put("maxgift", gifts.size()>0?((ProductGiftInfo)gifts.get(0)).getMaxGift():0);		
			giftsinfo.put("list", giftlist);

			return giftsinfo;
		}
		else
		{
			return giftsinfo;

		}
	}
	
	/**
	 * An empty object gives an empty list; a non-empty one must have "maxgift" and "list" or
	 * JSONException is thrown. Empty entries in the list are skipped, and selected stays 0 when an
	 * entry has no "selected" key.
	 */
	public static List parse(JSONObject jo) throws JSONException
	{
		List productGiftInfos = new ArrayList();
		if(jo.length()>0)
		{
			int maxGift = jo.getInt("maxgift");
			JSONArray gifts = jo.getJSONArray("list");
			for(int i=0;gifts!=null&&i<gifts.length();i++)
			{
				JSONObject gift = gifts.getJSONObject(i);
				if(gift!=null && gift.length()>0)
				{
					ProductGiftInfo productGiftInfo = new ProductGiftInfo();
					productGiftInfo.setProductId(gift.getInt("product_id"));
					productGiftInfo.setTitle(gift.getString("title"));
					productGiftInfo.setHeight(gift.getInt("height"));
					productGiftInfo.setWidth(gift.getInt("width"));
					productGiftInfo.setMaxGift(maxGift);
					productGiftInfo.setPicture(gift.getString("pic"));
					if (gift.has("selected"))
					productGiftInfo.setSelected(gift.getInt("selected"));
					
					productGiftInfos.add(productGiftInfo);
				}
			}
		}
		
		return productGiftInfos;
	}
}
