package com.norvavel.ule.api.paysdk.secret;

/**
 * 非对称密码保密(Sign-Enc-Dec)组件异常类
 */
public class SignEncException extends Exception {
	/**
	 * A fixed serial version keeps serialized exceptions compatible when this class changes.
	 */
	private static final long serialVersionUID = 8564389106566648956L;

	/**
	 * 构造
	 */
	public SignEncException() {
		super();
	}

	/**
	 * 构造
	 * 
	 * @param message
	 *            异常信息
	 */
	public SignEncException(String message) {
		super(message);
	}

	/**
	 * 构造
	 * 
	 * @param cause
	 *            异常对象
	 */
	public SignEncException(Throwable cause) {
		super(cause);
	}

}
