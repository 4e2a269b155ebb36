package torvebex.scan;

/**
 * The view side of the scanning screen, as MainPresenter holds it.
 */
public interface MainViewApi {
}
