// Stand-in for the Baidu location SDK's client options (obfuscated name kept, as the app calls
// it). The options concern GPS, coordinate systems and scan intervals, which the stand-in client
// does not have, so they are accepted without effect.
package com.baidu.location;

public class o {

    public o() {
    }

    public void a(boolean b) {
    }

    public void b(String s) {
    }

    public void a(String s) {
    }

    public void b(int i) {
    }

    public void a(int i) {
    }

    public void c(boolean b) {
    }

    public void c(int i) {
    }

    public void a(float f) {
    }

    public void b(boolean b) {
    }
}
