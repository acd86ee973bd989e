/*
 * Public mutable holder for one banner: img, url and name strings plus an int resImage.
 */
package com.iot.angico.frame.entity;

public class BannerInfo {

	public String img;

	public String url;

	public String name;

	public int resImage;

}
