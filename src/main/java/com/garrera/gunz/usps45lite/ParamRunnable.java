package com.garrera.gunz.usps45lite;

/**
 * Runnable carrying one object. run does nothing here, so callers that need work must override it.
 */
class ParamRunnable implements Runnable {

	private Object param;

	/**
	 * @return the param
	 */
	public Object getParam() {
		return param;
	}

	/**
	 * @param param the param to set
	 */
	public void setParam(Object param) {
		this.param = param;
	}

	public ParamRunnable(Object param){
		this.param = param;
	}
	
	@Override
	public void run() {
		// dummy method
	}
	
}
