/*
 * One kindergarten record mapped by Gson. The @Expose marks only matter when Gson is built to
 * honor that annotation.
 */
package com.ralvitec.assess.bean.kindergartenBean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 获取幼儿园信息 Bean
 */
public class KindergartenInfoBean {
	@Expose
	public String name;

	@Expose
	public String address;

	/**
	 * location is kept as a raw JsonElement, so whoever reads it must parse its shape.
	 */
	@Expose
	public JsonElement location;

	@Expose
	public long id;

	/**
	 * 热点课程容量
	 */
	@Expose
	public long kid_capacity;

	/**
	 * 开通的热点课程
	 */
	@Expose
	public List<Integer> subscribed_functions;

	/**
	 * 订购的应用产品
	 */
	@Expose
	public List<Integer> subscribed_products;

}
