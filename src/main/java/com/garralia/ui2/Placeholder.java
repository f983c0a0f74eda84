package com.garralia.ui2;

/**
 * Empty class with no members.
 */
class Placeholder {
}
