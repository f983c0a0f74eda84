/*
 * Package-private class with no members, state or behaviour.
 */
package com.garralia.theme;

class EmptyHolder {
}
