// Stand-in for the Baidu location SDK's location result (obfuscated name kept, as the app calls
// it): e() is the result type, 161 for a place found, and h() the address, e.g. "广东省广州市天河区".
package com.baidu.location;

public class b {

    private int locType;

    private String address;

    b(int locType, String address) {
        this.locType = locType;
        this.address = address;
    }

    public int e() {
        return locType;
    }

    public String h() {
        return address;
    }
}
