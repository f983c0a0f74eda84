/*
 * Package-private class with no members, so it carries no state or behavior.
 */
package com.garralia.statusbar;

class SystemBarPlaceholder {

}
