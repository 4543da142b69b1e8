/*
 * Mutable record for one app entry, holding package, class, start type and action, a list of key
 * codes and two flags. It has a no-arg constructor and two constructors that fill subsets of the
 * fields.
 */
package com.beltenor.serversdk.source;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    public String className;
    public boolean delay;
    /**
     * The no-arg constructor leaves this as an empty list. The other constructors and setKeyCodes
     * store the caller's list reference itself, so a null argument leaves this field null.
     */
    public List<Integer> keyCodes;
    public String packageName;
    public boolean pause;
    public String startAction;
    public String startType;

    public AppInfo() {
        this.keyCodes = new ArrayList();
    }

    public String getClassName() {
        return this.className;
    }

    public List<Integer> getKeyCodes() {
        // Returns the stored list itself, so changes made through it change this object.
        return this.keyCodes;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getStartAction() {
        return this.startAction;
    }

    public String getStartType() {
        return this.startType;
    }

    public boolean isDelay() {
        return this.delay;
    }

    public boolean isPause() {
        return this.pause;
    }

    public void setClassName(String str) {
        this.className = str;
    }

    public void setDelay(boolean z) {
        this.delay = z;
    }

    public void setKeyCodes(List<Integer> list) {
        this.keyCodes = list;
    }

    public void setPackageName(String str) {
        this.packageName = str;
    }

    public void setPause(boolean z) {
        this.pause = z;
    }

    public void setStartAction(String str) {
        this.startAction = str;
    }

    public void setStartType(String str) {
        this.startType = str;
    }

    public AppInfo(String str, List<Integer> list, boolean z, boolean z2) {
        // The empty list is replaced by the caller's list two lines below; it is never exposed.
        this.keyCodes = new ArrayList();
        this.packageName = str;
        this.keyCodes = list;
        this.delay = z;
        this.pause = z2;
    }

    /**
     * Takes the class name second, but the start type and start action last, after the two flags.
     */
    public AppInfo(String str, String str2, List<Integer> list, boolean z, boolean z2, String str3, String str4) {
        this.keyCodes = new ArrayList();
        this.packageName = str;
        this.keyCodes = list;
        this.delay = z;
        this.pause = z2;
        this.className = str2;
        this.startType = str3;
        this.startAction = str4;
    }
}
