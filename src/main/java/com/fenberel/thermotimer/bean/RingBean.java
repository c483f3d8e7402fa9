/*
 * Plain holder that pairs a numeric id with a display name.
 */
package com.fenberel.thermotimer.bean;

public class RingBean {
    public RingBean(int rid, String showName) {
        super();
        this.rid = rid;
        this.showName = showName;
    }

    public RingBean() {

    }

    public int rid;
    public String showName;
}
