/*
 * Event holding one integer pay source, set by the constructor and changeable afterwards.
 */
package com.mimevo.icecity.bean.event;

public class WXPayEvent {
    int paysource;

    public WXPayEvent(int paysource) {
        this.paysource = paysource;
    }

    public int getPaysource() {
		return paysource;
	}

	public void setPaysource(int paysource) {
		this.paysource = paysource;
	}

}
