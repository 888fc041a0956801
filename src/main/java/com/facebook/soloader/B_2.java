package com.facebook.soloader;

import app.loader2.MersenneRandom;

public class B_2 extends UnsatisfiedLinkError {
  public String o = null;

  public B_2(String o, String msg) {
    super(msg);
    this.o = o;
  }

  private Object dispatchGetField(int i, Object... os) {
	    switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
	      case 1:
	        return o;
	      default:
	        return null;
	    }
	  }

  public String a() {
    return (String) dispatchGetField(502741);
  }

	public Object dispatch(int i, Object... os) {
		return dispatchGetField(i, os);
	}
}
