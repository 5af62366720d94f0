// Stand-in for the Adapty SDK 1.x (com.adapty), not the library.
package com.adapty.api.entity.containers;

/**
 * One paywall, as getPaywalls delivers it.
 */
public class DataContainer {

    private AttributeContainerRes attributes;

    public AttributeContainerRes getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributeContainerRes attributes) {
        this.attributes = attributes;
    }
}
