package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public abstract class PrintObject {

}
