package com.norvavel.ule.lifepay.ule.ui.action.task;

import java.io.Serializable;

/**
 * What to run once Login succeeds; handed to Login as the Action parameter "loginTask", so it
 * travels with the Action.
 */
public abstract class LoginSuccessTask implements Runnable, Serializable {
	private static final long serialVersionUID = 1L;
}
