/*
 * Declares an empty class with no fields or methods.
 */
package com.garralia.ui2;

class EmptyHolder 
{
}
