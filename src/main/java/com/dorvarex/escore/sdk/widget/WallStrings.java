/*
 * Holds the fixed Chinese labels that the walls, the detail page and the download notices show, as
 * constants shared across the views.
 */
package com.dorvarex.escore.sdk.widget;

/**
 * Texts shown by the walls.
 */
public class WallStrings {
	public static final String openText = "打开";
	public static final String downloadText = "下载";
	public static final String downloadingText = "下载中";
	public static final String finishedText = "已完成";
	public static final String INSTALL_NEXT = " 下载完成,请安装";
	public static final String requestFailedText = "获取数据失败,请稍后再试";
}
