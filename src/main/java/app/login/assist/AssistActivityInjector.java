package app.login.assist;

/**
 * The injector of AssistActivity: the component it is cast from hands out what the screen needs.
 */
public interface AssistActivityInjector {
}
