/*
 * Holds one banner entry: id, page address, picture address, remark and status, of which only the
 * page and picture addresses have getters.
 */
package com.tortator.entity;

/**
 * @description 活动（轮播图）的实体
 */
public class Activity1 {

	private String id; // 编号
	private String url; // 活动页面地址
	private String pic; // 图片地址
	private String remark; // 备注
	private String status; // 状态

	public Activity1(String id, String url, String pic, String remark,
			String status) {
		super();
		this.id = id;
		this.url = url;
		this.pic = pic;
		this.remark = remark;
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public String getPic() {
		return pic;
	}
}
