/*
 * Probe variant whose saved keys use the "T2" type and the given index.
 */
package com.fenberel.thermotimer.bean;

public class T2ProbeBean extends ProbeBean {

    private static final long serialVersionUID = 588145175040103201L;

    public T2ProbeBean(int probeIndex) {
        super(BEAN_TYPE_T2, probeIndex);
    }

    private boolean isWarning;


}
