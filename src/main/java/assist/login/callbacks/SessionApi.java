package assist.login.callbacks;

/**
 * The injector of OriginErrorFragment: the component it is cast from hands out what the screen needs.
 */
public interface SessionApi {
}
