package com.zl.smartmall.library.po;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A province, city or district of the region picker. Stored through ProvinceDao; top-level
 * entries have pid 0 and children carry their parent's id as pid.
 */
@Table(name = "tb_ProvinceInfo")
public class ProvinceInfo {

	@Id
	private int id;// 数据库id
	@Property
	private int cityId;// 地区id
	@Property
	private String name;// 名称
	@Property
	private String hot;// "1" 热门
	@Property
	private String levelName;// 上级名称
	@Property
	private String pyinsort;// 拼音首字母
	@Property
	private int type;// 层级类型
	@Property
	private int pid;// 上级地区id

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getPyinsort() {
		return pyinsort;
	}

	public void setPyinsort(String pyinsort) {
		this.pyinsort = pyinsort;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
