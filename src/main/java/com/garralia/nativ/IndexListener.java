package com.garralia.nativ;

/**
 * Receives the new index each time it changes.
 */
public interface IndexListener {
    public void onIndexChanged(int index);
}
