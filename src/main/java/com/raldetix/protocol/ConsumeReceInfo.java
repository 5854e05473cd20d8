/*
 * A ProtocolMessage that adds only a TAC string; clone narrows the base copy to this type.
 */
package com.raldetix.protocol;

public class ConsumeReceInfo extends ProtocolMessage {
	private String tac;
	
	public String getTac() {
		return tac;
	}

	public void setTac(String tac) {
		this.tac = tac;
	}

	public ConsumeReceInfo clone() {
		return (ConsumeReceInfo)super.clone();
	}
}
