/*
 * Declares an empty package-private class with no members.
 */
package com.miretra.sdk.gui;

class XmlEditor$1 {}
