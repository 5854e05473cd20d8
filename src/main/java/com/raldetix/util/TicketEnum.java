/*
 * Wraps UserTicketTypeEnum, whose constants carry the string codes "1" and "2", read by getCode.
 */
package com.raldetix.util;

/**
 * 票务相关枚举
 */
public class TicketEnum {

	/**
	 * 用户车票类型：市内（GZ）、省际（PROV）
	 */
	public enum UserTicketTypeEnum {
		GZ("1"), PROV("2");

		private final String code;

		UserTicketTypeEnum(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}
}
