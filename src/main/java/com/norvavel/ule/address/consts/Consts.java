/*
 * Holds request codes and Intent extra keys shared by the address screens, nested in Intents so
 * callers write Consts.Intents.X. The int codes are distinct so a result handler can tell which
 * screen answered, and the string keys name the extras that carry parameters and results between
 * screens.
 */
package com.norvavel.ule.address.consts;

public class Consts {

	public class Intents {
		
		/**
		 * The request codes differ only in their low byte; a new code must not reuse one of these
		 * values.
		 */
		public static final int REQUEST_DEFAULT_VAULE = 0x0000FF01;
		public static final int REQUEST_ADDRESSNEWORMODIFY_CODE = 0x0000FF10;
		public static final int REQUEST_ADDRESSSELECT_CODE = 0x0000FF11;
		public static final int REQUEST_ADDRESSLIST_CODE = 0x0000FF12;
		public static final int REQUEST_REALNAME_AUTHENTICATION_CODE = 0x0000FF13;
		
		/**
		 * Key under which the request code itself travels as an Intent extra.
		 */
		public static final String REQUEST_CODE_KEY = "com_norvavel_ule_addresssdk_request_code_key";
		
		public static final String INTENT_KEY_ADDRESSSELECT_RESULT = "intent_key_addressselect_result";
		public static final String INTENT_KEY_REALNAME_AUTHENTICATION_RESULT = "intent_key_realname_authentication_result";
		public static final String INTENT_KEY_ADDRESSNEWORMODIFYACTIVITY_RESULT = "intent_key_address_new_modify_activity_result";
		
		public static final String INTENT_KEY_ADDRESSNEWORMODIFYACTIVITY_PARAMS = "intent_key_addressnewormodifyactivity_params";
		public static final String INTENT_KEY_ADDRESSNEWORMODIFYACTIVITY_MODIFY_PARAMS = "intent_key_addressnewormodifyactivity_modify_params";
		public static final String INTENT_KEY_ADDRESSNEWORMODIFYACTIVITY_BACK_ADDRESS_DATA_PARAMS = "intent_key_addressnewormodifyactivity_back_address_data_params";;
		
		public static final String INTENT_KEY_ADDRESS_REALNAME_AUTHENTICATION_DATA_PARAMS = "intent_key_address_realname_authentication_data_params";
	
		public static final String INTENT_KEY_CURRENT_ADDRESS_ID = "intent_key_current_address_id";
		
		/**
		 * String values for an isCheckSFZ field; compare them with equals, not ==.
		 */
		public static final String isCheckSFZ_0 = "0";
		public static final String isCheckSFZ_1 = "1";
		public static final String isCheckSFZ_2 = "2";
		
	}

}
