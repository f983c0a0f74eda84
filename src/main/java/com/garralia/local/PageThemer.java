/*
 * Recolours the page shown in a GestureWebView by loading a javascript: URL. The script walks
 * every element and sets inline styles on each one. Values 1 to 7 each set one fixed hex
 * background colour, 8 makes backgrounds transparent with white text, and 101 sets a hex
 * background with white text. Any other value does nothing.
 */
package com.garralia.local;

/**
 * 网页主题
 */
public class PageThemer {


    public static void applyTheme(GestureWebView gestureWebView, int which) {
        // There is no default branch, so values outside 1–8 and 101 leave the page untouched.
        switch (which) {
            case 1:
                // getElementsByTagName('*') matches every element, and inline styles beat ordinary
                // stylesheet rules. A page loaded later starts without these styles, so the theme
                // has to be applied again for it.
                gestureWebView.loadUrl("javascript:var tags=document.getElementsByTagName('*');for(var i=0;i<tags.length;i++){tags[i].style.backgroundColor='#87CEEB';}");
                break;
            case 2:
                gestureWebView.loadUrl("javascript:var tags=document.getElementsByTagName('*');for(var i=0;i<tags.length;i++){tags[i].style.backgroundColor='#FFE4B5';}");
                break;
            case 3:
                gestureWebView.loadUrl("javascript:var tags=document.getElementsByTagName('*');for(var i=0;i<tags.length;i++){tags[i].style.backgroundColor='#FFB6C1';}");
                break;
            case 4:
                gestureWebView.loadUrl("javascript:var tags=document.getElementsByTagName('*');for(var i=0;i<tags.length;i++){tags[i].style.backgroundColor='#E6E6FA';}");
                break;
            case 5:
                gestureWebView.loadUrl("javascript:var tags=document.getElementsByTagName('*');for(var i=0;i<tags.length;i++){tags[i].style.backgroundColor='#E0FFFF';}");
                break;
            case 6:
                gestureWebView.loadUrl("javascript:var tags=document.getElementsByTagName('*');for(var i=0;i<tags.length;i++){tags[i].style.backgroundColor='#F5F5DC';}");
                break;
            case 7:

                gestureWebView.loadUrl("javascript:var tags=document.getElementsByTagName('*');for(var i=0;i<tags.length;i++){tags[i].style.backgroundColor='#DCDCDC';}");
                break;
            case 8:
                // Unlike cases 1–7, this also sets the text colour, so text stays visible over
                // whatever shows through the transparent backgrounds.
                gestureWebView.loadUrl("javascript:var tags=document.getElementsByTagName('*');for(var i=0;i<tags.length;i++){tags[i].style.backgroundColor='transparent';tags[i].style.color='#FFFFFF';}");
                break;
            case 101:
                // Sets both properties like case 8, but with a solid background in place of
                // transparent.
                gestureWebView.loadUrl("javascript:var tags=document.getElementsByTagName('*');for(var i=0;i<tags.length;i++){tags[i].style.backgroundColor='#2D2D2D';tags[i].style.color='#FFFFFF';}");
                break;
        }
    }

}
