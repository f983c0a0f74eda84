// Stand-in for the Baidu location SDK's location listener interface (obfuscated name kept, as the
// app calls it): a(b) receives a located place, b(b) a point of interest.
package com.baidu.location;

public interface e {

    void a(b location);

    void b(b location);
}
