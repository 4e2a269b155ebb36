package assist.login.callbacks;

/**
 * The injector of OriginLoginFragment: the component it is cast from hands out what the screen needs.
 */
public interface ChannelApi {
}
