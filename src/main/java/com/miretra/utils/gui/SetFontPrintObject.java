package com.miretra.utils.gui;

import java.util.*;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class SetFontPrintObject extends PrintObject {
    public SetFontPrintObject() {
        // TODO skeleton
    }
    public SetFontPrintObject(Font p0) {
        // TODO skeleton
    }
}
