package assist.login.callbacks;

/**
 * The injector of no screen (nothing casts to it): the component it is cast from hands out what the screen needs.
 */
public interface QrcodeApi {
}
