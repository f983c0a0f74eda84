/*
 * Nine theme names paired by index with color strings; the last value is "0" rather than a hex
 * color.
 */
package com.garralia.local;

public class ThemeColors {
	public static final String[] themeNames = {"原色","天蓝","卡其","浅粉","浅紫","淡青","米色","淡灰","透明"};
	public static final String[] themeValues = {"#FFFFFF","#87CEEB","#FFE4B5","#FFB6C1","#E6E6FA","#E0FFFF","#F5F5DC","#DCDCDC","0"};

}
