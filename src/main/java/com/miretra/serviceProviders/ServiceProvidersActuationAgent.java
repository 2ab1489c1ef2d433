package com.miretra.serviceProviders;

import java.util.*;
import com.miretra.core.agents.ActuationAgent;

/** TODO skeleton */
public class ServiceProvidersActuationAgent extends ActuationAgent {
    public ServiceProvidersActuationAgent() {
        // TODO skeleton
    }
    public void interpretationNetworkChanged() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
