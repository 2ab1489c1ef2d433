package com.miretra.sdk.gui.agenteditor;
