package com.miretra.core.io;

import java.util.*;

/** TODO skeleton */
public class ServerIOMode extends BaseIOMode {
    public ServerIOMode() {
        // TODO skeleton
    }
    public ServerIOMode(TextIOFormat format) {
        // TODO skeleton
    }
}
