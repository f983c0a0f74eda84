package com.garralia.local;

/**
 * 专门处理网页广告的类(自动弹出广告，特殊位置静态广告，悬浮广告)
 * 
 */
public class AdRemover {

	/**
	 * 去除自动弹出广告、静态广告、悬浮广告（即位于屏幕四个角落的广告）
	 * 
	 * @param view
	 */
	public static void removeAds(GestureWebView view) {
		// 去除弹出广告
		view.loadUrl("javascript:var scripts=document.getElementsByTagName('script');for(var i=0;i<scripts.length;i++){scripts[i].window.open('');}");
		// 去除4个角落的广告
		view.loadUrl("javascript:var divs=document.getElementsByTagName('div');var counts=0;for(var i=0;i<divs.length;i++){if(divs[i].style.position=='absolute'||divs[i].style.position=='fixed'){counts++;}}if(counts<10)for(var i=0;i<divs.length;i++){if(divs[i].style.position=='absolute'||divs[i].style.position=='fixed'){divs[i].style.display='none';}}");
	}

}
