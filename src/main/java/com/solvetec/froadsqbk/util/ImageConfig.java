/*
 * Holds the file name used for saved images.
 */
package com.solvetec.froadsqbk.util;

public class ImageConfig {

	// 图片文件名
	public static String IMAGE_FILE_NAME = "spImage.jpg";
	
}
