// Stand-in for the Adapty SDK 1.x (com.adapty), not the library.
package com.adapty.api.entity.containers;

import java.util.ArrayList;

/**
 * A paywall's attributes: the id the developer gave it and the products it offers.
 */
public class AttributeContainerRes {

    private String developerId;
    private ArrayList<Product> products;

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }
}
