package dravevik.bleyct.utils;

import net.dravevik.smartband.cfcasdk.bean.DeviceProtocolEntity;

/**
 * A packet parsed by Com_Protocol: the same fields as the device SDK's DeviceProtocolEntity.
 */
public class HealthProtocolEntity extends DeviceProtocolEntity {
}
