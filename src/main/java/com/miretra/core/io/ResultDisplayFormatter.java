package com.miretra.core.io;

import java.util.*;
import com.miretra.core.kernel.Agent;
import org.jdom.Element;

/** TODO skeleton */
public class ResultDisplayFormatter implements FormatterInterface {
    public ResultDisplayFormatter() {
        // TODO skeleton
    }
    public static Element getDefaultConfiguration(Agent agent, int objectDepth) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
