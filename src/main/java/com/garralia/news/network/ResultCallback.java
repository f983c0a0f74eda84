/*
 * Receives the raw response string of a fetch, or null once all attempts have failed.
 */
package com.garralia.news.network;

public interface ResultCallback{
		void onResult(String result);
}
