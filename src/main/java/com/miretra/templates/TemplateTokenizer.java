package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class TemplateTokenizer {
    public TemplateTokenizer() {
        // TODO skeleton
    }
    public TemplateTokenizer(String p0) {
        // TODO skeleton
    }
    public TokenManager getTokenManager() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
