/*
 * Public holder for four strings; AGConfig keeps one shared instance in webHtml.
 */
package com.iot.angico.frame.entity;

public class WebHtml {

	public String after_sale;

	public String point;

	public String reg;

	public String share;

}
