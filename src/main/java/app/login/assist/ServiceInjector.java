package app.login.assist;

/**
 * The injector of AssistService: the component it is cast from hands out what the screen needs.
 */
public interface ServiceInjector {
}
