package com.miretra.logger.errormq;

import java.util.*;

/** TODO skeleton */
public interface ErrorMessageQListener {

}
