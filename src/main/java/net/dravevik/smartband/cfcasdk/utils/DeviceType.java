package net.dravevik.smartband.cfcasdk.utils;

/**
 * Device kinds with integer codes 0 to 4; withValue turns a code back into a kind.
 */
public enum DeviceType {
	Health(0),
	CFCA(1),
	CITYCARD(2),
    TOKEN(3),
	OTHER(4);

	private int value = 0;

	DeviceType(int value) {		    //    必须是private的，否则编译错误
		this.value = value;
	}
	
	public int getValue()
	{
		return this.value;
	}

	/**
	 * Any code outside 0..4, such as 9, falls back to Health, so it cannot be told apart from a
	 * real 0.
	 */
	public static DeviceType withValue(int value) {
		switch (value) {
		case 0:
			return Health;
		case 1:
			return CFCA;
		case 2:
			return CITYCARD;
		case 3:
			return TOKEN;
		case 4:
			return OTHER;
		default:
			return Health;
		}
	}
	
	/**
	 * Returns the same number as getValue().
	 */
	public int value() {
		return value;
	}
}
