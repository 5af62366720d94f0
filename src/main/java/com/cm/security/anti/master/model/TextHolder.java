/*
 * Mutable holder for one string, null until setText is called.
 */
package com.cm.security.anti.master.model;

public class TextHolder {

    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
