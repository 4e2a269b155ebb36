/*
 * Stateless zero-argument lambda. SpanUtils.setClickableSpan uses its shared instance as the click
 * action.
 */
package app.coroutine;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared action whose invoke() only returns Unit.
 */
public final class UnitAction extends Lambda implements Function0 {

  public static final UnitAction instance = new UnitAction();

  public UnitAction() {
    // Arity 0 matches Function0.
    super(0);
  }

  @Override
  public final Object invoke() {
    return Unit.INSTANCE;
  }
}
