/*
 * Single-probe variant fixed at index 0 under the "Single" preference type.
 */
package com.fenberel.thermotimer.bean;

public class MiniProbeBean extends ProbeBean {
    private static final long serialVersionUID = 1L;

    public MiniProbeBean() {
        super(BEAN_TYPE_SINGLE, 0);
        setProbeIndex(0);
    }
}
