package cn.telvotec.mobile.opensdk.core.eseid;

/**
 * An eID service that a phone maker's wallet provides on its embedded secure element.
 */
public abstract class ESeEidProvider extends BaseEidService {
}
