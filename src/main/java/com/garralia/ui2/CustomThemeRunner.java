package com.garralia.ui2;

/**
 * Loads the custom wallpaper row once CustomTheme has laid out its views.
 */
class CustomThemeRunner implements Runnable {

	final CustomTheme theme;
	
	CustomThemeRunner(CustomTheme theme) {
		this.theme = theme;
	}
	
	public void run() {
		theme.loadWallpapers();
	}

}
