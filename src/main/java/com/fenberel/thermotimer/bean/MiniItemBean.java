/*
 * Serializable holder of a tip, an image path and a name, all public and set by the constructor.
 */
package com.fenberel.thermotimer.bean;

import java.io.Serializable;

public class MiniItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public MiniItemBean(String tip, String imagePath, String name) {
        super();
        this.tip = tip;
        this.imagePath = imagePath;
        this.name = name;
    }

    public String tip;
    public String imagePath;
    public String name;

}
