/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.garralia.news.parse;

class ArticleHolder {

}
