/*
 * Integer codes for three ad types; interface fields are implicitly public static final.
 */
package com.norneVio.VivoUtils;

public interface VAdType {

	 public int AD_WEBSITE = 1;   //超链接
	 public int AD_APP_DOWNLOADER = 2;  //APP下载
	 public int AD_RPK = 8;    //快应用广告
}
