package assist.login.callbacks;

/**
 * The injector of OriginPermissionFragment: the component it is cast from hands out what the screen needs.
 */
public interface ScanApi {
}
