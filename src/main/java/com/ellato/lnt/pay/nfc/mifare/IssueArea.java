/*
 * Splits one 32-character string into eight fixed-width text fields of the issue area; toString
 * lists them one per line and main parses a sample.
 */
package com.ellato.lnt.pay.nfc.mifare;

public class IssueArea {
	public String cityCode; //城市代码
	public String industryCode; //行业代码
	public String cardType;
	public String mark;
	public String version;
	public String logicCard;
	public String authCode;
	public String valid;
	
	
	/**
	 * Widths are 4, 4, 2, 1, 1, 8, 8 and 4 characters, summing to 32; mark and version get one
	 * character each, the two halves of the pair at 10–12. Shorter input throws
	 * StringIndexOutOfBoundsException and extra characters are ignored.
	 */
	public static IssueArea parseFrom(String data){
		IssueArea info = new IssueArea();

		info.cityCode = data.substring(0, 4);
		info.industryCode = data.substring(4, 8);
		info.cardType = data.substring(8, 10);
		info.mark = data.substring(10, 11);
		info.version = data.substring(11, 12);
		info.logicCard = data.substring(12, 20);
		info.authCode = data.substring(20, 28);
		info.valid = data.substring(28, 32);
		
		return info;
	}
	
	@Override
	public String toString() {
		return "IssueArea [cityCode=" + cityCode + ",\n industryCode=" + industryCode + ",\n cardType=" + cardType
				+ ",\n mark=" + mark + ",\n version=" + version + ",\n logicCard=" + logicCard + ",\n authCode="
				+ authCode + ",\n valid=" + valid + "\n]";
	}


	public static void main(String[] args) {
		String data = "51000002030299888656C8E0B3401212";
		
		IssueArea info = IssueArea.parseFrom(data);
		System.out.println(info);
	}
}
