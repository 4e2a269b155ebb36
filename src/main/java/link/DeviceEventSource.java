package link;

/**
 * The link domain: the nearby, channel, device-manager and session parts that both sides use
 * (sydato.DeviceEventHub).
 */
public interface DeviceEventSource {
}
