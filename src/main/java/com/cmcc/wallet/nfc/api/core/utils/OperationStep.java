/*
 * Int identifiers for the stages of a card operation, ascending in the order the stages are
 * declared, from STEP_NONE at 0 through STEP_COMPLETE at 200.
 */
package com.cmcc.wallet.nfc.api.core.utils;

public final class OperationStep {

	public static final int STEP_NONE = 0;

	public static final int STEP_BEGIN = 100;
	public static final int STEP_BEGIN_RETRY = 101;

	public static final int STEP_SELECT_APP = 110;

	/* INIT/REFRESH */
	public static final int STEP_INIT_SE = 120;
	/**
	 * A follow-on or retry state takes its stage value plus one (100 to 101, 120 to 121, 130 to
	 * 131), and STEP_LOAD_DATA at 125 sits between init and auth.
	 */
	public static final int STEP_INIT_SE_DONE = 121;
	public static final int STEP_LOAD_DATA = 125;

	/* AUTH */
	public static final int STEP_AUTH = 130;
	public static final int STEP_AUTH_DONE = 131;

	/* SIGN */
	public static final int STEP_SIGN = 135;

	/* PERSONALIZE/ACTIVATE */
	public static final int STEP_PERSONALIZE = 140;
	public static final int STEP_PERSONALIZE_DONE = 141;
	public static final int STEP_ACTIVATE = 150;

	/* FINISHES */
	public static final int STEP_FINISH_A = 160;
	public static final int STEP_FINISH_B = 170;

	public static final int STEP_CLEANUP = 180;
	public static final int STEP_VERIFY = 190;
	public static final int STEP_COMPLETE = 200;

}
