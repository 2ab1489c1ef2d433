package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class TokenManager {
    public TokenManager() {
        // TODO skeleton
    }
    public Token expect(int p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void expect(int p0, String p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void getCommentsAndWhiteSpace() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Token getCurrentToken() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void getNextToken() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Token getToken(int p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public int getTokenIndex() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Token skipCommentsAndWhiteSpace() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
