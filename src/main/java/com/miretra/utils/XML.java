package com.miretra.utils;

import java.util.*;
import org.jdom.Element;

/** TODO skeleton */
public class XML {
    public XML() {
        // TODO skeleton
    }
    public static Element convertStringToElement(String p0) throws org.jdom.JDOMException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
