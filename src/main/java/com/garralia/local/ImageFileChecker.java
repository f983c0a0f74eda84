/*
 * Treats a name as an image if it contains ".png", ".jpg", ".jpeg" or ".bmp" in all-lower or
 * all-upper case anywhere. So "a.Png" is rejected, "a.png.txt" is accepted, and null throws.
 */
package com.garralia.local;

/**
 * 图片文件检查类
 * 
 */
public class ImageFileChecker {

   /**
    * 检查文件名是否为图片
    * @param fileName
    */
	public static boolean isImageFile(String fileName){
		return (fileName.contains(".png")||fileName.contains(".PNG")||
				fileName.contains(".jpg")||fileName.contains(".JPG")||
				fileName.contains(".jpeg")||fileName.contains(".JPEG")||
				fileName.contains(".bmp")||fileName.contains(".BMP"));
	}
}
