package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (not served by Maven Central): the settings every chart part shares. */
public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = 0xFF000000;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }
}
